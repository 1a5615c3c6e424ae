/*
 * Static helpers for identifying the app and device, version and update checks, number and text
 * formatting, URI authority tests, soft keyboard control, reflection access, device state queries,
 * phone number matching and name ordering. Several helpers share lazily built static state. The
 * version name cache feeds getUserAgent, buildClientInfo and needsAppUpdate. The three
 * DecimalFormat instances are created on first use and then reused. The own phone number cache is
 * read and written under phoneHashLock. Many helpers catch exceptions and return a default such as
 * null, false or 0 instead of throwing.
 */
package com.skt.prod.tmessage.attachment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.skt.prod.comm.lib.data.model.DeviceLogRecord;
import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public final class AppUtils {
    private static final String[] systemSettingKeys = { "adb_enabled", "background_data", "default_input_method", "enabled_input_methods", "location_providers_allowed" };
    private static final String[] alwaysFinishSettings = { "always_finish_activities" };

    private static String emptyValue = "";

    /**
     * Each format is built the first time its formatting method runs and is reused after that;
     * none of them is shared between methods.
     */
    private static DecimalFormat integerFormat = null;
    private static DecimalFormat decimalFormat = null;
    private static DecimalFormat groupedIntegerFormat = null;

    /**
     * Filled from the package info by getAppVersionName and kept for later calls; while it is null
     * or empty, each call queries the package manager again.
     */
    private static String cachedVersionName = null;

    /**
     * Holds the formatted own phone number used by isOwnPhoneNumber; it is computed only while
     * null, and it is read and written only inside phoneHashLock.
     */
    private static String cachedPhoneHash = null;

    private static final Object phoneHashLock = new Object();

    /**
     * Matches a plus sign followed by 15 to 19 and exactly six more digits, so "+15881234" matches
     * but "+158812345" does not.
     */
    private static final Pattern representativeNumberPattern = Pattern.compile("^\\+(15|16|17|18|19)\\d{6}$");

    /**
     * Produces model/Android<release>/<versionName> plus a fixed suffix, or just
     * model/Android<release> when no version name can be read.
     */
    public static String getUserAgent() {
        String versionName = getAppVersionName();

        if (!TextValidator.isBlank(versionName))
            return DeviceProfile.model + "/" + getOsVersionString() + "/" + versionName + ".tmessage.531.6248f26";

        return DeviceProfile.model + "/" + getOsVersionString();
    }

    private static String getOsVersionString() {
        return "Android" + Build.VERSION.RELEASE;
    }

    /**
     * Seeds Random with the current time, draws an int in [0, Integer.MAX_VALUE), MD5-hashes its
     * decimal text and returns 32 lowercase hex digits; two calls within the same millisecond
     * return the same hash.
     */
    public static String getRandomHash() {
        long seed = System.currentTimeMillis();
        int n = 0x7FFFCFC6;

        try {
            Random rn = new Random(seed);
            n = rn.nextInt(Integer.MAX_VALUE);
        }
        catch (Exception e) {
            // skip
        }

        // Returned unchanged if the digest step throws.
        String result = "4980ff5ccd1a4ebd4d45817861bf37fc";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(String.valueOf(n).getBytes());

            StringBuilder hexString = new StringBuilder();

            for (byte aDigest : digest) {
                // Adding 0x100 forces three hex digits so the leading zero survives; byte 0x0A
                // becomes 0x10A, "10a", and substring(1, 3) keeps "0a".
                hexString.append(Integer.toHexString(0x0100 + (aDigest & 0x00FF)).substring(1, 3));
            }

            result = hexString.toString();
        }
        catch (Exception e) {
            // skip
        }

        return result;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static DeviceLogRecord buildClientInfo(String timestamp) {
        DeviceLogRecord deviceLogRecord = new DeviceLogRecord();

        String phoneNumber = NetworkHelper.getPhoneNumber();
        String deviceModelName = DeviceProfile.manufacturer + "__" + DeviceProfile.model;
        String sdkVersion = DeviceProfile.getInstance().apiVersion + "__" + Build.DISPLAY;

        String appVersion = getAppVersionName();

        // An empty version name is reported as "unknown" before the fixed suffix is appended, so
        // the app version field is never just the suffix.
        if (TextValidator.isEmpty(appVersion))
            appVersion = "unknown";

        appVersion += ".tmessage.531.6248f26";

        String marketType = "gp";

        String carrier = null;

        // Operator types 3, 4 and 5 map to fixed carrier names; any other type uses the network
        // operator name reported by DeviceProfile.
        switch (DeviceProfile.getInstance().operatorType) {
            case 3:
                carrier = "SKTelecom";
                break;
            case 4:
                carrier = "KT";
                break;
            case 5:
                carrier = "LGT";
                break;
            default:
                carrier = DeviceProfile.getInstance().networkOperatorName;
        }

        int densityDpi = TApplication.getInstance().getResources().getDisplayMetrics().densityDpi;

        String networkType = NetworkHelper.getNetworkTypeName();

        String via = "release";
        String buildIncremental = Build.ID + "/" + Build.VERSION.INCREMENTAL;

        deviceLogRecord.timestamp = timestamp;
        deviceLogRecord.deviceId = 0;
        deviceLogRecord.phoneNumber = phoneNumber;
        deviceLogRecord.deviceModelName = deviceModelName;
        deviceLogRecord.sdkVersion = sdkVersion;
        deviceLogRecord.appVersion = appVersion;
        deviceLogRecord.marketType = marketType;
        deviceLogRecord.carrier = carrier;
        deviceLogRecord.networkType = networkType;
        deviceLogRecord.densityDpi = densityDpi;
        deviceLogRecord.buildMode = via;
        deviceLogRecord.buildIncremental = buildIncremental;

        return deviceLogRecord;
    }

    /**
     * Reports whether the given package is installed: getApplicationInfo throws
     * NameNotFoundException when it is missing, which leaves info null.
     */
    private static boolean isOneStoreInstalled() {
        PackageManager pm = AppServices.INSTANCE.getPackageManager();

        ApplicationInfo info = null;

        try {
            info = pm.getApplicationInfo("com.skt.skaf.A000Z00040", 0);
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        return info != null;
    }

    /**
     * Returns an ACTION_VIEW intent for the market details page of skuName, or null when no
     * launcher activity resolves for the app's own package or no activity can handle the market
     * URI.
     */
    public static Intent getStoreIntent(String skuName, String storeProductCode) {
        Log.d("tmessage", "TReleaseManager.TARGET_APP_STORE=gp");

        Intent intent = null;
        boolean ok;

        if ("gp".equals("ts")) {
            // ONE store
            if (isOneStoreInstalled() && !TextValidator.isBlank(storeProductCode)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("onestore://common/product/" + storeProductCode));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("onestore://common/"));
                ok = canHandleIntent(i);

                if (!ok)
                    intent = null;
            }

            if (intent != null) {
                return intent;
            }
        }

        // Google Play
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setPackage("com.skt.prod.tmessage");
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = AppServices.INSTANCE.getPackageManager().resolveActivity(mainIntent, 0);  // check if app exists

        if (info != null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + skuName));
            ok = canHandleIntent(intent);

            if (ok)
                return intent;
        }

        return null;
    }

    /**
     * True when at least one activity resolves for the intent, so startActivity on it will not
     * fail for lack of a handler.
     */
    private static boolean canHandleIntent(Intent intent) {
        PackageManager pm = TApplication.getInstance().getPackageManager();
        List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);

        return info != null && info.size() > 0;
    }

    /**
     * The delimiter is a regular expression, so "." or "|" must be escaped; String.split drops
     * trailing empty strings, so "a,b,," gives [a, b]. Empty input gives an empty list.
     */
    public static ArrayList splitToList(String text, String delimiter) {
        ArrayList list = new ArrayList();

        if (TextValidator.isNotEmpty(text)) {
            list.addAll(Arrays.asList(text.split(delimiter)));
        }

        return list;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setViewAlpha(ImageView imageView, float alpha) {
        if (imageView != null) {
            imageView.setAlpha(alpha);
        }
    }

    // 하이픈, 줄바꿈, 공백 문자를 모두 non-breaking 문자로 대체함.
    public static String toNonBreakingText(String text) {
        if (text != null) {
            text = text.replaceAll("-", "\u2011");
            text = text.replace("\n", "\u00A0");
            // Newlines are replaced as well, so the result has no line breaks at all.
            text = text.replaceAll(" ", "\u00A0");
        }

        return text;
    }

    // 정수로 반올림하여 천 단위 구분 문자열로 변환 (10억 이상은 "999,999,999+")
    public static String formatRoundedNumber(double value) {
        // Values of one billion or more are capped; negative values are never capped.
        if (integerFormat == null)
            integerFormat = new DecimalFormat("#,##0");

        String numberText;

        if (value >= 1e9) {
            numberText = "999,999,999+";
        }
        else {
            // Rounds half away from zero on both sides: 2.5 gives 3 and -2.5 gives -3, because the
            // negative value is rounded as positive and the sign is restored.
            double rounded = value > 0 ? Math.round(value) : Math.round(-1 * value) * -1;
            numberText = integerFormat.format(rounded);
        }

        return numberText;
    }

    // 소수점 둘째 자리까지 천 단위 구분 문자열로 변환 (10억 이상은 "999,999,999+")
    public static String formatDecimal(double value) {
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("#,##0.00");

        String numberText;

        if (value >= 1e9) {
            numberText = "999,999,999+";
        }
        else {
            // DecimalFormat rounds to two places with HALF_EVEN, so 1234.5 gives "1,234.50".
            numberText = decimalFormat.format(value);
        }

        return numberText;
    }

    /**
     * Unlike the other two formats, this one forces a comma grouping separator every three digits
     * whatever the default locale uses, so 1234567 always gives "1,234,567".
     */
    public static String formatGroupedInteger(int value) {
        if (groupedIntegerFormat == null) {
            groupedIntegerFormat = new DecimalFormat("#,##0");

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(',');

            groupedIntegerFormat.setGroupingSize(3);
            groupedIntegerFormat.setDecimalFormatSymbols(symbols);
        }

        return groupedIntegerFormat.format(value);
    }

    /**
     * These checks compare only the URI authority; the vCard check below compares a string prefix
     * instead.
     */
    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocumentUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isContactsUri(Uri uri) {
        return "com.android.contacts".equals(uri.getAuthority());
    }

    public static boolean isVcardUri(Uri uri) {
        return uri.toString().startsWith(ContactsContract.Contacts.CONTENT_VCARD_URI.toString());
    }

    /**
     * Posts a ShowKeyboardTask to run 200 ms later on the view's message queue; nothing cancels it
     * if the view goes away first.
     */
    public static void showSoftInputDelayed(View view) {
        if (view != null) {
            ShowKeyboardTask showKeyboardTask = new ShowKeyboardTask(view);
            view.postDelayed(showKeyboardTask, 200);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            AppServices.INSTANCE.getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns the InputMethodManager result, which is false for a null view or when the keyboard
     * was not hidden.
     */
    public static boolean hideSoftInputWithResult(View view) {
        boolean hidden = false;

        if (view != null) {
            hidden = AppServices.INSTANCE.getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return hidden;
    }

    // This method can return null when private field does not exist
    public static Object getPrivateField(Object object, Class clazz, String fieldName) {
        Object fieldValue = null;

        try {
            Field field = clazz.getDeclaredField(fieldName);

            field.setAccessible(true);
            fieldValue = field.get(object);
        }
        catch (Exception e) {
            // skip
        }

        return fieldValue;
    }

    /**
     * Every failure, including a missing field or a type mismatch, is ignored and leaves the field
     * unchanged.
     */
    public static void setPrivateField(Object object, Class clazz, String fieldName, Object fieldValue) {
        try {
            Field field = clazz.getDeclaredField(fieldName);

            field.setAccessible(true);
            field.set(object, fieldValue);
        }
        catch (Exception e) {
            // skip
        }
    }

    /**
     * The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, and 0.5 dp at density 1.5
     * gives 0.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, TApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * True when either stored update flag is set or the installed version is older than the latest
     * version kept in preferences.
     */
    public static boolean hasUpdateNotice() {
        return AppPreferences.getInstance().getBoolean("preference_help_update_need", false)
                || AppPreferences.getInstance().getBoolean("preference_notice_update_need", false)
                || needsAppUpdate();
    }

    /**
     * An unreadable version name counts as "1.0.0", so any stored latest version above it reports
     * an update.
     */
    public static boolean needsAppUpdate() {
        String currentVersion = getAppVersionName();

        if (TextValidator.isEmpty(currentVersion))
            currentVersion = "1.0.0";

        String latestVersion = AppPreferences.getInstance().getAppLatestVersion();

        // Versions are compared part by part as numbers.
        return AppStateManager.compareVersions(currentVersion, latestVersion) < 0;
    }

    public static String getAppVersionName() {
        if (TextValidator.isEmpty(cachedVersionName)) {
            PackageInfo packageInfo = getPackageInfo();

            if (packageInfo != null) {
                cachedVersionName = packageInfo.versionName;
            }
            else {
                cachedVersionName = null;
            }
        }

        return cachedVersionName;
    }

    private static PackageInfo getPackageInfo() {
        PackageInfo info = null;

        try {
            info = AppServices.INSTANCE.getPackageManager().getPackageInfo(TApplication.getInstance().getPackageName(), 0);
        }
        catch (Exception e) {
            // skip
        }

        return info;
    }

    /**
     * A null exception is replaced with a new one, so the trace shows the caller's stack. If
     * printing fails, the fallback joins the current stack frames with no separators; if that
     * fails too, a fixed message is returned.
     */
    public static String getStackTraceText(Exception exception) {
        String stacktraceText = null;

        try {
            if (exception == null)
                exception = new Exception();

            Throwable causeThrowable = exception;

            while (causeThrowable != null) {
                causeThrowable = causeThrowable.getCause();
            }

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            exception.printStackTrace(pw);
            pw.flush();

            stacktraceText = sw.toString();
        }
        catch (Exception e1) {
            try {
                StringBuilder builder = new StringBuilder();

                StackTraceElement[] elements = new Exception().getStackTrace();

                for (StackTraceElement element : elements) {
                    builder.append(element.toString());
                }

                stacktraceText = builder.toString();
            }
            catch (Exception e2) {
                stacktraceText = "Failed to get stack trace";
            }
        }

        return stacktraceText;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
        else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Before Lollipop every caller counts as primary; otherwise only user id 0 does.
     */
    public static boolean isPrimaryUser() {
        return !isLollipopOrLater() || getCurrentUserId() == 0;
    }

    /**
     * Reads UserHandle.myUserId through reflection; below Jelly Bean MR1, or when the call fails
     * or returns a non-Integer, the id stays 0 and the caller is treated as primary.
     */
    private static int getCurrentUserId() {
        int currentUserId = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            currentUserId = 0;
        }
        else {
            Object returnObject = null;

            try {
                Class c = Class.forName("android.os.UserHandle");
                Method method = c.getMethod("myUserId");
                returnObject = method.invoke(null);

                if (returnObject instanceof Integer) {
                    currentUserId = ((Integer) returnObject).intValue();
                }
            }
            catch (Exception e) {
                // skip
            }
        }

        return currentUserId;
    }

    /**
     * Roaming is reported only when Wi-Fi is not connected and the telephony service says the
     * network is roaming.
     */
    public static boolean isRoamingOnMobile() {
        return !AppServices.INSTANCE.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
                && AppServices.INSTANCE.getTelephonyManager().isNetworkRoaming();
    }

    /**
     * Blank text, or text containing "@", is never treated as a phone number. Otherwise both
     * numbers pass through PhoneNumberFormatter.formatPhoneNumber and are compared with equals.
     */
    public static boolean isOwnPhoneNumber(String text) {
        boolean isOwn = false;

        if (TextValidator.isBlank(text)) {
            return isOwn;
        }
        else if (text.contains("@")) {
            return isOwn;
        }

        synchronized (phoneHashLock) {
            if (cachedPhoneHash == null) {
                String ownPhoneNumber = NetworkHelper.getPhoneNumber();

                TelephonyManager telephonyManager = AppServices.INSTANCE.getTelephonyManager();

                // The stored preference number is used only when the SIM reports no number and is
                // neither absent nor ready.
                if (TextValidator.isBlank(ownPhoneNumber)
                        && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT
                        && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)
                    ownPhoneNumber = AppPreferences.getInstance().getPhoneNumber();

                cachedPhoneHash = PhoneNumberFormatter.formatPhoneNumber(ownPhoneNumber);
            }

            if (TextValidator.isBlank(cachedPhoneHash)) {
                return isOwn;
            }
        }

        String phoneText = PhoneNumberFormatter.formatPhoneNumber(text);

        if (!TextValidator.isBlank(phoneText)) {
            synchronized (phoneHashLock) {
                isOwn = cachedPhoneHash.equals(phoneText);
            }
        }

        return isOwn;
    }

    /**
     * Only for DeviceProfile category 8192 is the system setting read; a value of 1 means on, and
     * any other value or error gives false.
     */
    public static boolean isGameNoInterruption() {
        boolean isGameNoInterruption = false;

        if (DeviceProfile.getInstance().deviceCategory == 8192)  {
            try {
                String GAME_NO_INTERRUPTION = "game_no_interruption";

                isGameNoInterruption = (1 == Settings.System.getInt(TApplication.getInstance().getContentResolver(), GAME_NO_INTERRUPTION, 0));
            }
            catch (Exception e) {
                // skip
            }
        }

        return isGameNoInterruption;
    }

    /**
     * Null or empty names sort after non-empty ones. Otherwise the first character's category
     * decides, and the collator is used only when both categories match. Example: a name starting
     * with a Hangul syllable (category 2) sorts before "Kim" (category 3), so the result is -1.
     */
    public static int compareNames(Collator collator, String left, String right) {
        if ((left == null || left.length() == 0) && (right == null || right.length() == 0))
            return 0;
        else if (left == null || left.length() == 0)
            return 1;
        else if (right == null || right.length() == 0)
            return -1;

        // other < number < hangul < alphabet
        int leftCategory = getCharCategory(left);
        int rightCategory = getCharCategory(right);

        if (leftCategory < rightCategory)
            return -1;

        if (rightCategory < leftCategory)
            return 1;

        return collator.compare(left, right);
    }

    /**
     * Categories are 1 for ASCII digits, 2 for Hangul compatibility jamo and syllables, 3 for
     * ASCII letters and 0 otherwise.
     */
    private static int getCharCategory(String name) {
        char[] cp = name.substring(0, 1).toCharArray();

        if (cp[0] >= '0' && cp[0] <= '9')
            return 1;
        else if ((cp[0] >= 0x3131 && cp[0] <= 0x3163) || (cp[0] >= 0xac00 && cp[0] <= 0xd7a3))
            return 2;
        else if ((cp[0] >= 0x41 && cp[0] <= 0x5a) || (cp[0] >= 0x61 && cp[0] <= 0x7a))
            return 3;
        else
            return 0;
    }

    /**
     * Strips the plus sign only from short numbers matching the pattern and from exactly "+114":
     * "+15881234" becomes "15881234", while "+821012345678" is returned unchanged.
     */
    public static String normalizePhoneNumber(final String text) {
        if (TextValidator.isNotEmpty(text) && text.startsWith("+") && (representativeNumberPattern.matcher(text).find() || "+114".equals(text)))
            return text.replace("+", "");

        return text;
    }

    public static boolean existsInUri(final Uri uri, final String idColumn) {
        if (uri == null || TextValidator.isBlank(idColumn))
            return false;

        Cursor cursor = null;

        try {
            // LIMIT is appended to the sort order to fetch at most one row. The result depends on
            // whether a cursor came back, not on how many rows it has, and the finally block
            // closes the cursor even after this return.
            cursor = MmsQueryHelper.query(uri, new String[]{idColumn}, null, null, BaseColumns._ID + " DESC LIMIT 1");
            return cursor != null;
        }
        catch (Exception e) {
            // Bypass
        }
        finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return false;
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = AppServices.INSTANCE.getPowerManager();

        // isInteractive exists from KitKat Watch; older platforms use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            return powerManager.isInteractive();
        else
            return powerManager.isScreenOn();
    }
}
