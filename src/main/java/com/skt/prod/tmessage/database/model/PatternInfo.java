/*
 * Turns a JSON object carrying PATTERN_ID, COMPANY_ID and CATEGORY_ID into a small holder of those
 * three ids.
 */
package com.skt.prod.tmessage.database.model;

import org.json.JSONObject;

public final class PatternInfo {
    private static String empty = "";


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 패턴 ID.
     */
    public long patternId;


    /**
     * 회사 ID.
     */
    public long companyId;


    /**
     * 카테고리 ID.
     */
    public long categoryId;


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Method
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * JSON 객체를 PatternInfo 객체로 변환. null이면 null을 반환.
     */
    public static PatternInfo fromJson(final JSONObject object) {
        PatternInfo info;
        if (object == null) {
            info = null;
        } else {
            info = new PatternInfo();
            // optInt gives -1 when a key is absent or its value cannot be read as a number, so -1
            // in any id means the JSON did not supply it; the int result is widened into the long
            // fields.
            info.patternId   = object.optInt("PATTERN_ID", -1);
            info.companyId   = object.optInt("COMPANY_ID", -1);
            info.categoryId  = object.optInt("CATEGORY_ID", -1);
        }
        return info;
    }
}
