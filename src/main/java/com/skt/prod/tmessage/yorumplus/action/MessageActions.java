/*
 * Entry points for message actions on Yorum Plus models: downloading images, deleting, and locking
 * or unlocking. Each public batch method returns at once on an empty list, and otherwise starts
 * the matching task, passing the list either as the task argument or through the constructor. An
 * empty input therefore never reaches the listener. downloadImage is the per-file step used by
 * DownloadTask and signals failure through its returned string.
 */
package com.skt.prod.tmessage.yorumplus.action;

import android.net.Uri;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.storage.StoragePaths2;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.io.File;
import java.util.ArrayList;

public final class MessageActions {
    private static String emptyText = "";
	
	public static void downloadImages(final ArrayList<YorumPlusMessageModel> messageModels, final TaskListener taskListener) {
		if (TextValidator.isEmpty(messageModels)) return;
		
		new DownloadTask(taskListener).execute(new ArrayList[] {messageModels});
	}
	
	public static void deleteMessages(final ArrayList<YorumPlusMessageModel> messageModels, final boolean deleteLocking, final TaskListener taskListener) {
		if (TextValidator.isEmpty(messageModels)) return;
		
		// The models travel through the constructor; the execute argument carries only the flag
		// for locked messages.
		new DeleteTask(taskListener, messageModels).execute(new Boolean[] {deleteLocking});
	}
	
	public static void updateLockState(final ArrayList<YorumPlusMessageModel> messageModels, final boolean newLockState, final TaskListener taskListener) {
		if (TextValidator.isEmpty(messageModels)) return;
		
		ArrayList filteredMessageModels = new ArrayList();
		
		for (final YorumPlusMessageModel model : messageModels) {
			// Only models that would actually change are kept, and flags other than 0 or 1 are
			// dropped in both directions. Example: flags 0, 1, 0 with newLockState true keep the
			// two unlocked models; with false, only the middle one.
			if ((newLockState&&model.lockedFlag==0) || (!newLockState && model.lockedFlag==1)) {
				filteredMessageModels.add(model);
			}
		}
		
		// If nothing would change, no task starts and the listener hears neither onStart nor
		// onFinish.
		if (TextValidator.isEmpty(filteredMessageModels)) return;
		
		new LockTask(taskListener, newLockState).execute(new ArrayList[] {filteredMessageModels});
	}
	
	public static String downloadImage(final String imageFileName) {
		// A blank name fails with a bare "error" without touching storage.
		if (TextValidator.isBlank(imageFileName)) return "error";
		
		String errorOrUri = "error";

		final String imageFilePath = new StringBuilder()
			.append(StoragePaths2.IMAGE_DIR)
			.append(imageFileName)
			.toString();

		// The save is attempted only when FileUtils.deleteIfEmpty reports true for the target
		// path; otherwise the initial "error" is returned.
		if (FileUtils.deleteIfEmpty(imageFilePath)) {

			final Uri imageUri = Uri.fromFile(new File(imageFilePath));
			final String mimeType = "image/jpeg";

			errorOrUri = FileSaver.saveUriToDirectory(imageUri, imageFileName, mimeType);

			// Only a non-null result that does not start with "error" is treated as a saved
			// location, and only then is it added to the media store with the same JPEG MIME type.
			if (errorOrUri != null && !errorOrUri.startsWith("error")) {
				MmsPartHelper.addToMediaStore("image/jpeg", errorOrUri, imageFileName);
			}
		}
		
		return errorOrUri;
	}
}
