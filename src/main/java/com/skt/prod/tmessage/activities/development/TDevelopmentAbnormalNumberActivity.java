/*
 * Lists stored conversations whose contact name fails a phone-number format check, for inspection.
 * onCreate attaches the adapter to the items list and loads conversations with
 * MessageCache.loadMessages(1000). It runs each trimmed name through prefix and length rules.
 * Names that end up invalid become list items, and the adapter is notified once after the loop.
 * isValidAreaCode lets some local numbers pass whatever their length. Row taps go to a listener
 * built with this activity.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.widget.ListView;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;
import java.util.Iterator;

public class TDevelopmentAbnormalNumberActivity extends BaseActivity {
    private AbnormalNumberAdapter adapter;
    private final ArrayList items = new ArrayList();
    ListView listView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_abnormal_number);
        this.listView = (ListView) findViewById(R.id.listview);
        // The loop below fills this same list and notifies the adapter only once, at the end.
        this.adapter = new AbnormalNumberAdapter(this, this, this.items);
        this.listView.setAdapter(this.adapter);
        // The returned instance is discarded; loadMessages below is a static call.
        MessageCache.getInstance();
        Iterator iterator = MessageCache.loadMessages(1000).iterator();
        while (iterator.hasNext()) {
            ConversationItem item = (ConversationItem) iterator.next();
            // Trimmed so that surrounding spaces don't affect the prefix and length tests. The
            // list item still shows the untrimmed name.
            String strTelNo = item.getContactName().trim();
            boolean isValid = true;
            // Blank names, names containing ;, , or @, and names found in the spam cache all count
            // as valid and are never listed.
            if (TextValidator.isBlank((CharSequence) strTelNo)) {
                isValid = true;
            } else if (strTelNo.contains(";") || strTelNo.contains(",") || strTelNo.contains("@")) {
                isValid = true;
            } else {
                // Only hyphens are removed, so spaces or parentheses inside the number stay and
                // are counted in its length. For example, 010-1234-5678 becomes 01012345678,
                // length 11.
                strTelNo = strTelNo.replaceAll("-", "");
                // The spam lookup uses the formatted number, but the rules below test the
                // hyphen-free raw string.
                if (SpamCache.getInstance().contains(PhoneNumberFormatter.formatPhoneNumber(strTelNo))) {
                    isValid = true;
                } else {
                    int length = strTelNo.length();
                    // 010 numbers are valid only at length 11, and any 0100 or 0101 start is
                    // invalid at every length. So 01012345678 passes and 0101234567 fails.
                    if (strTelNo.startsWith("010")) {
                        if (strTelNo.startsWith("0100") || strTelNo.startsWith("0101")) {
                            isValid = false;
                        } else if (length == 11) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if (strTelNo.startsWith("011") || strTelNo.startsWith("016") || strTelNo.startsWith("017") || strTelNo.startsWith("018") || strTelNo.startsWith("019")) {
                        if (strTelNo.startsWith("01117")) {
                            if (length == 10 || length == 11) {
                                isValid = true;
                            } else {
                                isValid = false;
                            }
                        } else if (strTelNo.startsWith("0119") || strTelNo.startsWith("0169") || strTelNo.startsWith("0179") || strTelNo.startsWith("0189") || strTelNo.startsWith("0199")) {
                            if (length == 10 || length == 11) {
                                isValid = true;
                            } else {
                                isValid = false;
                            }
                        } else if (length == 10) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if (strTelNo.startsWith("030") || strTelNo.startsWith("050") || strTelNo.startsWith("060") || strTelNo.startsWith("070") || strTelNo.startsWith("080") || strTelNo.startsWith("020") || strTelNo.startsWith("040") || strTelNo.startsWith("090")) {
                        if (length == 10 || length == 11) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if (strTelNo.startsWith("02")) {
                        if (isValidAreaCode(strTelNo, 2)) {
                            isValid = true;
                        } else if (strTelNo.startsWith("021") || strTelNo.startsWith("022") || strTelNo.startsWith("023") || strTelNo.startsWith("026")) {
                            if (length == 9 || length == 10) {
                                isValid = true;
                            } else {
                                isValid = false;
                            }
                        } else if (length == 9) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if (strTelNo.startsWith("031") || strTelNo.startsWith("032") || strTelNo.startsWith("033") || strTelNo.startsWith("041") || strTelNo.startsWith("042") || strTelNo.startsWith("043") || strTelNo.startsWith("044") || strTelNo.startsWith("049") || strTelNo.startsWith("051") || strTelNo.startsWith("052") || strTelNo.startsWith("053") || strTelNo.startsWith("054") || strTelNo.startsWith("055") || strTelNo.startsWith("061") || strTelNo.startsWith("062") || strTelNo.startsWith("063") || strTelNo.startsWith("064")) {
                        if (isValidAreaCode(strTelNo, 3)) {
                            isValid = true;
                        } else {
                            if (strTelNo.startsWith("0318")) {
                                if (length == 10 || length == 11) {
                                    isValid = true;
                                } else {
                                    isValid = false;
                                }
                            } else if (length == 10) {
                                isValid = true;
                            } else {
                                isValid = false;
                            }
                        }
                    } else if (strTelNo.startsWith("1544") || strTelNo.startsWith("1566") || strTelNo.startsWith("1577") || strTelNo.startsWith("1588") || strTelNo.startsWith("1599")) {
                        if (length == 8) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if (strTelNo.startsWith("1600") || strTelNo.startsWith("1644") || strTelNo.startsWith("1661") || strTelNo.startsWith("1666") || strTelNo.startsWith("1670") || strTelNo.startsWith("1688")) {
                        if (length == 8) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if (strTelNo.startsWith("1800") || strTelNo.startsWith("1855") || strTelNo.startsWith("1877") || strTelNo.startsWith("1899")) {
                        if (length == 8) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                    } else if ((strTelNo.startsWith("17") || strTelNo.startsWith("19")) && length != 8) {
                        isValid = false;
                    }
                }
            }
            if (!isValid) {
                // Each item gets this activity, the untrimmed name, the message text and the
                // thread id.
                this.items.add(new AbnormalNumberItem(this, item.getContactName(), item.text, item.getThreadId()));
            }
        }
        this.adapter.notifyDataSetChanged();
        this.listView.setOnItemClickListener(new AbnormalNumberItemClickListener(this));
    }

    /**
     * Parses everything after the prefix as an int. An empty, non-numeric or int-overflowing rest
     * becomes -1, which matches none of the numeric cases. Leading zeros vanish, so a rest of 0101
     * counts as 101. For example, 02101 gives 101 and passes, and 031120 gives 120, inside 106 to
     * 132.
     */
    private static boolean isValidAreaCode(String number, int prefixLength) {
        String rest = number.substring(prefixLength);
        int n;
        try {
            n = Integer.parseInt(rest);
        } catch (NumberFormatException e) {
            n = -1;
        }
        // The 17/19 case tests the text, not the parsed value, and needs exactly four characters
        // after the prefix: 021700 passes here while 0217000 does not.
        return n == 101 || (n >= 106 && n <= 132) || n == 182 || n == 188 || ((rest.startsWith("17") || rest.startsWith("19")) && rest.length() == 4);
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle position) {
        super.onActionBarItemClick(position);
        this.actionBar.setTitle(getString(R.string.development_abnormal_address_debug));
    }
}
