/*
 * Loads the stored PDU at the given Uri as a RetrieveConf, stamps the device phone number as
 * sender, and sends it. It then moves the stored message to the sent box and records state 1 with
 * the moved Uri. An MmsException or RuntimeException, including a failed cast, skips those steps.
 * The finally block then records state 2 with the original Uri, and observers are notified in both
 * cases.
 */
package com.skt.prod.oma.mms.transaction;

import android.net.Uri;

import com.skt.prod.oma.MmsSentUris;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.EncodedAddress;
import com.skt.prod.oma.mms.pdu.RetrieveConf;
import com.skt.prod.comm.lib.util.NetworkHelper;

public final class RetrieveTransaction extends HttpTransaction {

	private static String logTag = "";
		
    private final Uri contentUri;

    /**
     * The same string becomes both the parsed Uri used for loading and the uri field kept on the
     * transaction.
     */
    public RetrieveTransaction(int id,
    						   ConnectionParams connectionParams,
    						   String uri) {
    	super(id, connectionParams);
    	
        this.contentUri = Uri.parse(uri);
        this.uri = uri;
        
        addObserver(HeaderAnimationEndListener.getInstance());
    }

    @Override
    public final void execute() {
        AddressCodec codec = AddressCodec.getInstance();
        
        try {
            RetrieveConf retrieveResponse =
                    (RetrieveConf) codec.load(contentUri,
                    					   (System.currentTimeMillis() / 1000L));

            retrieveResponse.setFrom(
                    new EncodedAddress(NetworkHelper.getPhoneNumber()));
            
            sendPdu(retrieveResponse);
            
            Uri responseUri = codec.move(contentUri, MmsSentUris.CONTENT_URI);
            stateHolder.setState(1);
            stateHolder.setContentUri(responseUri);
        }
		catch (MmsException e1) {
			// failure is recorded in the finally block
		}
		catch (RuntimeException e1) {
			// failure is recorded in the finally block
		}
        finally {
            // Any state other than 1, including one left over from before a throw, is recorded as
            // failure with the original Uri.
            final boolean currentRoute = (stateHolder.getState() == 1);
            if (!currentRoute) {
            	stateHolder.setState(2);
            	stateHolder.setContentUri(contentUri);
            }
            
            notifyObservers();
        }
    }


	@Override
	public final int getType() {
		return 3;
	}

}
