/*
 * Tracks the loader's running ScrollLoadTask; reset cancels it and returns the loader's state to
 * NONE so that setState can start another.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

public final class LoadController {
    final ImageGroupLoader loader;
    LoadTask currentTask;

    LoadController(ImageGroupLoader loader) {
        this.loader = loader;
        this.currentTask = null;
    }

    public final void reset() {
        if(this.currentTask != null) {
            this.currentTask.cancel();
            this.currentTask = null;
        }

        this.loader.state = MediaGroupType.NONE;
    }
}
