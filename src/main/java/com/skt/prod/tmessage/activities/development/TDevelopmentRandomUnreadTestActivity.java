package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.development.observer.ObserverRegistry;

/**
 * Random unread test: start and stop drive ObserverRegistry.
 */
public class TDevelopmentRandomUnreadTestActivity extends BaseActivity {

    Button startButton;
    Button stopButton;

    /**
     * Start is offered while the registry has no executor running; stop is always offered, since
     * a repeated stop does nothing.
     */
    final void updateButtonStates() {
        ObserverRegistry registry = ObserverRegistry.getInstance();
        startButton.setEnabled(registry.executor == null);
        stopButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        startButton = new Button(this);
        startButton.setText("Start");
        startButton.setOnClickListener(new StartUnreadClickListener(this));
        stopButton = new Button(this);
        stopButton.setText("Stop");
        stopButton.setOnClickListener(new StopUnreadClickListener(this));
        layout.addView(startButton);
        layout.addView(stopButton);
        setContentView(layout);

        updateButtonStates();
    }
}
