/*
 * Handles push-agent intents forwarded through start() on an IntentService worker thread, holding
 * a partial wake lock from start() until handling ends. Each action is dispatched to AomClient,
 * PushManager or PushMessageHandler. A registration result with a token updates the server
 * registration, messages go to the JSON handler and may be acknowledged, and availability and
 * status replies drive a check chain that ends in register() or unregister(). Requests back to the
 * agent are sent with startService and made explicit by package from Lollipop on, because implicit
 * service intents are rejected there.
 */
package com.skt.prod.tmessage.push.aom;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.PushMessageHandler;
import com.skt.prod.tmessage.push.PushAppId;
import com.skt.prod.tmessage.push.PushManager;

import org.apache.http.util.EncodingUtils;

public class AOMService extends IntentService {
	private static WakeLock wakeLock = null;

	private static String emptyTag = "";

	public AOMService() {
		super("com.skt.prod.tmessage.push.aom.AOMService");
	}

	/**
	 * Wake locks are reference counted by default, so each start() adds one hold that the matching
	 * onHandleIntent releases in its finally block.
	 */
	private synchronized static void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = AppServices.INSTANCE.getPowerManager();
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AOMService");
        }
        wakeLock.acquire();
    }

    private synchronized static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Acquiring before startService keeps the CPU awake until the worker thread picks up the
     * intent.
     */
    public static void start(final Context context, final Intent intent) {
        acquireWakeLock();
        intent.setClass(context, AOMService.class);
        context.startService(intent);
    }
    
    @Override
	protected final void onHandleIntent(final Intent intent){
    	
    	// The finally block releases the wake lock even when handling throws or the intent has no
    	// action.
    	try {
            if ((intent != null) && (intent.getAction() != null)) {
        		if (intent.getAction().equals("com.skt.aom.intent.receive.REGISTRATION")) {
        			final Bundle extras = intent.getExtras();
        			if(extras != null){
        				final byte[] tokenByte = intent.getByteArrayExtra("token");;
        				final String unregister = intent.getStringExtra("unregister");
        				final String error = intent.getStringExtra("error");
        				
        				String token = null;
        				if (tokenByte != null) {
        					// token bytes as upper-case hex
        					try {
        						final char[] hexArray = "0123456789ABCDEF".toCharArray();
        						char[] hexChars = new char[tokenByte.length * 2];
        						for (int i = 0; i < tokenByte.length; i++) {
        							// Masking with 0xFF turns the signed byte into 0 to 255;
        							// without it, a negative byte would give an index outside the
        							// table. Byte 0x3C gives v 60, high nibble 3 and low nibble
        							// 12, so "3C"; byte -1 gives 255, so "FF".
        							int v = tokenByte[i] & 0xFF;
        							hexChars[i * 2] = hexArray[v >>> 4];
        							hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        						}
        						token = new String(hexChars);
        					} catch (Exception e) {
        					}
        				}
        				
        				// unregister and error are checked before the token, so a token that
        				// arrives with either is ignored. Only a non-empty token is passed on,
        				// with a null sender id.
        				if(unregister != null){
        					AomClient.getInstance().unregister();
        				} else if(error != null){
        					AomClient.getInstance().unregister();
        					
							if ("NETWORK_ERROR".equals(error) ||
								"SERVER_ERROR".equals(error) ||
								"NOT_SUPPORTED_CONDITION".equals(error) ||
								"STATUS_OF_AOMC_IS_DISABLED".equals(error) ||
								"FAIL_TO_CREATE_TOKEN".equals(error) ||
								"CONFIGURE_ERROR".equals(error) ||
								"INTERNAL_ERROR".equals(error)) {
							}
        				} else if(!TextValidator.isEmpty(token)){
        					PushManager.getInstance().updateRegistration(token, null, false);
        				}
        			}
        		} else if (intent.getAction().equals("com.skt.aom.intent.receive.RE_REGISTER")) {
                	AomClient.getInstance().register();
        		} else if (intent.getAction().equals("com.skt.aom.intent.receive.MESSAGE")) {
        			final Bundle extras = intent.getExtras();
        			if (extras != null) {
        				// push message type
        				extras.getChar("type");
        				// push message
        				String msg = null;
        				final byte[] msgData = extras.getByteArray("message");
        				if(msgData != null) {
        					msg = EncodingUtils.getString(msgData, "UTF-8");
        				}
        				
        				final boolean needAck = extras.getBoolean("needAck");
        				final int transactionId = extras.getInt("transactionId");

        				// msg is null when the message bytes are missing.
        				PushMessageHandler.getInstance().handlePushJson(msg);

	                	// The acknowledgement echoes transactionId, which reads as 0 when absent;
	                	// a failure to send it is ignored.
	                	if(needAck){
	                		AomClient client = AomClient.getInstance();
	                		final Intent ackIntent = new Intent("com.skt.aom.intent.send.ACK");
	                		//check package
	                		if(AppUtils.isLollipopOrLater()){
	                			ackIntent.setPackage("com.skt.skaf.OA00199800");
	                		}
	                		// 현재 App의 appId 설정
	                		ackIntent.putExtra("appId", PushAppId.APP_ID);
	                		ackIntent.putExtra("transactionId", transactionId);
	                		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, hence the version
	                		// check; setFlags replaces any flags set earlier on this intent.
	                		if (DeviceProfile.sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1) {
	                			ackIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	                		}
	                		try {
	                			client.context.startService(ackIntent);
	                		} catch (Exception e) {
	                		}
	                	}
        			}
                } else if (intent.getAction().equals("com.skt.aom.intent.receive.SERVICE_AVAILABLE")) {
                	final Bundle extras = intent.getExtras();
        			if(extras != null){
        				extras.getString("reason");
        				AomClient.getInstance().checkServiceAvailability();
        			}
        		} else if (intent.getAction().equals("com.skt.aom.intent.receive.SERVICE_UNAVAILABLE")) {
        			final Bundle extras = intent.getExtras();
        			if(extras != null){
        				extras.getString("reason");
        				AomClient.getInstance().unregister();
        			}
                } else if (intent.getAction().equals("com.skt.aom.intent.receive.SERVICE_AVAILABILITY")) {
                	final Bundle extras = intent.getExtras();
        			if(extras != null){
        				final int status = intent.getIntExtra("status", -1);
            			// Status 1 continues the chain by asking whether this app's push is
            			// enabled; any other value, including a missing one read as -1,
            			// unregisters.
            			if(status == 1){
        					AomClient client = AomClient.getInstance();
        					if(client.isAomAvailable()){
        						final Intent sendIntent = new Intent("com.skt.aom.intent.send.CHECK_STATUS_OF_MY_PUSH");
        						//check package
        						if(AppUtils.isLollipopOrLater()){
        							sendIntent.setPackage("com.skt.skaf.OA00199800");
        						}
        						
        						// 현재 App의 appId 설정
        						sendIntent.putExtra("appId", PushAppId.APP_ID);
        						// 현재 App의 Package 설정
        						sendIntent.putExtra("package", "com.skt.prod.tmessage");
        						if (DeviceProfile.sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1) {
        							sendIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        						}
        						try {
        							final ComponentName compName = client.context.startService(sendIntent);
        							// A null component means no service received the request,
        							// which is handled like an exception: the registration is
        							// dropped.
        							if(compName == null){
        								client.unregister();
        							}
        						} catch (Exception e) {
        							client.unregister();
        						}
        				}
            			} else {
            				AomClient.getInstance().unregister();
            			}
        			}
                } else if (intent.getAction().equals("com.skt.aom.intent.receive.STATUS_OF_SERVICE")) {
                	final Bundle extras = intent.getExtras();
        			if(extras != null){
        				int status = intent.getIntExtra("status", -1);
        				if(status == 1){
        					AomClient.getInstance().register();	
        				} else{
        					AomClient.getInstance().unregister();
        				}
        			}
                } else if (intent.getAction().equals("com.skt.aom.intent.receive.STATUS_OF_MY_PUSH")) {
                	final Bundle extras = intent.getExtras();
        			if(extras != null){
        				int status = intent.getIntExtra("status", -1);
        				// Here a missing status (-1) is treated like 1, so the chain goes on to
        				// check the service status, and a reply with status 1 there leads to
        				// register().
        				if(status == 1 || status == -1){
        					AomClient client = AomClient.getInstance();
        					if(client.isAomAvailable()){
        						final Intent sendIntent = new Intent("com.skt.aom.intent.send.CHECK_STATUS_OF_SERVICE");
        						//check package
        						if(AppUtils.isLollipopOrLater()){
        							sendIntent.setPackage("com.skt.skaf.OA00199800");
        						}
        						
        						// 현재 App의 Package 설정
        						sendIntent.putExtra("package", "com.skt.prod.tmessage");
        						if (DeviceProfile.sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1) {
        							sendIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        						}
        						try {
        							final ComponentName compName = client.context.startService(sendIntent);
        							if(compName == null){
        								client.unregister();
        							}
        						} catch (Exception e) {
        							client.unregister();
        						}
        				}
            			} else {
            				AomClient.getInstance().unregister();
            			}
        			}
                } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
        				// A newly added package may provide the agent service, so availability is
        				// checked again.
        				AomClient.getInstance().checkServiceAvailability();	
        		} else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
        			// On package removal, the registration is dropped only when the agent service
        			// no longer resolves.
        			if (!AomClient.getInstance().isAomAvailable()) {
        				AomClient.getInstance().unregister();
        			}
                }
            }
        } finally {
            releaseWakeLock();
        }
    }
}
