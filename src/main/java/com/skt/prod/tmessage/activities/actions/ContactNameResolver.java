/*
 * Turns a message address into the text shown for its sender. resolveDisplayName handles blank
 * addresses, unknown senders and three service categories with fixed strings. For a
 * comma-separated group address it uses the first recipient's contact name or its formatted
 * number. For a single address it formats valid phone numbers. resolveSenderName returns a contact
 * name only for saved contacts or contact kind 11, and otherwise returns an empty string.
 * getActionItemStyle uses the same comma rule to choose a single-profile or multi-profile button.
 */
package com.skt.prod.tmessage.activities.actions;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.format.NumberFormatter;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

/**
 * 联系人姓名解析器
 */
public final class ContactNameResolver {

    /**
     * 获取显示名称
     */
    public static String resolveDisplayName(String address) {
        DeviceProfile profile = DeviceProfile.getInstance();
        // Default is the raw address, and every branch below overwrites it.
        String displayName = address;

        // A blank address and an unknown sender both show the same no-number text.
        if (TextValidator.isBlank(address)) {
            displayName = TApplication.getInstance().getString(R.string.no_sender_number);
        } else if (PhoneNumberFormatter.isUnknownSender(address)) {
            displayName = TApplication.getInstance().getString(R.string.no_sender_number);
        } else if (profile.isInformation(address)) { // 情报短信
            displayName = TApplication.getInstance().getString(R.string.information_message);
        } else if (profile.isEmergency(address)) { // 紧急短信
            displayName = TApplication.getInstance().getString(R.string.emergency_message);
        } else if (profile.isPresidential(address)) { // 总统短信
            displayName = TApplication.getInstance().getString(R.string.presidential_message);
        } else {
            // for group sms
            String sender = address;
            // String.split drops trailing empty entries. "a,b" gives two entries, but "a," gives
            // one, so "a," takes the single-address branch.
            String[] addresses = sender.split(",");

            if (addresses.length > 1) {
                // Only the first recipient decides the label. For "0101234567,0109876543", when
                // the first number has no saved name, the label is the first number formatted.
                String senderName = resolveSenderName(addresses[0]); // first address
                if (TextValidator.isBlank(senderName)) {
                    // 如果地址为电话号码，则格式化第一个地址
                    displayName = TextValidator.isValidPhoneNumber(addresses[0]) ?
                            NumberFormatter.formatNumber(addresses[0]) : addresses[0];
                } else {
                    displayName = senderName;
                }
            } else {
                // 单条短信
                sender = address;

                // No contact lookup happens for a single address. It is formatted when it passes
                // phone-number validation and is shown as is otherwise.
                if (TextValidator.isValidPhoneNumber(sender)) {
                    displayName = NumberFormatter.formatNumber(sender);
                } else {
                    displayName = address;
                }
            }
        }

        return displayName;
    }

    /**
     * 解析发送者姓名
     */
    public static String resolveSenderName(String address) {
        DeviceProfile profile = DeviceProfile.getInstance();

        // Stays empty for blank addresses, for addresses where containsBlockedWord is true, and
        // for contacts that are neither kind 11 nor saved.
        String senderName = "";

        if (TextValidator.isBlank(address)) {
            return senderName;
        } else {
            if (PhoneNumberFormatter.isUnknownSender(address)) {
                senderName = TApplication.getInstance().getString(R.string.no_sender_number);
                return senderName;
            } else if (profile.isInformation(address)) {
                // 情报短信
                senderName = TApplication.getInstance().getString(R.string.information_message);
                return senderName;
            } else if (profile.isEmergency(address)) {
                // 紧急短信
                senderName = TApplication.getInstance().getString(R.string.emergency_message);
                return senderName;
            } else if (profile.isPresidential(address)) {
                // 总统短信
                senderName = TApplication.getInstance().getString(R.string.presidential_message);
                return senderName;
            } else {
                // Addresses flagged by containsBlockedWord skip the contact lookup entirely and
                // fall through to the empty result.
                if (!MessageActions.containsBlockedWord(address)) {
                    // 已知发送者名称
                    ContactsDataModel model = ContactsCache.getInstance().findContactExact(address);

                    MessageContactsDataModel senderModel;
                    // With no exact cache match, the model is built from the bare address, so it
                    // yields a name only if that model reports kind 11 or a saved contact.
                    if (model == null) {
                        senderModel = new MessageContactsDataModel(address);
                    } else {
                        senderModel = new MessageContactsDataModel(model);
                    }

                    // 类型为11或已保存的联系人
                    if (senderModel.getContactKind() == 11
                            || senderModel.isSavedContact()) {
                        // Reached only for kind 11 or saved contacts. Any other match leaves
                        // senderName empty.
                        senderName = senderModel.getDisplayName();
                        return senderName;
                    }
                }
            }
        }

        return senderName;
    }

    /**
     * 获取标题栏右侧按钮样式: 群发地址(逗号分隔)为多人资料, 其他为单人资料
     */
    public static ActionBarItemStyle getActionItemStyle(String address) {
        // "a,b" selects the multi-profile style. "a", "a," (one entry after split) and blank
        // addresses select the single-profile style.
        if (!TextValidator.isBlank(address) && address.split(",").length > 1) {
            return ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MULTI_PROFILE;
        }
        return ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE;
    }

}
