/*
 * Handles an incoming MMS notification and decides whether to download the message it announces. A
 * transaction is built either from a stored notification Uri, by loading its PDU, or from a parsed
 * NotificationInd, by persisting it to the inbox. execute runs run() on a new thread. run() either
 * defers the download, or fetches the message from the content location, persists it and replaces
 * the notification row. It then sends a notify-response PDU with a status, records the outcome and
 * final Uri in stateHolder, and notifies observers.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.exception.MmsContentException;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.NotificationInd;
import com.skt.prod.oma.mms.pdu.NotifyRespInd;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.oma.mms.util.DownloadStateManager;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.calllog.CallLogManager;
import com.skt.prod.oma.oem.config.MmsConfig;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.dao.MessageDao;

public final class NotificationTransaction extends HttpTransaction implements Runnable {

	private static String logTag = "";

	private NotificationInd pdu;
    private Uri contentUri;
    private String contentLocation;
    /** A download the user asked for, which the auto-download setting does not defer. */
    boolean isManual;

    /**
     * Loads the stored PDU with the current time in seconds. A load failure becomes an
     * IllegalArgumentException, and a stored PDU of another type fails the cast with a
     * ClassCastException.
     */
    public NotificationTransaction(int id,
    							   ConnectionParams connectionParams,
    							   String uriString) {
    	super(id, connectionParams);
    	
    	contentUri = Uri.parse(uriString);

        try {
            AddressCodec loader = AddressCodec.getInstance();
        	GenericPdu pdu = loader.load(contentUri, (System.currentTimeMillis() / 1000));
            this.pdu = (NotificationInd) pdu;
        }
        catch (MmsException e) {
            throw new IllegalArgumentException();
        }
        
        this.uri = new String(this.pdu.getTransactionId());
        this.contentLocation = new String(this.pdu.getContentLocation());

        addObserver(HeaderAnimationEndListener.getInstance());        
    }

    /**
     * Persists the notification to the inbox first so contentUri exists, then clears any
     * spam-cache entry held for the new row's Uri.
     */
    public NotificationTransaction(int id,
    							   ConnectionParams connectionParams,
    							   NotificationInd pdu) {
    	super(id, connectionParams);
    	
		try {
			this.contentUri = AddressCodec.getInstance().persist(pdu, MmsUris.InboxUri);
			if (this.contentUri != null) {
				MmsSpamCache.getInstance().forgetSpam(contentUri.toString());
			}
		}
		catch (MmsException e) {
			throw new IllegalArgumentException();
		}        
        this.pdu = pdu;
        this.uri = new String(this.pdu.getTransactionId());
    }

	@Override
	public final void execute() {
		new Thread(this).start();
	}

	@Override
	public final void run() {
		
		// status sent back in the notify response
		int msgBoxType = 132;
		
		DownloadStateManager.getInstance();
		
		if ( contentUri == null ) {
			StatReporter.getInstance().logDevMessage("mms", logTag, "mUri url == null");
		}
		
		// Downloads right away when the user asked for it; otherwise the preference decides, and
		// it counts as enabled when unset.
		boolean isGetAuto = isManual || AppPreferences.getInstance().getBoolean("preference_key_is_get_mms_auto", true);
		boolean isServiceAvaiable = TransactionService.isAvailable();
		
		String mid;
		// If the PDU has no transaction id, building the String throws; mid becomes null and the
		// run continues.
		try{
			mid = new String(this.pdu.getTransactionId());
		}catch (Exception e){
			mid = null;
			StatReporter.getInstance().logDevMessage("mms", logTag, "mid is null");
		}
		
        String contentLocation = this.contentLocation;

        try {
	        // Deferred path: the early return still runs the finally block, so the spam unblock,
	        // the state update and notifyObservers happen a second time there.
	        if (!isGetAuto || !isServiceAvaiable) {
	            DownloadStateManager.markState(contentUri, 128);
	            sendNotifyResponse(131);
	            stateHolder.setContentUri(contentUri);
	            stateHolder.setState(1);
	            notifyObservers();
	            return;
	        } else {
	            byte[] retrieveConfData = fetchUrl(contentLocation);
	            // A failed fetch records state 2 and status 131; the switch below then leaves
	            // state 2 in place because it is not 0.
	            if (retrieveConfData == null) {
	            	StatReporter.getInstance().logDevMessage("mms", logTag, "retrieveConfData is NULL");
	                stateHolder.setState(2);
	                msgBoxType = 131;
	            }
	            else {
		            PduParser parser = new PduParser(retrieveConfData);
		            GenericPdu generatedPdu = parser.parse();
		
		            // Only a parsed PDU of message type 132 is stored. Any other result keeps
		            // status 132 and state 2, and the switch falls to default.
		            if ((generatedPdu != null) &&
		                (generatedPdu.getMessageType() == 132)) {
		                
		            	ContentResolver cr = TApplication.getInstance().getContentResolver();
		                // Reads the notification row id before that row is deleted below, so the
		                // app's rows can still be found by it.
		                long id = ContentUris.parseId(contentUri);
		                
		                Uri uri = AddressCodec.getInstance().persist(generatedPdu, MmsUris.InboxUri);
		                
		                if ( uri == null ) {
							StatReporter.getInstance().logDevMessage("mms", logTag, "persist url == null");
		                }
		                
		                boolean isMarkSpam = com.skt.prod.oma.oem.spam.ProviderFactory.createProvider().isKnownUri(contentUri);
		                MessageDao.updateMessage(id, isMarkSpam, false);
		                // The app's row follows the message to its new row in the store.
		                if (uri != null) {
		                	MessageDao.updateByExternalId(id, false, isMarkSpam, false,
		                			MmsPartHelper.buildMmsMessageValues(ContentUris.parseId(uri), isMarkSpam));
		                }
		                
		                // The call log is told about the move only when the delete removed at
		                // least one row; the new Uri may be null if persist failed.
		                if(MmsQueryHelper.delete(cr, contentUri, null) > 0) {
		                	CallLogManager.getInstance().queueUpdate(contentUri, uri);
		                }
		                
		                // From here contentUri points at the retrieved message, so the finally
		                // block records that Uri instead of the deleted notification.
		                contentUri = uri;
		                
		                msgBoxType = 129;
		            } else {
		            	stateHolder.setState(2);
		            	
		            	StatReporter.getInstance().logDevMessage("mms", "NotificationTransaction", "Invalid pdu. " + ((generatedPdu == null)? "pdu is null " : (generatedPdu.getMessageType() + "")));
		            }
		            
	            }
	        }

	        MmsSpamCache.getInstance().unblock(mid);
	        
	        // Example: on success msgBoxType is 129, so state becomes 1 before the response is
	        // sent with status 129.
	        switch (msgBoxType) {
	        	case 131:        		
					if( stateHolder.getState() == 0 ){
						stateHolder.setState(1);
					} 
	        		break;
	        		
	        	case 129:	        		
					stateHolder.setState(1);
	        		break;
	        		
	        	default:	        		
	        		break;
	        }
	        
        	// If sending throws, the Throwable catch swallows it, and the finally block still
        	// settles the state.
        	sendNotifyResponse(msgBoxType);
        } catch (Throwable t) {
            // Ignore
        } finally {
        	
        	// Settles the final state: the deferred path is forced to 1, and any state other than
        	// 1 (an exception, or one left at 0) becomes 2.
        	MmsSpamCache.getInstance().unblock(mid);
        	
        	stateHolder.setContentUri(this.contentUri);
        	
        	if (!isGetAuto || !isServiceAvaiable) {
				stateHolder.setState(1);
			} 
			 
        	if( stateHolder.getState() != 1 ){
        		stateHolder.setState(2);
        	}
        	
        	if ( this.contentUri != null ) {
        		MmsSpamCache.getInstance().forgetSpam(this.contentUri.toString());
        	}
        	
            notifyObservers();
        }		
	}
	
	/**
	 * Builds the response from the notification's transaction id and sends it to the stored
	 * content location when MmsConfig asks for that, otherwise to the default address. It then
	 * logs the status and content location.
	 */
	private void sendNotifyResponse(int status) throws MmsContentException {
		
        NotifyRespInd notifyResponse = new NotifyRespInd(this.pdu.getTransactionId(), status);

        if (MmsConfig.isSendToContentLocation()) {
        	sendPduTo(notifyResponse, this.contentLocation);
        }
        else {
        	sendPdu(notifyResponse);
        }
        
        StatReporter.getInstance().logDevMessage(
        		logTag, "sendNotifyRespInd", 
        			"status [" + status + "] , content location [" + contentLocation + "]" );
    }

    @Override
    public final int getType() {
        return 0;
    }

}
