/*
 * Exercises the launch flow under Robolectric: the consent dialog, agreeing, disagreeing, a launch
 * with consent already stored, the notice toast and the overlay service. Params, AdApplication and
 * MainActivity keep static state that outlives a test in the same JVM, so resetProcessState
 * rebuilds it after each test. The helpers drain the main looper, poll a condition with real
 * sleeps for work delayed on AdApplication.timer, count exact log messages and fetch buttons of
 * the latest AlertDialog.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xnhd.apk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Timer;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Puts the process-wide state back as a new process has it, for the next test's launch. */
    @After
    public void resetProcessState() throws Exception {
        resetParams();
        // Cancelling a pending task keeps it from firing during the next test.
        if (AdApplication.task != null) AdApplication.task.cancel();
        // The disagree test leaves timer null, as it asserts, so a new Timer is needed for the
        // next test's scheduling.
        if (AdApplication.timer == null) AdApplication.timer = new Timer();
        // ApkManager.checkLogin returns early while this is null, as a fresh process would before
        // its first launch.
        MainActivity.myMainActivity = null;
    }

    static void resetParams() throws Exception {
        Params.userAgreed = Params.platFormSdkInited = Params.adSdkInited = false;
        Params.userLogined = Params.splashShowed = Params.showTipsFirstLaunch = false;
        // These two fields are not accessible from the test, so reflection clears them; setBoolean
        // with a null target only works because they are static.
        for (String name : new String[] {"userAgreeKeyReaded", "permissionShowReaded"}) {
            Field field = Params.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    static void idle() {
        // Runs every task currently due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 50 ms and drains the looper each round until the condition holds or the
        // deadline passes; with 4000 ms that is about 80 rounds at most, and the final assert
        // fails on timeout.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static long logged(String msg) {
        // Counts only exact matches among messages logged under Params.TAG.
        return ShadowLog.getLogsForTag(Params.TAG).stream().filter(item -> item.msg.equals(msg)).count();
    }

    private static View dialogButton(int which) {
        // The cast is needed because getButton is an AlertDialog method; which is BUTTON_POSITIVE
        // or BUTTON_NEGATIVE.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    // Launch, with the consent dialog while no consent is stored.
    @Test
    public void launchReadsTheManifestAndAsksForConsent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("105123456", Params.APP_ID);
        assertEquals("media-demo-01", Params.AD_APPID);
        assertEquals("splash-demo-01", Params.splashId);
        assertEquals("umeng-demo-key", Params.umengKey);
        // 2 is Configuration.ORIENTATION_LANDSCAPE, which is why landscape is expected below.
        assertEquals(2, Params.direction);
        assertEquals(activity, MainActivity.myMainActivity);
        assertTrue(Params.mainActivityCreated);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // No consent is stored, so onCreate showed the privacy dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Params.platFormSdkInited || Params.adSdkInited);
        // No overlay permission: PopupService is not started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    // Agreeing initialises both SDKs after 2 s, logs in and shows the splash once.
    @Test
    public void agreeingInitialisesTheSdksAndShowsTheSplashOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Right after the click and a drain, consent does not read as stored yet; the wait below
        // covers the delay.
        assertFalse(Params.getUserAgreed());
        // The 4 s deadline leaves room for the 2 s delay before the SDKs start.
        waitFor(() -> Params.splashShowed, 4000);
        assertEquals(1, Params.getKeyLong(Params.userAgreedKey));
        assertEquals(1, Params.getKeyLong(Params.permissionShowKey));
        assertTrue(Params.UmengInited && Params.platFormSdkInited && Params.adSdkInited);
        assertTrue(Params.userLogined);
        assertEquals(1, logged("showSplash,onAdShow"));
        // A second initAd posts showSplash again, yet the onAdShow count must stay at 1.
        activity.initAd();
        idle();
        assertEquals(1, logged("showSplash,onAdShow"));
    }

    // Disagreeing stores the exit time and ends the process.
    @Test
    public void disagreeingEndsTheProcess() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM survives; the empty
        // checkPermission allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialogButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // Reached only if the click returned without calling exit.
            fail("System.exit not reached");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exit time is stored and the timer dropped before the process ends.
        assertTrue(Params.getKeyLong("exitTime") > 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(AdApplication.timer);
    }

    // On a launch with consent stored, login waits for MainActivity, ads for the retry.
    @Test
    public void launchWithConsentStoredLogsInOnMainActivityAndSetsUpAdsAfterTheRetry() throws Exception {
        // Stores consent and reruns the application's onCreate by hand, as a new launch with
        // consent stored would.
        Params.setUserAgreed();
        AdApplication.myAdAPP.onCreate();
        assertTrue(Params.platFormSdkInited && Params.adSdkInited);
        // No MainActivity exists yet, so checkLogin returned without logging in.
        assertFalse(Params.userLogined);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // MainActivity's onCreate called checkLogin again, now with an activity, so login succeeds
        // and no dialog is shown.
        assertTrue(Params.userLogined);
        assertFalse(Params.splashShowed);
        // The splash has not shown yet; the 6 s deadline covers the retry.
        waitFor(() -> Params.splashShowed, 6000);
        assertEquals(1, logged("showSplash,onAdShow"));
    }

    // The launch notice shows ms/2000+1 times; after a tap a new toast shows only once.
    @Test
    public void noticeToastRepeatsAndATapStopsIt() throws Exception {
        Params.showTipsFirstLaunch = true;
        AdApplication.myAdAPP.onCreate();
        // Three shows fall within the ms/2000+1 count for the notice's duration.
        waitFor(() -> ShadowToast.shownToastCount() == 3, 5000);
        // txtMessage is the TextView inside the toast's own layout.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txtMessage);
        assertTrue(text.getText().toString().startsWith("权限申请说明提示"));
        // The tap cancels the toast on screen.
        text.performClick();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        AdApplication.myAdAPP.showToast(AdApplication.myAdAPP, "again", 60000);
        // 2.3 s is longer than the 2000 in the ms/2000+1 count, so a still-running repeat would
        // have shown more than one toast.
        Thread.sleep(2300);
        assertEquals(4, ShadowToast.shownToastCount());
        // The new text lands in the same TextView, so the toast view is reused.
        assertEquals("again", text.getText().toString());
    }

    // The notice's branches: none once its flag is stored; a negative duration only stops.
    @Test
    public void storedNoticeFlagAndNegativeDurationShowNothingMore() throws Exception {
        Params.setPermissionShow();
        Params.showTipsFirstLaunch = true;
        // With the permission-show key stored, onCreate shows no notice.
        AdApplication.myAdAPP.onCreate();
        // A negative duration with null text shows nothing.
        AdApplication.myAdAPP.showToast(AdApplication.myAdAPP, null, -1);
        Thread.sleep(100);
        assertEquals(0, ShadowToast.shownToastCount());
        AdApplication.myAdAPP.showToast(AdApplication.myAdAPP, "stopped", 60000);
        Thread.sleep(2300);
        // After that stop, a 60000 ms request shows exactly one toast within 2.3 s.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // With the overlay permission MainActivity keeps PopupService's overlay while it lives.
    @Test
    public void popupOverlayLivesWithMainActivity() {
        // With the overlay permission granted, onCreate starts PopupService.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(activity.get().getApplication()).getNextStartedService();
        assertEquals(PopupService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the test creates the service from the recorded
        // intent.
        ServiceController<PopupService> service = Robolectric.buildService(PopupService.class, started).create();
        idle();
        ShadowWindowManagerImpl windowManager =
                Shadow.extract(service.get().getSystemService(WindowManager.class));
        // The last view added to the window manager is the overlay.
        View popup = windowManager.getViews().get(windowManager.getViews().size() - 1);
        assertTrue(popup.isShown());
        // Destroying the activity runs onDestroy, which calls stopService.
        activity.destroy();
        Intent stopped = shadowOf(activity.get().getApplication()).getNextStoppedService();
        assertEquals(PopupService.class.getName(), stopped.getComponent().getClassName());
        // The service's destroy removes the overlay view.
        service.destroy();
        assertFalse(windowManager.getViews().contains(popup));
    }
}
