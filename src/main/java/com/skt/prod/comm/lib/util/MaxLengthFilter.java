/*
 * Caps editable text at maxLength characters and shows a toast whenever input is cut. One or two
 * extra characters are allowed when the inserted text or the current content ends in U+119E or
 * U+11A2. filter follows the InputFilter contract: null keeps the proposed change, "" drops it,
 * and a shorter string replaces it. The inherited LengthFilter logic is not called; super(max)
 * only passes the limit to the parent.
 */
package com.skt.prod.comm.lib.util;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;

public final class MaxLengthFilter extends InputFilter.LengthFilter {
    private final int maxLength;
    private final String overMessage;

    public MaxLengthFilter(final int max, final String message) {
        super(max);
        maxLength = max;
        overMessage = message;
    }

    @Override
    public
    CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {

        // 입력값이 Empty 여부와 입력 위치가 삭제인지 여부에 따라 작업 진행
        if (TextValidator.isEmpty(source) && dstart == dend) {
            // An empty source with an empty replaced range changes nothing, so the edit is
            // accepted as is.
            return null;
        }
        // 입력Val 길이
        final String deleteText = source.subSequence(start, end).toString(); // 이벤트 입력 값
        // prevText and nextText are the parts of dest that survive the edit; the replaced range
        // dstart..dend does not count toward the limit.
        final String prevText = dest.subSequence(0, dstart).toString(); // 이벤트 입력 전 값
        final String nextText = dest.subSequence(dend, dest.length()).toString(); // 이벤트 입력
                                                                                  // 후 값

        // 마지막 글자가 U+119E 또는 U+11A2 인 경우 남은 길이를 1 늘린다.
        char prevStartChar = 0x00;
        char nextEndChar = 0x00;
        int deletCharLength = 0;
        int jamoCount = 0;

        deletCharLength = deleteText.length();
        if (deletCharLength > 0) {
            prevStartChar = deleteText.charAt(deletCharLength - 1);
            if (prevStartChar == 0x119e || prevStartChar == 0x11a2) {
                jamoCount++;
            }
        }
        if (dest.length() > 0) {
            nextEndChar = dest.charAt(dest.length() - 1);
            if (nextEndChar == 0x119e || nextEndChar == 0x11a2) {
                jamoCount++;
            }
        }
        // This is the room left for the new text. Example: maxLength 10, dest "abcdefgh" with the
        // cursor at the end, and "xyz" typed gives restMax = 10 - (8 + 0) + 0 = 2.
        int restMax = maxLength - (prevText.length() + nextText.length()) + jamoCount;

        // With no room at all, the whole insertion is dropped.
        if (restMax <= 0) {
            AppToast.showToast(overMessage == null ? Html.fromHtml(TApplication.getInstance()
                    .getString(R.string.toast_msg_over_max_length_input, maxLength)) : overMessage,
                    0);
            return "";
        }
        // Trims one char at a time from the end until the text fits; in the example, "xyz" becomes
        // "xy". restMax is at least 1 here, so the loop stops before the text runs out.
        if (restMax < deletCharLength) {
            String subDeleteText = deleteText;
            do {
                if (subDeleteText.length() <= 0) {
                    subDeleteText = null;
                    break;
                }
                subDeleteText = subDeleteText.substring(0, subDeleteText.length() - 1);
            } while (restMax < subDeleteText.length());
            // 최대 글자수 보다 입력 내용이 클 경우 Toast 를 띄운다
            AppToast.showToast(overMessage == null ? Html.fromHtml(TApplication.getInstance()
                    .getString(R.string.toast_msg_over_max_length_input, maxLength)) : overMessage,
                    0);
            return subDeleteText;
        }

        return null;
    }
}
