/*
 * Builds a KakaoTalk link message from the panel's message and one share model, then sends it
 * through an ACTION_SEND intent that must resolve to KakaoTalk. The message has a required text
 * object taken from the share text and an optional image object. It also has an optional web
 * button whose label falls back to the show_detail string. If the app resolving the intent is
 * missing or is not KakaoTalk, an alert offers to install KakaoTalk instead. Any
 * KakaoParameterException raised while building ends the click with nothing shown.
 */
package com.skt.prod.tmessage.yorumplus.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.kakao.InstallKakaoTalkClickListener;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoParameterException.ERROR_CODE;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.kakao.helper.KakaoTalkCheck;
import com.kakao.helper.Utility;
import com.kakao.internal.Action;
import com.kakao.internal.LinkObject;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.yorumplus.attachment.RemoteAttachment;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

final class KakaoShareClickListener implements View.OnClickListener {

	final ShareRecommendPanel panel;
	final YorumPlusShareModel shareModel;

	KakaoShareClickListener(ShareRecommendPanel panel, YorumPlusShareModel shareModel) {

		this.panel = panel;
		this.shareModel = shareModel;
	}

	public final void onClick(View view) {

		Activity activity = (Activity)panel.activityRef.get();
		if(activity != null) {
			
			RemoteAttachment remoteAttachment = new RemoteAttachment(activity);
			remoteAttachment.localPath = panel.message.shareContent;
			// A null image URL leaves contentUri null, so no image object is added.
			remoteAttachment.contentUri = shareModel.imageUrl != null ? Uri.parse(shareModel.imageUrl) : null;
			// Further down, title is read as the button's link URL and subtitle as its label.
			remoteAttachment.setNames(panel.message.title, panel.message.landingUrl);
			remoteAttachment.width = shareModel.imageWidth;
			remoteAttachment.height = shareModel.imageHeight;
			
			Context context = remoteAttachment.context;
			try {
				if(context != null) {

					// localPath holds the share text. If it is empty, the exception below is
					// caught at the end and nothing is sent.
					String text = remoteAttachment.localPath;
					KakaoLink link = KakaoLink.getKakaoLink(remoteAttachment.context);
					KakaoTalkLinkMessageBuilder builder = new KakaoTalkLinkMessageBuilder(KakaoLink.appKey, KakaoLink.appVer, KakaoLink.makeExtra());
					// getAndIncrement returns the count from before this add, so a value of 1
					// means this builder already has a text object.
					if(builder.textType.getAndIncrement() == 1) {

						throw new KakaoParameterException(ERROR_CODE.DUPLICATE_OBJECTS_USED,
								"textType already added. each type can be added once, at most.");
					}
					if(TextUtils.isEmpty(text)) {

						throw new KakaoParameterException(ERROR_CODE.CORE_PARAMETER_MISSING, "text type needs text.");
					}
					// A plain text object has no image size and no action.
					LinkObject textObject = new LinkObject(LinkObject.OBJTYPE.TEXT, text, null, 0, 0, null);
					builder.linkObjList.add(textObject);

					Uri contentUri = remoteAttachment.contentUri;
					if(contentUri != null && !TextValidator.isEmpty(contentUri.toString())) {

						int width = remoteAttachment.width;
						int height = remoteAttachment.height;
						// fall back to the default image size
						if(width <= 0 || height <= 0) {

							height = 420;
							width = 558;
						}
						// Example: a model with width 600 and height 0 is sent as 558 x 420. If
						// addImage rejects the given size, it is retried once with 558 x 420. A
						// second rejection goes to the outer catch.
						try {
							builder.addImage(contentUri.toString(), width, height);
						} catch (KakaoParameterException e) {
							builder.addImage(contentUri.toString(), 558, 420);
						}
					}

					String linkUrl = remoteAttachment.title;
					String buttonText = remoteAttachment.subtitle;
					// An empty subtitle is replaced with the localized show_detail label.
					if(TextValidator.isEmpty(buttonText)) {

						buttonText = TApplication.getInstance().getString(R.string.show_detail);
					}
					// The button is only added when there is a link URL to open.
					if(!TextValidator.isEmpty(linkUrl) && !TextValidator.isEmpty(buttonText)) {

						// The same once-only guard as for the text object, applied to the button.
						if(builder.buttonType.getAndIncrement() == 1) {

							throw new KakaoParameterException(ERROR_CODE.DUPLICATE_OBJECTS_USED,
									"buttonType already added. each type can be added once, at most.");
						}
						Action action = new Action(Action.ACTION_TYPE.WEB, linkUrl);
						LinkObject buttonObject = new LinkObject(LinkObject.OBJTYPE.BUTTON, buttonText, null, 0, 0, action);
						builder.linkObjList.add(buttonObject);
					}

					// The built string becomes the data URI of the SEND intent.
					String linkUri = builder.build();
					Context linkContext = remoteAttachment.context;
					Uri uri = Uri.parse(linkUri);
					Intent intent = new Intent("android.intent.action.SEND", uri);
					// The intent is dropped when nothing resolves it or the resolving package is
					// not KakaoTalk, so the link is never handed to another app.
					ResolveInfo info = Utility.resolveIntent(linkContext, intent);
					if(info == null) {

						intent = null;
					} else if(!KakaoTalkCheck.isKakaoTalk(linkContext, info.activityInfo.packageName)) {

						intent = null;
					}
					if(intent == null) {

						// The OK button's listener gets the KakaoLink and context to start the
						// KakaoTalk install.
						new AlertDialog.Builder(linkContext).setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(linkContext.getString(com.kakao.sdk.R.string.com_kakao_alert_install_kakaotalk))
								.setPositiveButton(android.R.string.ok, new InstallKakaoTalkClickListener(link, linkContext)).create().show();
					} else {

						// Launches KakaoTalk with the link message.
						linkContext.startActivity(intent);
					}
				}
			} catch (KakaoParameterException e) {
			}
		}
	}
}
