package com.skt.prod.tmessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Starts the app as Android would, in the Robolectric host (see the README): kept out of the test suite, run by
 * name. It registers the stand-in stores and server, grants the permissions a user grants on the permission
 * screen, starts the manifest's launcher activity (then, when given, the intent of -Dlaunch.action / -Dlaunch.data /
 * -Dlaunch.body, as another app would send it), follows the screens the app opens by itself, agrees to the terms (and the age check) as a user would, and prints
 * each screen with any dialog on top.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Screens in the order they were shown. */
    public final List<Activity> screens = new ArrayList<>();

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
        run(null, 12, true);
        if (intent != null) {
            // once the app is set up and the user has made it the phone's SMS app, another app sends it the intent
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("== the user makes the app the default SMS app; then another app sends " + intent
                    + (intent.hasExtra("sms_body") ? " with sms_body" : ""));
            new AppLauncher().run(intent, 12, true);
        }
    }

    /** Registers the host's stores and starts the server, as the device and the network would have them. */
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
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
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
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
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
                }
                stack.add(build(next));
            } else if (activity.isFinishing()) {
                stack.remove(top);
                top.pause().stop().destroy();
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
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the main thread and the app's background work run until things are quiet. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // the main thread's clock moves on with the real one, so delayed steps run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a user does on a screen that waits for one: agree to the terms, acknowledge an alert. */
    private static void actAsUser(Activity activity) {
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
