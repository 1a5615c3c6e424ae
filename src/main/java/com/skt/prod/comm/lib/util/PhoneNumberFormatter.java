/*
 * Classifies and normalises Korean phone numbers. getNumberTypeFlags packs its verdict into one
 * int: a type in bits 20-23 (TYPE_MOBILE, TYPE_REGION and other codes), the count of leading
 * characters to cut in bits 12-15, and marker bits below. Two of those markers are
 * FORMAT_USER_GLOBAL for a stripped country code and FORMAT_HAS_AREA for a borrowed area prefix.
 * formatPhoneNumber removes spaces and dashes, passes the number and its flags to
 * applyFormatFlags, and memoises each result in numberCache under cacheLock. The local area prefix
 * and the unknown-sender set are loaded lazily once and kept in static fields.
 */
package com.skt.prod.comm.lib.util;

import android.content.Context;
import android.content.res.Resources;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PhoneNumberFormatter {

    /**
     * Guards numberCache. Lookup and insert take the lock separately, so two threads may format
     * the same number before either stores it.
     */
    private static final Object cacheLock = new Object();
    private static HashMap<String, String> numberCache = new HashMap<String, String>();

    /**
     * True only for the three-digit numbers 111, 112, 113, 117, 118, 119, 122, 125 and 911; null
     * and other lengths are false.
     */
    public static boolean isServiceNumber(String number) {
        if (number != null) {
            if (number.length() == 3) {
                if (number.startsWith("11")) {
                    switch (number.charAt(2)) {
                        case '2':
                        case '3':
                        case '7':
                        case '8':
                        case '9':
                        case '1':
                            return true;
                    }
                    return false;
                } else if (number.startsWith("12")) {
                    switch (number.charAt(2)) {
                        case '2':
                        case '5':
                            return true;
                    }
                    return false;
                } else if (number.equals("911")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests run in a fixed order and the first hit decides. Plain 10–11 char mobile or area-code
     * numbers return early with offset 0, then come unknown senders, "group:" ids, service numbers
     * and one fixed number. Everything else goes through country-code, feature-code and
     * special-number stripping. Example: "01012345678" hits the mobile prefix test and returns
     * 0x200000.
     */
    public static
    int getNumberTypeFlags(final String sourceNumber) {
        int k;
        // Empty input or a leading '-' short-circuits with 8388608 before any parsing.
        int knownFlags = (TextValidator.isEmpty(sourceNumber) || sourceNumber.startsWith("-")) ? 8388608 : 0;
        if (knownFlags != 0) {
            return knownFlags;
        }

        int offset = 0;
        String realNumber = sourceNumber;
        final int length = realNumber.length();

        int flags;
        // Needs a known 3-digit prefix and 10 or 11 chars in total, so a 12-char string with the
        // same prefix falls through to the later checks.
        if (length >= 10 && length <= 11 && mobilePrefixSet.contains(realNumber.substring(0, 3))) {
            flags = 2097152;//TYPE_MOBILE
        }
        else if (length >= 9 && length <= 10 && realNumber.startsWith("02")) {
            flags = 1048576;//TYPE_REGION
        }
        else if (length >= 10 && length <= 11 && areaCodeSet.contains(realNumber.substring(0, 3))) {
            flags = 1048576;//TYPE_REGION
        }
        else if (isUnknownSender(realNumber)) {
            flags = 8388608;
        } else if(realNumber.startsWith("group:")) {
            flags = 9437184;
        }
        else if (isServiceNumber(realNumber)) {
            flags = 3145728;
        }
        else if (realNumber.equals("1521044")) {
            flags = 4194304;
        }
        else {
            //Check Country Code
            for (final String cc : COUNTRY_CODE_PREFIXES) {
                // The first matching prefix wins and its length becomes the offset. Bit 2
                // (FORMAT_USER_GLOBAL) marks that a leading 0 must be restored.
                // A bare code with no '+' or leading '0' is not taken from an eight-digit local
                // number.
                if (realNumber.startsWith(cc)
                        && (cc.charAt(0) == '+' || cc.charAt(0) == '0' || realNumber.length() > 8)) {
                    offset = cc.length();
                    realNumber = realNumber.substring(offset);
                    knownFlags = 2;
                    break;
                }
            }

            // Only numbers with no Korean prefix reach this: any other '+' number, or a 1579
            // number longer than 10 chars, is international with offset 0.
            if (offset == 0 && (realNumber.startsWith("+") || (realNumber.startsWith("1579") && realNumber.length() > 10))) {
                return 5242880;// TYPE_INTERNATIONAL
            }

            // Check Feature Code
            if (realNumber.startsWith("#")) {
                realNumber = realNumber.substring(1);
                offset += 1;
                if (realNumber.length() > 6) {
                    knownFlags = 8;
                } else {
                    knownFlags = 256;
                }
            } else if (realNumber.startsWith("***")) {
                realNumber = realNumber.substring(3);
                offset += 3;
                if (realNumber.length() > 6) {
                    knownFlags = 16;
                } else {
                    knownFlags = 1024;
                }
            } else if (realNumber.startsWith("*")) {
                // For a '*' code containing '#', everything up to and including the first '#' is
                // cut; "*23#0101234567" moves offset by 4.
                if (realNumber.contains("#")) {
                    k = realNumber.indexOf("#") + 1;
                    realNumber = realNumber.substring(k);
                    offset += k;
                    knownFlags = 512;
                } else if (realNumber.startsWith("*71") && realNumber.length() > 3) {
                    realNumber = realNumber.substring(3);
                    offset += 3;
                    knownFlags = 1024;
                } else if (realNumber.startsWith("*281")) {
                    realNumber = realNumber.substring(4);
                    offset += 4;
                    knownFlags = 2048;
                } else {
                    // A '*' code that fits none of the known shapes returns now, with 0x600100 and
                    // the offset so far.
                    return offset << 12 & FORMAT_OFFSET_MASK | 0x600100;
                }
            }

            // After a country code the national number gets its leading 0 back: "+821012345678"
            // becomes "01012345678" with offset 3.
            if ((knownFlags & 2) != 0 && !realNumber.startsWith("0")) {
                realNumber = "0" + realNumber;
            } else if (TextValidator.isRepresentativePhone(realNumber)) {
                // A representative number of four chars or fewer returns at once; a longer one has
                // its first 4 chars cut and is marked 2048.
                if (realNumber.length() <= 4) {
                    return offset << 12 & FORMAT_OFFSET_MASK | 0x600020;
                }

                realNumber = realNumber.substring(4);
                offset += 4;
                knownFlags = 2048;
            }


            // k is taken once here and is not updated by the special-number strip below, so later
            // length tests see the length before that strip.
            k = realNumber.length();

            // Delete Common Prefix
            if (realNumber.startsWith("0") && (k == 10 || k == 11)) {
                int i = 0;
                if (realNumber.charAt(1) == '2') {
                    i = 2;
                } else if (areaCodeSet.contains(realNumber.substring(0, 3))) {
                    i = 3;
                }

                if (i > 0) {
                    final String strip = realNumber.substring(i);
                    int special = specialNumberSet.contains(strip.substring(0, 4)) ? 1 : 0;
                    if (special != 0) {
                        realNumber = strip;
                        offset += i;
                        knownFlags = 4;
                    }
                }
            } else if (k == 8 && specialNumberSet.contains(realNumber.substring(0, 4))) {
                knownFlags = 4;
            }

            if (realNumber.startsWith("0") && k >= 2) {
                // A remainder starting with "00" is classed TYPE_INTERNATIONAL regardless of its
                // length.
                if (realNumber.charAt(1) == '0') {
                    flags = offset << 12 & FORMAT_OFFSET_MASK
                            | knownFlags
                            | TYPE_INTERNATIONAL;

                    return flags;
                }
                // Numbers starting with 0 that are 10–11 chars with '1' second go to the mobile
                // check; all others go to the regional check. A number failing its check falls
                // through to the generic result at the end.
                if (k < 10 || k > 11 || realNumber.charAt(1) != '1') {
                    if (TextValidator.isRegionalPhone(realNumber)) {
                        flags = offset << 12 & FORMAT_OFFSET_MASK
                            | knownFlags
                            | TYPE_REGION;

                        return flags;
                    }
                } else if (TextValidator.isMobilePhone(realNumber)) {
                        flags = offset << 12 & FORMAT_OFFSET_MASK
                                | knownFlags
                                | TYPE_MOBILE;

                        return flags;
                }
            } else if (realNumber.startsWith("1")) { //Format 1-X
                if (k >= 7) {
                    isReservedNumber(realNumber);
                }
            }

            // If the number with the device's area prefix passes isMobilePhone, FORMAT_HAS_AREA
            // tells applyFormatFlags to add that prefix again, because formatting starts from the
            // unprefixed input.
            if (k == 8 && (realNumber.startsWith("17") || realNumber.charAt(0) >= 50)) {
                // 17 또는 '2' 이상으로 시작하는 8자리 번호는 지역번호를 붙여 확인
                realNumber = getLocalAreaPrefix() + realNumber;
                if (TextValidator.isMobilePhone(realNumber)) {
                        knownFlags |= FORMAT_HAS_AREA;
                        flags = offset << 12 & FORMAT_OFFSET_MASK | knownFlags | TYPE_MOBILE;

                        return flags;
                }
            }

            // Everything unmatched ends with type 0x600000 plus the offset and markers collected
            // so far. For "+82215881234" that is 5 << 12 | 4 | 0x600000 = 0x605004.
            flags = offset << 12 & FORMAT_OFFSET_MASK
                    | knownFlags
                    | 0x600000;

            return flags;
        }

        // Reached only by the early prefix, unknown-sender, group, service and fixed-number
        // branches.
        return flags;
    }

    /**
     * Blank input and anything containing '@' are returned untouched and not cached. Other results
     * are cached under the original string, except a blank formatting result, which returns the
     * input without caching.
     */
    public static
    String formatPhoneNumber(final String sourceNumber) {
        if (TextValidator.isBlank(sourceNumber) || sourceNumber.contains("@")) {
            return sourceNumber;
        }

        synchronized (cacheLock) {
            if(numberCache.containsKey(sourceNumber)) {
                return numberCache.get(sourceNumber);
            }
        }

        String result;
        // DeviceProfile information, emergency and presidential numbers are kept exactly as given.
        if (isKnownNumber(sourceNumber)) {
            result = sourceNumber;
        } else {
            // Spaces and dashes are removed before classification, so "010-1234-5678" and
            // "01012345678" yield the same result, though each is cached under its own key.
            final String realNumber = sourceNumber
                    .replace(" ", "")
                    .replace("-", "");
            final int flag = getNumberTypeFlags(realNumber);
            result = applyFormatFlags(realNumber, flag);

            if (TextValidator.isBlank(result)) {
                return sourceNumber;
            }
        }

        synchronized (cacheLock) {
            numberCache.put(sourceNumber, result);
        }

        return result;
    }

    /**
     * Rebuilds the display number from the flags: cut the offset, restore a leading 0 or prepend
     * the local area prefix, and return that. Offsets of 0 and 1 leave the number whole. When
     * marker 4 is set, or the type holds neither the 0x200000 nor the 0x100000 bit, realNumber
     * comes back unchanged. Example with 0x203002 for "+821012345678": cutting 3 gives
     * "1012345678", and the FORMAT_USER_GLOBAL bit adds "0", giving "01012345678".
     */
    public static
    String applyFormatFlags(final String realNumber, final int flag) {
        if (realNumber == null) {
            return null;
        }

        String targetNumber;
        final int offset = (flag & FORMAT_OFFSET_MASK) >> 12;
        if (offset > 1) {
            targetNumber = realNumber.substring(offset);
        } else {
            targetNumber = realNumber;
        }

        // These are bit tests, not type comparisons. 0x300000, 0x500000, 0x600000 and 0x900000
        // share a bit with TYPE_MOBILE or TYPE_REGION and enter too, while 0x400000 and 0x800000
        // do not.
        if ((flag & TYPE_MOBILE) > 0 || (flag & TYPE_REGION) > 0) {
            if ((flag & FORMAT_USER_GLOBAL) != 0 && !targetNumber.startsWith("0")) {
                // An 8-digit special number is left without the added 0.
                if (targetNumber.length() == 8 && specialNumberSet.contains(targetNumber.substring(0, 4))) {
                } else {
                targetNumber = "0" + targetNumber;
                }
            } else if ((flag & FORMAT_HAS_AREA) != 0) {
                targetNumber = getLocalAreaPrefix() + targetNumber;
            }

            if ((flag & 4) <= 0) {
                // A 9-char string of '+' plus a special number loses its '+'.
                if (targetNumber.startsWith("+") && targetNumber.length() == 9 && specialNumberSet.contains(targetNumber.substring(1, 5))) {
                    return targetNumber.replace("+", "");
                } else {
                    return targetNumber;
                }
            }
        }

        return realNumber;
    }

    private static String cachedLocalPrefix = null;

    /**
     * Derived once from the device line number. A national number gives its first 3 chars, a "+82"
     * number gives "0" plus the next two digits ("+821012345678" gives "010"), and anything else
     * gives "". The empty result is cached too, so the line number is not read again.
     */
    private static
    String getLocalAreaPrefix() {
        if (cachedLocalPrefix == null) {
            final String lineNumber = NetworkHelper.getPhoneNumber();

            if (TextValidator.isEmpty(lineNumber)) {
                cachedLocalPrefix = "";
            } else if (!lineNumber.startsWith("+") && lineNumber.length() > 3) {
                cachedLocalPrefix = lineNumber.substring(0, 3);
            } else if (lineNumber.startsWith("+82") && lineNumber.length() > 5) {
                cachedLocalPrefix = "0" + lineNumber.substring(3, 5);
            } else {
                cachedLocalPrefix = "";
            }
        }

        return cachedLocalPrefix;
    }

    /**
     * Blank input is never known; otherwise DeviceProfile's three checks run in order and any hit
     * returns true.
     */
    public static
    boolean isKnownNumber(final String realNumber) {
        if (TextValidator.isBlank(realNumber)) {
            return false;
        }

        final DeviceProfile deviceProfile = DeviceProfile.getInstance();

        if(deviceProfile.isInformation(realNumber)) {
            return true;
        } else if (deviceProfile.isEmergency(realNumber)) {
            return true;
        } else if (deviceProfile.isPresidential(realNumber)) {
            return true;
        }

        return false;
    }

    /**
     * Compares the whole type nibble, so only results of exactly 0x200000, such as "01012345678",
     * count. 0x600000 results do not count, even though they share the bit.
     */
    public static
    boolean isMobileNumber(final String phoneNumber) {
        final int flag = getNumberTypeFlags(phoneNumber);
        return (flag & 0xf00000) == TYPE_MOBILE;
    }

    // 항상 false 를 반환한다.
    public static
    boolean isReservedNumber(final String phoneNumber) {
        if (TextValidator.isEmpty(phoneNumber)) {
        }
        return false;
    }

    /**
     * Scanned in order by getNumberTypeFlags, and the first match wins. The forms after the first
     * eight appear only here, not in KOREA_COUNTRY_PREFIXES.
     */
    private static final String[] COUNTRY_CODE_PREFIXES = new String[] {
            "+82",
            "+0082",
            "0082",
            "+082",
            "082",
            "82",
            "00682",
            "+00682",
            "00182",
            "00282",
            "00582",
            "00882",
            "0032182",
            "0034582",
            "0036582",
            "0070082",
    };

    private static final int TYPE_MOBILE = 0x200000;
    private static final int TYPE_REGION = 0x100000;
    /**
     * Shares the 0x100000 bit with TYPE_REGION, which matters for the bit tests in
     * applyFormatFlags.
     */
    private static final int TYPE_INTERNATIONAL = 0x500000;

    private static final int FORMAT_HAS_AREA = 1;
    private static final int FORMAT_USER_GLOBAL = 1 << 1;
    // bits 12-15: 앞에서 잘라낼 길이(offset)
    private static final int FORMAT_OFFSET_MASK = 0xf000;

    private static final String[] MOBILE_PREFIXES = new String[] {
            "010",
            "011",
            "016",
            "017",
            "018",
            "019",
    };

/*
 02, 031, 032, 033, 041, 042, 043, 044, 051, 052, 053, 054, 055, 061, 062, 063, 064
*/
    private static final String[] AREA_CODES = new String[] {
            "02",
            "031",
            "032",
            "033",
            "041",
            "042",
            "043",
            "044",
            "051",
            "052",
            "053",
            "054",
            "055",
            "061",
            "062",
            "063",
            "064"
    };

    private final static String[] SPECIAL_NUMBERS = new String[]{
            "1543",
            "1544",
            "1566",
            "1577",
            "1588",
            "1599",

            "1600",
            "1636",
            "1644",
            "1661",
            "1666",
            "1670",
            "1680",
            "1685",
            "1688",

            "1800",
            "1855",
            "1877",
            "1899",
    };

    private static final HashSet<String> specialNumberSet = new HashSet<String>(Arrays.asList(SPECIAL_NUMBERS));
    /**
     * Lookups use a 3-char prefix, so the "02" entry never matches and callers test "02"
     * separately.
     */
    private static final HashSet<String> areaCodeSet = new HashSet<String>(Arrays.asList(AREA_CODES));
    private static final HashSet<String> mobilePrefixSet = new HashSet<String>(Arrays.asList(MOBILE_PREFIXES));
    /**
     * Filled on the first isUnknownSender call from resources; volatile so other threads see the
     * finished set once it is assigned.
     */
    private static volatile HashSet<String> cachedUnknownSenders = null;

    /**
     * Only strings of 11 or more chars are examined. The first Korean prefix found is cut and a
     * leading 0 ensured, so "+821012345678" gives "01012345678". Shorter or unmatched input, null
     * included, is returned as is.
     */
    public static
    String stripCountryCode(final String phoneNumber) {
        String targetNumber = phoneNumber;

        if (targetNumber != null && targetNumber.length() >= 11) {
            for (final String cc : KOREA_COUNTRY_PREFIXES) {
                if (targetNumber.startsWith(cc)) {
                    targetNumber = targetNumber.substring(cc.length());

                    if (targetNumber.startsWith("0")) {

                    } else {
                        targetNumber = "0" + targetNumber;
                    }

                    break;
                }
            }
        }

        return targetNumber;
    }

    /**
     * Strips a Korean prefix like stripCountryCode but always prepends 0, then drops one leading 0
     * and compares with subscriberId. "+821012345678" is compared as "1012345678". Numbers of 7
     * chars or fewer never match.
     */
    public static
    boolean matchesNumber(String phoneNumber, final String subscriberId) {
        if (phoneNumber == null) {
            return false;
        }

        // Source Number에 CountryCode가 붙어 있다면 Strip 해줌
        if (phoneNumber.length() >= 11) {
            for (final String cc : KOREA_COUNTRY_PREFIXES) {
                if (phoneNumber.startsWith(cc)) {
                    phoneNumber = "0" + phoneNumber.substring(cc.length());
                    break;
                }
            }
        }
        if (phoneNumber.length() > 7) {
            phoneNumber = phoneNumber.charAt(0) == '0' ? phoneNumber.substring(1) : phoneNumber;
            return subscriberId.equals(phoneNumber);
        }

        return false;
    }

    /**
     * Cuts "02" or a listed 3-digit area code from inputs longer than 3 chars, so "0311234567"
     * gives "1234567". Other inputs come back unchanged.
     */
    public static
    String stripAreaCode(final String inNumber) {
        if (!TextValidator.isBlank(inNumber) && inNumber.length() > 3) {
            String outNumber = inNumber;
            if (inNumber.startsWith("02")) {
                outNumber = outNumber.substring(2);
            } else if( areaCodeSet.contains(inNumber.substring(0, 3)) ) {
                outNumber = outNumber.substring(3);
            }
            return outNumber;
        }

        return inNumber;
    }

    /**
     * Blank counts as unknown. Otherwise dashes and spaces are removed and the string is
     * lowercased before the set lookup, so resource entries must be in that form to match.
     */
    public static
    boolean isUnknownSender(String number) {
        if (TextValidator.isBlank(number)) {
            return true;
        }

        if (cachedUnknownSenders == null) {
            final Context context = TApplication.getInstance();
            final Resources resources = context.getResources();
            final String[] unknowns = resources.getStringArray(R.array.unknown_sender_array);
            cachedUnknownSenders = new HashSet<String>(Arrays.asList(unknowns));
        }

        try {
            number = number.replace("-", "");
            number = number.replace(" ", "");
            number = number.toLowerCase();
        } catch (final Exception e) {
            // 변환에 실패하면 그대로 비교한다.
        }

        if (cachedUnknownSenders.contains(number)) {
            return true;
        }

        return false;
    }

    private static final String[] KOREA_COUNTRY_PREFIXES = new String[] {
            "+82",
            "+0082",
            "0082",
            "+082",
            "082",
            "82",
            "00682",
            "+00682",
    };

    private static final String[] CBS_KEYWORDS = new String[] {
            "Emergency",
            "#CMAS#CMASALL",
            "kpas_cbs_message",
            "Emergency alert",
            "##KPAS##",
            "##KPAS##4370",
            "##KPAS##4371",
            "##KPAS##4372",
            "Information",
            "Urgency",
    };

    private static final HashSet<String> cbsKeywordSet = new HashSet<String>(Arrays.asList(CBS_KEYWORDS));

    private static final String[] INTERNATIONAL_PREFIXES = new String[] {
            "+",
            "001",
            "002",
            "005",
            "008",
            "00321",
            "00345",
            "00365",
            "00700",
    };

}
