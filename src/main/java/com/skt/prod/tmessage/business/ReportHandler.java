/*
 * Background handler for DebugLogReporter. Message 1 flushes a batch and, unless another flush is
 * already queued, schedules message 2 after delayMillis. Message 2 quits the thread and clears
 * handler and handlerThread under lock, so the next report starts a fresh thread. A report
 * arriving in between removes the queued message 2 and keeps the thread alive.
 */
package com.skt.prod.tmessage.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReportHandler extends Handler
{
    final DebugLogReporter owner;

    ReportHandler( DebugLogReporter logReporter, Looper looper )
    {
        super( looper );

        this.owner = logReporter;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        if ( msg != null ) {
            switch ( msg.what ) {
                case 1:
                    this.owner.sendPendingReports();

                    synchronized ( DebugLogReporter.lock ) {
                        if ( this.owner.handler != null && !this.owner.handler.hasMessages( 1 ) ) {
                            this.owner.handler.sendEmptyMessageDelayed( 2, this.owner.delayMillis );
                        }

                        break;
                    }
                case 2:
                    synchronized ( DebugLogReporter.lock ) {
                        if ( this.owner.handlerThread != null ) {
                            this.owner.handlerThread.quit();
                            this.owner.handlerThread = null;
                        }

                        this.owner.handler = null;

                        break;
                    }
            }
        }
    }
}
