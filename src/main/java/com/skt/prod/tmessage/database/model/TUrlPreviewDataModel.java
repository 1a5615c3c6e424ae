/*
 * Holds a link preview for one URL: its title, image URL, description and site name. The row id
 * stays -1 unless it is loaded from a cursor. An instance can be read from a database row and
 * passed between components as a Parcelable.
 */
package com.skt.prod.tmessage.database.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.comm.lib.util.TextValidator;

public class TUrlPreviewDataModel implements Parcelable
{
	private static String TAG = "";

	public long id = -1;
	public String url;
	public String title;
	public String imageUrl;
	public String description;
	public String siteName;

	private TUrlPreviewDataModel(long id, String url, String title, String imageUrl, String desc, String siteName)
	{
		this.id = id;
		this.url = url;
		this.title = title;
		this.imageUrl = imageUrl;
		this.description = desc;
        this.siteName = siteName;
	}

	/**
	 * Starts a preview with only the URL known and the id at -1.
	 */
	public TUrlPreviewDataModel(String url)
	{
		this.url = url;
		this.title = null;
		this.imageUrl = null;
		this.description = null;
        this.siteName = null;
	}


    /**
     * Needs both image URL and description blank; a title or site name alone still counts as
     * empty.
     */
    public final boolean isPreviewEmpty()
    {
        return TextValidator.isBlank(imageUrl) && TextValidator.isBlank(description);
    }

	/**
	 * The cursor must be non-null, on a row, and hold all six columns; there is no null check.
	 */
	public static TUrlPreviewDataModel fromCursor(Cursor cursor)
	{
		long id = cursor.getLong( cursor.getColumnIndex( "_id" ) );
		String url = cursor.getString( cursor.getColumnIndex( "url" ));
		String title = cursor.getString( cursor.getColumnIndex( "title" ));
		String imgUrl = cursor.getString( cursor.getColumnIndex( "image_url" ));
		String desc = cursor.getString( cursor.getColumnIndex( "description" ));
        String siteName = cursor.getString( cursor.getColumnIndex( "site_name" ));

		return new TUrlPreviewDataModel(id, url, title, imgUrl, desc, siteName);
	}

	//------------------------------
	// implements for Parcelable
	//------------------------------
	public int describeContents() { return 0; }
	/**
	 * Only the four preview strings are written, in this order, and the parcel constructor reads
	 * them back the same way. url is not carried, and id falls back to its -1 initial value on the
	 * receiving side.
	 */
	public void writeToParcel( Parcel parcel, int i )
	{
		parcel.writeString( title );
		parcel.writeString( imageUrl);
		parcel.writeString(description);
        parcel.writeString(siteName);
	}
	public static final Parcelable.Creator CREATOR = new UrlPreviewDataModelCreator();

	TUrlPreviewDataModel(Parcel parcel)
	{
		title = parcel.readString();
        imageUrl = parcel.readString();
		description = parcel.readString();
        siteName = parcel.readString();
	}

    @Override
    public String toString() {
        return "url : " + url +"\n"
                + "title : " + title +"\n"
                + "imageUrl : " + imageUrl +"\n"
                + "description : " + description +"\n"
                + "siteName : " + siteName + "\n";

    }
}
