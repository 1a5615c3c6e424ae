/*
 * Item click handler of the sound dialog. It stops any ringtone still playing, marks the tapped
 * row as selected, then finds that row's URI in the notification sound list and plays it. The
 * ringtone is stored on the activity so that the next click can stop it.
 */
package com.skt.prod.tmessage.activities.development;

import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.activities.settings.alarm.RingtoneHelper;
import com.skt.prod.tmessage.application.TApplication;

final class RingtoneItemClickListener implements AdapterView.OnItemClickListener
{
	final TDevNotificationSettingTestActivity activity;
	
	RingtoneItemClickListener(TDevNotificationSettingTestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Stopping first keeps two previews from playing over each other.
		if (this.activity.ringtone != null) {
			this.activity.ringtone.stop();
		}
		this.activity.soundDialog.setSelectedIndex(position);
		Uri ringtoneUri = RingtoneHelper.getRingtoneUri(position);
		// When the position has no URI, only the selection changes and nothing plays.
		if (ringtoneUri != null)
		{
			RingtoneManager manager = new RingtoneManager(TApplication.getInstance());
			// TYPE_NOTIFICATION makes positions refer to the notification
			// sound list.
			manager.setType(RingtoneManager.TYPE_NOTIFICATION);
			try
			{
				// loads the ringtone list so that positions can be resolved
				manager.getCursor();
			}
			catch (IllegalArgumentException e) {}
			// Maps the URI back to its index in the loaded notification list, and that index picks
			// the Ringtone to play.
			int i = manager.getRingtonePosition(ringtoneUri);
			this.activity.ringtone = manager.getRingtone(i);
			if (this.activity.ringtone != null) {
				try
				{
					// Any exception from play is swallowed, which leaves the row selected with no
					// sound.
					this.activity.ringtone.play();
				}
				catch (Exception e) {}
			}
		}
	}
}
