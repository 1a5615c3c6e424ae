/*
 * Row that shows an icon and a message chosen by a category id, with its layout inflated once in
 * the constructor. The constructor picks the icon resource and text for categories 3, 6, 1006 and
 * 1012, then inflates the row and pushes both values into the views it finds. The icon and text
 * setters update the field and the view together, while setCategoryId only stores the number.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.database.dao.InvoiceDao;

public final class CategorizedTickerView extends LinearLayout {

    private int layoutRes = R.layout.layout_categorized_ticker;

    private int categoryId;

    private LayoutInflater inflater;

    private ImageView iconView;

    private TextView textView;

    private int tickerIconRes;

    private String tickerText;

    public CategorizedTickerView(Context context, int categoryId) {
        super(context);
        this.categoryId = categoryId;
        // Any other id leaves the icon resource at 0 and the text null.
        switch (this.categoryId) {
            case 3: // card
                tickerIconRes = R.drawable.home_noti_ic_card;
                tickerText = TApplication.getInstance().getString(R.string.home_ticker_msg_card);
                break;
            case 6: // delivery
                tickerIconRes = R.drawable.home_noti_ic_truck;
                // The invoice count is read once here and fills the delivery format's placeholder,
                // e.g. 4 invoices gives the message with 4; it is not refreshed later.
                int size = InvoiceDao.getInvoices().size();
                tickerText = String.format(TApplication.getInstance().getString(R.string.home_ticker_msg_delivery), size);
                break;
            case 1006: // spam
                tickerIconRes = R.drawable.home_noti_ic_msg;
                tickerText = TApplication.getInstance().getString(R.string.home_ticker_msg_spam);
                break;
            case 1012: // blocked spam
                tickerIconRes = R.drawable.home_noti_ic_msg;
                tickerText = TApplication.getInstance().getString(R.string.home_ticker_msg_blocked_spam);
                break;
            default:
                break;
        }

        inflater = LayoutInflaterProvider.getLayoutInflater(context);
        // Inflated with no parent, so layout params come from the addView call; the findViewById
        // calls below only find the ticker views after this child is added.
        View seperatedTextView = inflater.inflate(layoutRes, null);

        this.addView(seperatedTextView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconView = (ImageView)findViewById(R.id.ticker_icon);
        iconView.setImageResource(this.tickerIconRes);

        textView = (TextView)findViewById(R.id.ticker_text);
        textView.setText(this.tickerText);

    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Changes only the stored id; the icon and text keep the values chosen in the constructor.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getTickerIconRes() {
        return tickerIconRes;
    }

    public void setTickerIconRes(int tickerIconRes) {
        this.tickerIconRes = tickerIconRes;
        iconView.setImageResource(this.tickerIconRes);
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
        textView.setText(this.tickerText);
    }

}
