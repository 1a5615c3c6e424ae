/*
 * Pairs a sender address and card number with a nickname, writes it as ContentValues and passes it
 * between components as a Parcelable. The parcel constructor and writeToParcel must keep the same
 * field order, since the creator class rebuilds instances through that constructor.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.comm.lib.util.TextValidator;

public class CardNicknameDataModel implements Parcelable {

    private long    rowId;
    public String   address;
    public String   cardNumber;
    public String   nickname;

    public CardNicknameDataModel() {
        super();
    }

    public CardNicknameDataModel(String address, String carNumber, String nickname) {
        super();
        this.address    = address;
        this.cardNumber = carNumber;
        this.nickname   = nickname;
    }

    /**
     * Values that TextValidator.isEmpty accepts are replaced by an empty string.
     */
    public final void setCardNumber(String cardNumber) { this.cardNumber = TextValidator.isEmpty(cardNumber) ? "" : cardNumber; }

    /**
     * rowId is not included, so these values carry no row key.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("address", address);
        contentValues.put("cardnum", cardNumber);
        contentValues.put("nickname", nickname);
        return contentValues;
    }

    @Override
    public String toString() {
        return "id="+ rowId
                +"/address="+ address
                +"/cradnum="+ cardNumber
                +"/nickname="+ nickname;
    }

    //------------------------------
    // implements for Parcelable
    //------------------------------
    public static final Parcelable.Creator CREATOR = new CardNicknameDataModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads rowId, address, cardNumber and nickname in the order writeToParcel writes them.
     * Changing one side without the other misreads every field after the change.
     */
    public CardNicknameDataModel(Parcel parcel) {
        super();
        rowId       = parcel.readLong();
        address     = parcel.readString();
        cardNumber  = parcel.readString();
        nickname    = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(rowId);
        parcel.writeString(address);
        parcel.writeString(cardNumber);
        parcel.writeString(nickname);
    }
}
