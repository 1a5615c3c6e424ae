/*
 * Matches a query of Hangul initial consonants and letters against display text, and builds a
 * highlighted copy of the first match. toSearchChar reduces one character to a search key: a
 * precomposed syllable becomes its initial consonant from CONSONANTS, a consonant jamo stays
 * itself, a Latin letter becomes uppercase, and anything else becomes '#'. containsInitials only
 * reports whether a match exists. highlightMatch repeats the same window scan and returns a
 * HighlightResult whose text carries color and bold spans.
 */
package com.skt.prod.comm.lib.util;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.HashMap;
import java.util.Locale;

public final class HangulSearch {
    /* 한글 초성 */
    private
    static final char[] CONSONANTS = {
            /* 0x31xx - HANGUL COMPATIBILITY JAMO */
            0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146,
            0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e
    };
    /**
     * Reverse lookup from a compatibility jamo to its position in CONSONANTS, filled once by the
     * static block. A key being present is also how isConsonant and toSearchChar recognise an
     * initial consonant.
     */
    private
    static final HashMap<Character, Integer> CONSONANT_INDEX = new HashMap<Character, Integer>();
    static {
        for (int i = 0; i < CONSONANTS.length; ++i) {
            CONSONANT_INDEX.put(CONSONANTS[i], i);
        }
    }

    /**
     * Returns the search key of the first character as a one-character string, or "" when
     * TextValidator.isEmpty reports the input empty. toSearchChar never returns 0 for a real
     * character, so every non-empty input yields one character, such as "#" for a digit.
     */
    public
    static String getInitialConsonant(final String string) {
        char init = 0;
        if (!TextValidator.isEmpty(string)) {
            init = toSearchChar(string.charAt(0));
        }
        return (init == 0) ? "" : Character.toString(init);
    }

    private
    static char toSearchChar(final int c) {
        // Each initial consonant covers a block of 21 vowels × 28 finals = 588 syllables, so
        // dividing the offset from 0xAC00 gives the CONSONANTS index. For 까 (0xAE4C) the offset is
        // 588, the index is 1, and the key is 0x3132.
        if (0xac00 <= c && c <= 0xd7a3) {
            // 0xac00 - 0xd7a3 (가 ~ 힣)
            final int index = (c - 0xac00) / (21 * 28);
            return CONSONANTS[index];
        } else if (0x1100 <= c && c <= 0x11ff
                || 0x3130 <= c && c <= 0x318f) {
            // Hangul Jamo (0x1100 ~ 0x11FF)
            // Hangul Compatibility Jamo (0x3130 ~ 0x318f)
            if (CONSONANT_INDEX.get((char)c) != null) {
                // A jamo that is one of the 19 initials in CONSONANT_INDEX is its own key.
                return (char)c;
            } else {
                // Every other jamo in the two ranges maps to 0x314E, the last entry of CONSONANTS.
                // This includes vowels and all 0x11xx conjoining jamo, since CONSONANT_INDEX holds
                // only 0x31xx code points.
                return 0x314e;
            }
        } else if (c >= 'a' && c <= 'z') {
            // Normalize lowercase to uppercase
            return (char)(c - 32);
        } else if (c >= 'A' && c <= 'Z') {
            return (char)c;
        }
        // Digits, symbols and any other script share the '#' bucket.
        return '#'; // hash
    }

    private static boolean isHangulSyllable(char c) {
        return ('\uAC00' <= c && c <= '\uD7A3');
    }

    /**
     * True only for the 19 compatibility-jamo initials, not for conjoining jamo or vowels.
     */
    private static boolean isConsonant(char c) {
        return CONSONANT_INDEX.get(c) != null;
    }

    /**
     * Slides a window of initials.length() over text and returns true at the first start where
     * every position matches. A query consonant against a precomposed syllable compares the
     * syllable's initial; every other pair must be the identical char, so Latin case matters here.
     * For text "한국" and initials "ㅎㄱ", start 0 matches both. An empty initials string matches at
     * start 0, and initials longer than text return false without scanning.
     */
    public static boolean containsInitials(String text, String initials) {
        final int maxStart = text.length() - initials.length();
        final int initLength = initials.length();
        if (maxStart >= 0) {
            for (int idx = 0; idx <= maxStart; ++idx) {
                int k = 0;
                for (; k < initLength; ++k) {
                    if (isConsonant(initials.charAt(k)) && isHangulSyllable(text.charAt(idx + k))) {
                        if (toSearchChar(text.charAt(idx + k)) != initials.charAt(k))
                            break;
                    } else if (text.charAt(idx + k) != initials.charAt(k))
                        break;
                }
                // k reaches initLength only when the inner loop ran to the end without a break.
                if (k == initLength) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same window scan as containsInitials, but compares non-consonant pairs after
     * uppercasing both strings with the default locale, so Latin letters match regardless of case.
     * On the first full match it returns text as head + highlighted run + tail. For "대한민국" with
     * "ㅎㅁ", start 0 fails on 대, and start 1 gives head "대", run "한민" and tail "국". With no match,
     * matched is false and result holds the plain text.
     */
    public static HighlightResult highlightMatch(String text, String initials, int highlightColor) {
        HighlightResult highlightResult = new HighlightResult();
        SpannableStringBuilder spannableText = new SpannableStringBuilder();

        int matchStart = -1;
        int matchEnd = -1;
        int k;

        final int maxStart = text.length() - initials.length();
        final int initLength = initials.length();
        if (maxStart >= 0) {
            for (int idx = 0; idx <= maxStart; ++idx) {
                // Reset for each start position so a partial match from an earlier window leaves
                // no start or end behind.
                matchStart = -1;
                matchEnd = -1;
                String headString = "";
                String highlightString = "";
                for (k = 0; k < initLength; ++k) {
                    // matchEnd tracks the text index under test; after a full match it is the last
                    // matched index.
                    matchEnd = idx + k;
                    boolean charMatch = false;
                    if (isConsonant(initials.charAt(k)) && isHangulSyllable(text.charAt(idx + k))) {
                        if (toSearchChar(text.charAt(idx + k)) == initials.charAt(k))
                            charMatch = true;
                    } else {
                        // Positions in the uppercased copies are read with the same indexes as the
                        // original strings.
                        String strText = text.toUpperCase(Locale.getDefault());
                        String strInit = initials.toUpperCase(Locale.getDefault());
                        if (strText.charAt(idx + k) == strInit.charAt(k))
                            charMatch = true;
                    }
                    if (charMatch) {
                        // At index 0 there is no head to capture. Otherwise the head is cut once,
                        // at the first matched char of this window, while matchStart is still -1.
                        if (matchEnd == 0) {
                            // 매칭으로 처음 시작한 경우(문자열 처음부터)
                            highlightString += text.substring(0, 1);
                        } else {
                            // 매칭으로 처음 시작하지 않은 경우
                            if (matchStart == -1)
                                headString = text.substring(0, matchEnd);
                            // Matched characters are consecutive, so the run equals
                            // text.substring(matchStart, matchEnd + 1).
                            highlightString += text.substring(matchEnd, matchEnd + 1);
                        }
                        if (matchStart == -1)
                            matchStart = matchEnd;
                    } else {
                        break;
                    }
                }
                if (k == initLength) {
                    // k is reused as the index right after the match, where the tail starts.
                    k = matchEnd + 1;
                    String tailString = text.substring(k);
                    spannableText.append(headString);
                    final int highlightLength = highlightString.length();
                    SpannableString highlightSpan = new SpannableString(highlightString);
                    // Both spans cover the whole run and are exclusive at each end, so text later
                    // inserted at its edges stays unstyled.
                    highlightSpan.setSpan(new ForegroundColorSpan(highlightColor), 0, highlightLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    highlightSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, highlightLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.append(highlightSpan);
                    spannableText.append(tailString);
                    highlightResult.matched = true;
                    highlightResult.result = spannableText;
                    return highlightResult;
                }
            }
            // 초성 매칭이 없었음
            highlightResult.matched = false;
            spannableText.append(text);
            highlightResult.result = spannableText;
            return highlightResult;
        } else {
            // 초성 길이가 텍스트 길이보다 큰 경우
            spannableText.append(text);
            highlightResult.matched = false;
            highlightResult.result = spannableText;
            return highlightResult;
        }
    }
}
