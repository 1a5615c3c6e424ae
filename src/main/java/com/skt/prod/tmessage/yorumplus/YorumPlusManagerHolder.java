package com.skt.prod.tmessage.yorumplus;

final class YorumPlusManagerHolder {
    /**
     * Built on first use of this class, which runs the constructor's full cache load.
     */
    static final YorumPlusManager instance = new YorumPlusManager();
}
