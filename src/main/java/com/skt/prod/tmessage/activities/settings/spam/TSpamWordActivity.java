/*
 * Lets the user register words that block messages and lists the words already stored. Input is
 * capped by a MaxLengthFilter of 16 and watched by SpamWordTextWatcher. The add button starts
 * disabled, and its click runs addSpamWord, which checks the length and duplicates before storing
 * and reloading. The list reloads on each resume and switches to an empty view when no words are
 * stored.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.provider.BlockedNumberStore;
import com.skt.prod.comm.lib.util.MaxLengthFilter;
import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;

public class TSpamWordActivity extends BaseActivity {

    /**
     * Package-visible so addSpamWord and other classes in the package can reach the field and the
     * button.
     */
    EditText wordInput;
    TextView addButton;

    SpamWordAdapter adapter;
    /**
     * The same list instance is handed to SpamWordAdapter and checked by updateEmptyView.
     */
    ArrayList spamWords = new ArrayList();

    /**
     * 입력된 차단 문구를 검사한 뒤 등록
     */
    static void addSpamWord(TSpamWordActivity activity) {
        String word = activity.wordInput.getText().toString();
        // The minimum counts bytes in the default charset, not characters: "a" is 1 byte and is
        // rejected, while one Hangul syllable is 3 bytes in UTF-8 and is accepted.
        if (word.getBytes().length < 2) {
            AppToast.showToast(R.string.toast_msg_enter_more_than_two_char, Toast.LENGTH_SHORT);
        } else {
            // The whole stored list is fetched on each add to check for duplicates; a null result
            // counts as no stored words.
            ArrayList words = BlockedNumberStore.getBlockedTexts();
            boolean exists = false;
            if (words != null) {
                int size = words.size();
                // The comparison is exact, so a word differing only in case or spacing counts as
                // new; the loop keeps scanning after a match.
                for (int i = 0; i < size; i++) {
                    // 각 항목은 Object[]이며 1번 요소가 문구
                    if (word.equals((String) ((Object[]) words.get(i))[1])) {
                        exists = true;
                    }
                }
            }
            if (exists) {
                AppToast.showToast(R.string.toast_msg_already_exist_as_a_spam_word, Toast.LENGTH_SHORT);
            } else if (BlockedNumberStore.addBlockedText(word)) {
                activity.wordInput.setText("");
                activity.addButton.setEnabled(false);
                activity.loadSpamWords();
            } else {
                AppToast.showToast(R.string.toast_msg_fail_to_set_spam, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 차단 문구 목록이 비어 있으면 안내 화면을, 아니면 목록을 표시
     */
    static void updateEmptyView(TSpamWordActivity activity) {
        if (TextValidator.isEmpty(activity.spamWords)) {
            activity.findViewById(R.id.listview_spam_item).setVisibility(View.GONE);
            activity.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.empty_view_text)).setText(R.string.has_no_block_text);
        } else {
            activity.findViewById(R.id.listview_spam_item).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_spam_word);

        wordInput = (EditText) findViewById(R.id.edit_spam_word);
        addButton = (TextView) findViewById(R.id.add_spam_confirm);
        InputFilter[] fs = new InputFilter[1];
        // The filter gets a limit of 16 and the over-digit message string.
        fs[0] = new MaxLengthFilter(16, getString(R.string.new_message_over_digit));
        wordInput.setFilters(fs); 
        wordInput.addTextChangedListener(new SpamWordTextWatcher(this));
        // Starts disabled for the empty field; SpamWordAddClickListener is set as the click
        // handler.
        addButton.setEnabled(false);
        addButton.setOnClickListener(new SpamWordAddClickListener(this));

        final ListView listView = (ListView) findViewById(R.id.listview_spam_item);
        adapter = new SpamWordAdapter(this, spamWords);
        listView.setAdapter(adapter);
    }

    @Override
    public final void setupActionBar(ViewGroup viewGroup) {
        actionBar = ActionBarFactory.createActionBar(viewGroup, ActionBarStyle.TITLE);
        actionBar.setTitle(getString(R.string.register_add_spam_word));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        // Reloading on each resume keeps the list in step with the store whenever the screen
        // returns.
        loadSpamWords();
        super.onResume();
        DefaultSmsHelper.addSettingButton(this);
    }

    final void loadSpamWords() {
        SpamWordLoader loader = new SpamWordLoader(TSpamWordActivity.this);
        loader.executeSerialOrParallel(false, null);
    }
}
