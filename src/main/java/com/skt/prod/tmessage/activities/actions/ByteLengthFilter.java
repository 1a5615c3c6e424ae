/*
 * Limits an edit so the field's text stays within a byte count under a charset, which defaults to
 * KSC5601. For each edit, filter measures the kept text before and after the replaced range and
 * the incoming text with measureLength. It returns "" when no room is left, a shortened prefix of
 * the incoming text when only part fits, or null to accept it unchanged. Whenever input is cut, it
 * shows a toast. measureLength counts with TextValidator's EUC-KR routine for KSC5601 or EUC-KR,
 * and with String.getBytes for any other charset.
 */
package com.skt.prod.tmessage.activities.actions;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.comm.lib.util.TextValidator;

import java.io.UnsupportedEncodingException;

public final class ByteLengthFilter
    implements InputFilter
{

    public ByteLengthFilter(int maxBytes)
    {
        this(maxBytes, "KSC5601");
    }

    private ByteLengthFilter(int maxBytes_, String charset_)
    {
        showErrors = false;
        useKsc = true;
        maxBytes = maxBytes_;
        charset = charset_;
        showErrors = true;
        // useKsc ends up true only when the charset matches KSC5601 or EUC-KR, ignoring case.
        if(!TextValidator.isEqualIgnoreCase("KSC5601", charset) && !TextValidator.isEqualIgnoreCase("EUC-KR", charset))
            useKsc = false;
    }

    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String newString;
        String oldStart;
        String oldEnd;
        int newLength;
        int oldLength;
        int nextLimit;
        CharSequence result;
        newString = source.subSequence(start, end).toString();
        oldStart = dest.subSequence(0, dstart).toString();
        oldEnd = dest.subSequence(dend, dest.length()).toString();
        newLength = measureLength(newString);
        // The replaced range dend..dstart is left out, so overwriting a selection frees its bytes.
        oldLength = measureLength(oldStart) + measureLength(oldEnd);
        // Example with maxBytes 80 and 78 bytes kept: nextLimit is 2. A three-syllable Hangul
        // input of 6 bytes in EUC-KR is too long, so the loop below trims it to 4 bytes, then to 2
        // bytes, and keeps the first syllable.
        nextLimit = maxBytes - oldLength;
        result = null;
        if(nextLimit <= 0)
        {
            if(showErrors)
                AppToast.showToast(com.skt.prod.tmessage.R.string.new_message_over_digit, Toast.LENGTH_SHORT);
            result = "";
        } else
        if(nextLimit < newLength)
        {
            do
            {
                if(newString.length() <= 0)
                {
                    newString = null;
                    break;
                }
                // Trims one char at a time from the end and re-measures until the rest fits in
                // nextLimit.
                newString = newString.substring(0, newString.length() - 1);
                if(nextLimit >= measureLength(newString))
                    break;
            } while(true);
            if(showErrors)
                AppToast.showToast(com.skt.prod.tmessage.R.string.new_message_over_digit, Toast.LENGTH_SHORT);
            result = newString;
        }
        return result;
    }

    private int measureLength(String string)
    {
        int byteLength;
        if(useKsc)
            byteLength = TextValidator.byteLengthEucKr(string);
        else
            try
            {
                byteLength = string.getBytes(charset).length;
            }
            catch(UnsupportedEncodingException e)
            {
                // An unsupported charset name falls back to the platform default encoding.
                byteLength = string.getBytes().length;
            }
        return byteLength;
    }

    private final int maxBytes;
    private final String charset;
    /**
     * Gates the over-limit toast; the public constructor leaves it true.
     */
    private boolean showErrors;
    private boolean useKsc;
}
