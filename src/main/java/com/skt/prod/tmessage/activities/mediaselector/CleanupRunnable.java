package com.skt.prod.tmessage.activities.mediaselector;

/**
 * Delayed cache clean-up posted by MediaSelectorFolderActivity.onDestroy; a selector opened again
 * before it runs cancels it.
 */
final class CleanupRunnable implements Runnable {
    @Override
    public final void run() {
        MediaIconCache.clearIcons();
    }
}
