package com.skt.prod.tmessage.activities.messages;

// 로딩 작업의 종류(MMS 파트 로딩, URL 미리보기 로딩)를 구분하는 enum
public enum LoadType {
    /**
     * The type is part of LoadTask's hash, so a message can have one task of each type at a time.
     */
    LOAD_TYPE_MMS_PART,
    LOAD_TYPE_PRE_LOAD_URL
}
