/*
 * Null-safe checks and normalizers for strings, collections and contact addresses. The emptiness
 * tests treat null as empty, and isBlank also counts whitespace-only text. The phone checks reject
 * blank input first and then require a full regex match. normalize chooses between removeSpaces
 * and removeSeparators depending on whether the text contains '@'.
 */
package com.skt.prod.comm.lib.util;

import android.content.ContentValues;
import android.os.Environment;

import com.skt.prod.oma.CarrierUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class TextValidator {
    /**
     * Requires a local part of 1 to 256 letters, digits or +._%-, then '@', then a domain whose
     * labels start with a letter or digit, with at least one dot-separated label after the first.
     */
    public static final Pattern emailPattern  = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Matches an optional '+' digits prefix, then optional parenthesized digits, then a body at
     * least three characters long that starts and ends with a digit and may hold '-', space or
     * '.'.
     */
    public static final Pattern phonePattern = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?" + "(\\([0-9]+\\)[\\- \\.]*)?" + "([0-9][0-9\\- \\.]+[0-9])");

    /**
     * An optional prefix of +820, +82, 82 or 0 followed by 1 and one of 0, 1, 6, 7, 8 or 9, then
     * exactly 7 or 8 digits. Because the prefix is optional, bare 7 or 8 digits also match, and
     * any separator makes it fail.
     */
    private static final Pattern mobilePattern = Pattern.compile("^(((?:\\+820)|(?:\\+82)|(?:82)|(?:0))1[016789])?\\d{7,8}$");
    private static final Pattern localNumberPattern = Pattern.compile("(^[23456789]\\d{6,7}$)|(^17\\d{5,6}$)");
    private static final Pattern internetPhonePattern = Pattern.compile("^((?:\\+82)|(?:82)|(?:0))7[0]\\d{7,8}$");
    /**
     * Requires '0', then one of 2, 31-33, 41-44, 51-55, 61-64 or 70, then 1 to 8 digits.
     */
    private static final Pattern regionalPattern = Pattern.compile("^0((?:2)|(?:3[123])|(?:4[1234])|(?:5[12345])|(?:6[1234])|(?:70))\\d{1,8}$");
    /**
     * Requires '1', then 541, 633, 655, 677 or 682, then up to 8 digits.
     */
    private static final Pattern representativePattern = Pattern.compile("^1((?:541)|(?:6((?:33)|(?:55)|(?:77)|(?:82))))\\d{0,8}$");

    private static final Pattern letterPattern = Pattern.compile("[A-Za-z]");

    private static final String[] phoneSeparators = new String[]{"-", " ", "(", ")", ".", "\r"};

    private static final String[] spaceSeparators = new String[]{" "};

    public static boolean isEmpty(final CharSequence string) {
        return (string == null || string.length() == 0);
    }

    public static boolean isBlank(final CharSequence string) {
        return (string == null || string.toString().trim().length() == 0);
    }

    public static boolean isNotEmpty(final String string) {
        return (string != null && string.length() > 0);
    }

    public static boolean isEmpty(final byte[] bytes) {
        return (bytes == null) || (bytes.length == 0);
    }

    public static boolean isEmpty(final ContentValues contentValues) {
        return contentValues == null || contentValues.size() == 0;
    }

    /**
     * Two nulls count as equal; otherwise o1.equals decides.
     */
    public static boolean isEqual(final Object o1, final Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        } else if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    public static boolean isEqualIgnoreCase(final String text1, final String text2) {
        if (text1 == null && text2 == null) {
            return true;
        } else if (text1 == null || text2 == null) {
            return false;
        }

        return text1.equalsIgnoreCase(text2);
    }

    /**
     * Unlike String.contains, an empty part gives false.
     */
    public static boolean contains(final String text, final String part) {
        if (isEmpty(text) || isEmpty(part)) {
            return false;
        }
        return text.contains(part);
    }

    public static boolean startsWith(final String text, final String part) {
        if (isEmpty(text) || isEmpty(part)) {
            return false;
        }
        return text.startsWith(part);
    }

    /**
     *
     * @return returns false if storage state is read-only.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean containsLetter(final String text) {
        if (isEmpty(text)) {
            return false;
        }
        // any match within the text, not a full match
        return letterPattern.matcher(text).find();
    }

    public static boolean isValidPhoneNumber(final CharSequence text) {
        if (isBlank(text)) {
            return false;
        }
        return CarrierUtil.isValidNumber(text.toString());
    }

    public static boolean isValidEmail(final CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        return emailPattern.matcher(text).matches();
    }

    public static boolean isMobilePhone(final String text) {
        if (isBlank(text)) {
            return false;
        }
        return mobilePattern.matcher(text).matches();
    }

    public static boolean isRegionalPhone(final String text) {
        if (isBlank(text)) {
            return false;
        }
        return regionalPattern.matcher(text).matches();
    }

    public static boolean isRepresentativePhone(final String text) {
        if (isBlank(text)) {
            return false;
        }
        return representativePattern.matcher(text).matches();
    }

    /**
     * Null, non-numeric and out-of-range text all give 0, which cannot be told apart from a parsed
     * "0".
     */
    public static int toIntOrZero(final String text) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (final Exception ex) {
        }
        return value;
    }

    public static long toLongOrZero(final String text) {
        long value = 0;
        try {
            value = Long.parseLong(text);
        } catch (final Exception ex) {
        }
        return value;
    }

    /**
     * Blank input, including whitespace-only text, gives "" rather than the input.
     */
    public static String removeSeparators(final CharSequence input) {
        if (isBlank(input)) {
            return "";
        }
        String text = input.toString();
        for (String separator : phoneSeparators) {
            text = text.replace(separator, "");
        }
        return text;
    }

    public static String removeSpaces(final CharSequence input) {
        if (isBlank(input)) {
            return "";
        }
        String text = input.toString();
        for (String space : spaceSeparators) {
            text = text.replace(space, "");
        }
        return text;
    }

    /**
     * text must not be null. With an '@' only spaces are removed, so "a b@c" gives "ab@c", while
     * "12-34" gives "1234".
     */
    public static String normalize(final String text) {
        if (text.contains("@") == true) {
            return removeSpaces(text);
        } else {
            return removeSeparators(text);
        }
    }

    /**
     * Encodes one char at a time and sums the byte counts, using EUC-KR for a null or empty
     * charset. An unsupported charset ends the loop at its first char, returning 0. A null string
     * also gives 0.
     */
    public static int byteLength(String string, String charset) {
        charset = isEmpty(charset) ? "EUC-KR" : charset;
        int byteLength = 0;
        if (string == null) return byteLength;
        try {
            for (int index = 0; index < string.length(); index++) {
                final String oneText = String.valueOf(string.charAt(index));
                byteLength += oneText.getBytes(charset).length;
            }
        } catch (UnsupportedEncodingException uee) {}
        return byteLength;
    }

    public static int byteLengthEucKr(final String string) {
        return byteLength(string, "EUC-KR");
    }

    public static boolean isEmpty(final List<?> objects) {
        return objects == null || objects.size() == 0;
    }

    /**
     * Throws for zero arguments and returns true at the first null or whitespace-only text.
     */
    public static boolean anyBlank(final String... texts) {
        if (texts.length == 0) {
            throw new IllegalArgumentException("argument has not to be null or empty");
        }
        for (String text : texts) {
            if (TextValidator.isBlank(text) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null, whitespace-only strings and empty maps or lists count as empty; any other object, even
     * an empty array, gives false.
     */
    public static boolean isEmptyObject(final Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof String == true) {
            final String text = (String) object;
            if (text.trim().length() == 0) {
                return true;
            }
        } else if (object instanceof Map == true) {
            final Map map = (Map) object;
            return map.isEmpty();
        } else if (object instanceof List == true) {
            final List list = (List) object;
            return list.isEmpty();
        }
        return false;
    }
}
