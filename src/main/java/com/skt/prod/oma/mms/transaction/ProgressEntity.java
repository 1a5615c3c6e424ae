/*
 * HTTP entity for a byte array that writes its body in chunks of up to 4096 bytes and flushes
 * after each chunk. While writing it broadcasts progress intents tagged with the token: -1 before
 * writing, the percentage after each chunk, 100 at the end, and -2 if writing throws. A token of
 * zero or less suppresses every broadcast.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.Intent;

import com.skt.prod.tmessage.application.TApplication;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

final class ProgressEntity extends ByteArrayEntity {

    private final long token;
    private final byte[] data;
    
    public ProgressEntity(long token, byte[] b) {
        super(b);
        
        this.data = b;
        this.token = token;
    }
	
	@Override
    public final void writeTo(OutputStream outstream) throws IOException {

        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        // An empty array skips the loop, so only -1 and then 100 are sent, and there is no
        // division by zero.
        final byte[] data = this.data;
        final int cnt = data.length;
        
        boolean success = false;

        try {
	        sendProgress(-1);
	        
	        int off = 0;
	        while (off < cnt) {
	        	int len = Math.min(cnt - off, 4096);
	        	
	            outstream.write(data, off, len);
	            outstream.flush();
	            
	            off += len;

	            sendProgress((off * 100) / cnt);
	        }
	        
	        sendProgress(100);
	        success = true;
        } finally {
        	if (!success) {
        		sendProgress(-2);
        	}
        }
    }
	
    private void sendProgress(int progress) {
    	if (token > 0) {
    		Intent intent = new Intent("com.android.mms.PROGRESS_STATUS");
            intent.putExtra("progress", progress);
            intent.putExtra("token", token);
            TApplication.getInstance().sendBroadcast(intent);	
    	}
    }

}
