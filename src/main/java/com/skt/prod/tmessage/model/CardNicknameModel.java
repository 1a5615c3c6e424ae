/*
 * Card nickname record that adds a ConversationInfo to the inherited data fields, travels through
 * a Parcel, and also serves as a Comparator that orders by nickname with nulls last. The Parcel
 * constructor must read in the same order writeToParcel writes: superclass fields first, then
 * conversationInfo.
 */
package com.skt.prod.tmessage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.database.model.CardNicknameDataModel;

import java.text.Collator;
import java.util.Comparator;

/**
 * 카드 별명 모델
 */
public class CardNicknameModel extends CardNicknameDataModel implements Comparator {
	/**
	 * Parcels are rebuilt through CardNicknameCreator, which calls the package-private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new CardNicknameCreator();
	public ConversationInfo conversationInfo = null;
	/**
	 * Collator for the default locale at construction time, used only by compare.
	 */
	private final Collator collator = Collator.getInstance();
	
	public CardNicknameModel() {
    }
	
	CardNicknameModel(Parcel in) {
		super(in);
		// Read after super(in) so the order matches writeToParcel; reading in another order would
		// misalign the Parcel.
		conversationInfo = (ConversationInfo)in.readParcelable(ConversationInfo.class.getClassLoader());
	} 

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(conversationInfo, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}


    @Override
    public int compare(Object o1, Object o2) {

        // The casts throw ClassCastException for any non-null argument that is not a
        // CardNicknameModel, while nulls pass through to the checks below.
        CardNicknameDataModel left = (CardNicknameModel)o1;
        CardNicknameDataModel right = (CardNicknameModel)o2;
        if(left == null && right == null) {
            return 0;
        } else if(left == null) { // null goes last
            return 1;
        } else if(right == null) {
            return -1;
        } else { // sort by nickname
            // Both sides are non-null here, so comparison falls to AppUtils.compareNames on the
            // two nickname values.
            return AppUtils.compareNames(collator, left.nickname, right.nickname);
        }
    }
}
