package com.skt.prod.tmessage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.skt.prod.tmessage.activities.begin.GrantRuntimePermissionActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Starts the app as Android would, in the Robolectric host (see the README): kept out of the test suite, run by
 * name. It sets up the phone (stand-in stores and server, SIM, process id, SMS radio, install-time permissions),
 * starts the manifest's launcher activity, follows the screens the app opens by itself (and runs the services it
 * starts), allows the permissions on the app's permission screen and agrees to the terms (and the age check) as a user
 * would, and prints each screen with any dialog on top; the user then leaves the app and starts it a second time
 * (then, when given, another app sends the intent of -Dlaunch.action / -Dlaunch.data / -Dlaunch.body).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** The platform's dangerous permissions among those the app asks for: only the user grants them, when the app asks. */
    private static final List<String> DANGEROUS_PERMISSIONS = Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /** The SIM's subscription, the one SMS go out on. */
    private static final int SIM_SUBSCRIPTION = 1;

    /** Services the app has started and not stopped, by class, as Android keeps them running. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int lastStartId;
    /** Screens that finished in onCreate. */
    private static final Set<Activity> unstarted = new HashSet<>();
    /** The radio's message reference, counted per send. */
    private static int messageReference;

    /** Screens in the order they were shown. */
    public final List<Activity> screens = new ArrayList<>();
    /** The screens of this start that are open, the top last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        String data = System.getProperty("launch.data");
        Intent intent = null;
        if (data != null) {
            intent = new Intent(System.getProperty("launch.action", Intent.ACTION_VIEW), Uri.parse(data));
            if (System.getProperty("launch.body") != null) {
                intent.putExtra("sms_body", System.getProperty("launch.body"));
            }
        }
        AppLauncher first = new AppLauncher();
        first.run(null, 12, true);
        first.leave();
        System.out.println("== the user has left the app, whose screens are closed; a second start from the launcher");
        AppLauncher second = new AppLauncher();
        second.run(null, 12, true);
        if (intent != null) {
            second.leave();
            // once the app is set up and the user has made it the phone's SMS app, another app sends it the intent
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("== the user makes the app the default SMS app; then another app sends " + intent
                    + (intent.hasExtra("sms_body") ? " with sms_body" : ""));
            new AppLauncher().run(intent, 12, true);
        }
    }

    /**
     * Sets up the phone as the device and the network would have it: registers the host's stores, starts the server,
     * and gives the SIM, the app's process id, the SMS radio and the permissions granted at install.
     */
    public static void prepareHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String authority : new String[] {"sms", "mms", "mms-sms"}) {
            Robolectric.setupContentProvider(standin.TelephonyStore.class, authority);
        }
        Robolectric.setupContentProvider(standin.ContactsStore.class, android.provider.ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(standin.SoundsStore.class, "media");
        Robolectric.setupContentProvider(standin.BlockedNumbersStore.class, "com.android.blockednumber");
        Robolectric.setupContentProvider(standin.CallLogStore.class, android.provider.CallLog.AUTHORITY);
        Robolectric.setupContentProvider(standin.CarriersStore.class, "telephony");
        standin.ServiceServer.start();
        // the carrier's MMS centre, the SIM's APN that names it and the mobile data that reaches it
        standin.Mmsc.start();
        standin.MobileNetwork.connect(app);
        // the device's SIM, as the phone reports it
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setLine1Number("01012345678");
        telephony.setSimOperatorName("SKTelecom");
        telephony.setNetworkOperatorName("SKTelecom");
        telephony.setDeviceId("350000000000001");
        // the app's process, numbered by the system (the JVM's own pid)
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // the phone's SMS radio: SmsManager asks its service for the subscription to send on, and the radio
        // (Robolectric's SmsManager) takes each send with its sent and delivery intents; see radioSend()
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getName().equals("getPreferredSmsSubscription") ? (Object) SIM_SUBSCRIPTION
                        : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null));
        // the permissions Android grants at install; the dangerous ones wait for the user on the app's permission screen
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        for (String permission : info.requestedPermissions) {
            if (!DANGEROUS_PERMISSIONS.contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }

    /**
     * For a test that starts at a screen the user reaches after the first start: the user has allowed the
     * permissions on the app's permission screen, opened for a result as the app's screens open it.
     */
    public static void allowPermissions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrantRuntimePermissionActivity.class);
        ActivityController<? extends Activity> screen = build(intent.putExtra("requestCode", 911));
        actAsUser(screen.get());
        settle();
        screen.pause().stop().destroy();
    }

    /** Runs the app from the launcher (or from the given intent) through at most the given number of screens. */
    public List<Activity> run(Intent start, int maxScreens, boolean print) throws Exception {
        prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (start == null) {
            start = launcher;
        } else {
            start.setComponent(launcher.getComponent());
        }
        stack.add(build(start));
        int idle = 0;
        while (!stack.isEmpty() && screens.size() < maxScreens && idle < 10) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            Activity activity = top.get();
            settle();
            if (!screens.contains(activity)) {
                screens.add(activity);
                if (print) {
                    print(activity);
                }
                actAsUser(activity);
                settle();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            idle = next == null && !activity.isFinishing() ? idle + 1 : 0;
            ActivityController<? extends Activity> running = next == null ? null : find(stack, next);
            if (running != null) {
                // a singleTop or singleTask activity that runs already gets the intent itself
                if (running != top) {
                    top.pause();
                }
                running.newIntent(next);
                if (running != top) {
                    running.resume();
                }
            } else if (next != null && next.getComponent() != null) {
                if (!activity.isFinishing()) {
                    top.pause();
                } else {
                    // a screen that finishes as it opens the next one is closed once that one shows
                    stack.remove(top);
                    close(top);
                }
                stack.add(build(next));
            } else if (activity.isFinishing()) {
                stack.remove(top);
                close(top);
                if (!stack.isEmpty()) {
                    Activity below = stack.get(stack.size() - 1).get();
                    shadowOf(below).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        if (print && !screens.isEmpty()) {
            Activity last = screens.get(screens.size() - 1);
            System.out.println("== stopped at " + last.getClass().getName() + (shownDialog() == null ? ""
                    : ", with " + shownDialog().getClass().getName() + " over it"));
        }
        return screens;
    }

    /**
     * The user goes to the home screen, and the system later reclaims the screens of this start, as it does with a
     * task in the background: each is paused, stopped and destroyed; the app's process and data stay.
     */
    public void leave() throws Exception {
        while (!stack.isEmpty()) {
            close(stack.remove(stack.size() - 1));
        }
        settle();
    }

    /** The running controller of a singleTop or singleTask activity that the intent names. */
    private static ActivityController<? extends Activity> find(List<ActivityController<? extends Activity>> stack,
            Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return null;
        }
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (ActivityController<? extends Activity> controller : stack) {
            if (mode != ActivityInfo.LAUNCH_MULTIPLE && controller.get().getClass().getName().equals(intent.getComponent().getClassName())
                    && !controller.get().isFinishing()) {
                return controller;
            }
        }
        return null;
    }

    /** The dialog that shows now, if any. */
    public static Dialog shownDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        // as on Android, a screen that finishes in onCreate is not started, only destroyed
        if (screen.get().isFinishing()) {
            unstarted.add(screen.get());
            return screen;
        }
        return screen.start().postCreate(null).resume().visible();
    }

    private static void close(ActivityController<? extends Activity> screen) {
        if (unstarted.remove(screen.get())) {
            screen.destroy();
        } else {
            screen.pause().stop().destroy();
        }
    }

    /** Lets the main thread, the services the app starts and its background work run until things are quiet. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            // the main thread's clock moves on with the real one, so delayed steps run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs each service the app has started, as Android does: created once, each start handed to it, until it stops. */
    private static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(type, start).create();
                services.put(name, service);
            }
            service.withIntent(start).startCommand(0, ++lastStartId);
        }
    }

    /**
     * The SMS the host's radio has taken since the last call (the app's SmsManager.sendMultipartTextMessage: address,
     * parts, sent and delivery intents), or null. Answer it with answerSent and answerDelivery.
     */
    public static ShadowSmsManager.TextMultipartParams radioSend() {
        ShadowSmsManager radio = shadowOf(android.telephony.SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams send = radio.getLastSentMultipartTextMessageParams();
        radio.clearLastSentMultipartTextMessageParams();
        return send;
    }

    /** The radio reports the send: each sent intent with the result (Activity.RESULT_OK or an SmsManager.RESULT_ERROR_*). */
    public static void answerSent(ShadowSmsManager.TextMultipartParams send, int result) throws Exception {
        for (PendingIntent sent : send.getSentIntents()) {
            sent.send(RuntimeEnvironment.getApplication(), result, null);
        }
        settle();
    }

    /**
     * The network's status report for the send reaches its delivery intents, as the radio hands it on: the
     * SMS-STATUS-REPORT PDU (3GPP) with the given TP-Status (0 received, 0x40 and up a permanent failure).
     */
    public static void answerDelivery(ShadowSmsManager.TextMultipartParams send, int status) throws Exception {
        Intent report = new Intent();
        report.putExtra("pdu", statusReport(send.getDestinationAddress(), status));
        report.putExtra("format", "3gpp");
        for (PendingIntent delivery : send.getDeliveryIntents()) {
            delivery.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, report);
        }
        settle();
    }

    /** An SMS-STATUS-REPORT PDU (3GPP TS 23.040 9.2.2.3) for a message to the address, stamped now. */
    private static byte[] statusReport(String address, int status) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x06); // TP-MTI status report, TP-MMS no more messages
        pdu.write(++messageReference & 0xff);
        String digits = address.replaceAll("[^0-9]", "");
        pdu.write(digits.length());
        pdu.write(address.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xf;
            pdu.write(high << 4 | low);
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        int[] fields = {now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth(), now.getHour(), now.getMinute(),
                now.getSecond(), 0};
        for (int stamp = 0; stamp < 2; stamp++) { // TP-SCTS, then TP-DT
            for (int field : fields) {
                pdu.write((field % 10) << 4 | field / 10);
            }
        }
        pdu.write(status);
        return pdu.toByteArray();
    }

    /**
     * The system's permission dialog for the screen's last request (Activity.requestPermissions): the user allows
     * each permission, and the dialog's result goes back through the screen's own result path, as on Android, which
     * ends the pending request and hands the answer to its onRequestPermissionsResult.
     */
    public static void allowPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent dialog = shadowOf(activity.getApplication()).peekNextStartedActivity();
        if (request != null && dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            // the dialog closes with the answer
            shadowOf(activity.getApplication()).getNextStartedActivity();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
    }

    /** What a user does on a screen that waits for one: allow the permissions, agree to the terms, acknowledge an alert. */
    private static void actAsUser(Activity activity) {
        View grant = activity.findViewById(R.id.btn_permission_grant);
        if (grant != null) {
            grant.performClick();
            allowPermissionRequest(activity);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        View checkAll = activity.findViewById(R.id.agreement_check_all);
        View age = activity.findViewById(R.id.agreement_check4);
        View next = activity.findViewById(R.id.next_button);
        if (checkAll != null && age != null && next != null) {
            checkAll.performClick();
            age.performClick();
            next.performClick();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName() + "  title: " + activity.getTitle());
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("   texts: " + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                List<String> dialogTexts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("   dialog " + dialog.getClass().getName() + ": " + dialogTexts);
            }
        }
    }

    /** The texts a person sees: those of shown text views. */
    public static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
