/*
 * Robolectric tests for the launcher screen InitActivity against the local HTTPS servers in
 * StandInServers: the start screen and banner, three URLs loaded from the config host, the
 * no-network dialog, login by android_id and reuse of the kept token, a refused login, the invite
 * share and the forced-update dialog. Each test first clears the static state that outlives a
 * test, and background work is awaited by polling while idling the main looper.
 */
package com.melmelin.indiachat.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;

import com.melmelin.indiachat.AppClass;
import com.melmelin.indiachat.R;
import com.melmelin.indiachat.common.ConnectionChecker;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow lets tests remove the active network.
     */
    private ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

    @Before
    public void setUp() throws Exception {
        // Does nothing after the first test, since the servers keep running for the process.
        StandInServers.start();
        // Statics outlive a test: a null session makes the activity build a fresh one, and a null
        // mainUrl gives the config wait below something to detect.
        AppClass.session = null;
        ConnectionChecker.mainUrl = null;
        // No android_id by default; the tests that log in set their own.
        setAndroidId(null);
    }

    private InitActivity launch() {
        // Starts through the manifest's launcher intent, so this also checks that InitActivity is
        // the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(InitActivity.class, launcher).setup().get();
    }

    private void setAndroidId(String androidId) {
        // The login sends this value; the login server refuses an empty one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after 500 polls of 20 ms each, so after at least 10 seconds.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(20);
            // Idling runs work posted to the main thread, such as results handed back by
            // background tasks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The framework dialog posts button clicks to the main looper, so the listener runs only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(InitActivity activity) {
        // Removes the intent it returns, so each call sees the next start; null when nothing was
        // started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchShowsStartScreenAndLoadsConfig() throws Exception {
        InitActivity activity = launch();

        assertTrue(activity.findViewById(R.id.btn_start).isShown());
        assertTrue(activity.findViewById(R.id.btn_invite).isShown());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.base_view)).getChildCount());
        // No dialog while the network is up and no update is required.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The config loads in the background; the URLs are set once the JSON from the config host
        // arrives.
        waitFor(() -> ConnectionChecker.mainUrl != null);
        assertEquals("https://chat-host.example/main", ConnectionChecker.mainUrl);
        assertEquals("https://chat-host.example/confrag", ConnectionChecker.confragUrl);
        assertEquals("https://chat-host.example/chatlist", ConnectionChecker.chatlistUrl);
    }

    @Test
    public void launchWithNoNetworkShowsDialogWhoseOkClosesTheScreen() {
        // With no active network, NetworkUtils reports offline from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InitActivity activity = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Not Available! Please Check your Internet Connection!!", shadowOf(dialog).getMessage());
        // The positive button closes the screen once the click's idle runs it.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startLogsInOnceAndThenOpensTopicsAtOnce() throws Exception {
        // A non-empty id gets a token, and the login server gives the same token for the same id
        // every time.
        setAndroidId("device-1");
        InitActivity activity = launch();
        Button start = activity.findViewById(R.id.btn_start);

        start.performClick();
        // The button stays disabled while login runs and is enabled again when it ends.
        assertFalse(start.isEnabled());
        waitFor(start::isEnabled);
        String token = AppClass.session.getToken();
        // A successful login stores the token and opens TopicListActivity.
        assertEquals(TopicListActivity.class.getName(), started(activity));

        // a returning user: the kept token opens the topics with no login
        AppClass.session = null;
        // Only the Session object was cleared; the token stays in shared preferences.
        activity = launch();
        activity.findViewById(R.id.btn_start).performClick();
        // Enabled right after the click, since no login ran: the kept token was used at once.
        assertTrue(activity.findViewById(R.id.btn_start).isEnabled());
        assertEquals(TopicListActivity.class.getName(), started(activity));
        // The same token shows no new login replaced it.
        assertEquals(token, AppClass.session.getToken());
    }

    @Test
    public void startWithNoNetworkOrARefusedLoginStaysOnTheStartScreen() throws Exception {
        // An empty id makes the login server answer status failed.
        setAndroidId("");
        InitActivity activity = launch();
        Button start = activity.findViewById(R.id.btn_start);

        start.performClick();
        assertFalse(start.isEnabled());
        waitFor(start::isEnabled);
        // A refused login stores no token and opens nothing, but the button is enabled again.
        assertNull(AppClass.session.getToken());
        assertNull(started(activity));

        // Offline, a click only shows a toast and never disables the button.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start.performClick();
        assertEquals("Oops! Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
    }

    @Test
    public void inviteSendsTheStoreLink() {
        InitActivity activity = launch();

        activity.findViewById(R.id.btn_invite).performClick();

        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The store link carries the package name, here com.melmelin.indiachat.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.melmelin.indiachat"));
    }

    @Test
    public void forcedUpdateOffersTheMarketOrClosesTheScreen() {
        // A minimum of 2, above the installed versionCode, makes mustUpdate true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("min_version_code", 2).apply();
        // AsyncTasks now run inline on the calling thread, so the token is already stored when
        // launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setAndroidId("device-2");

        InitActivity activity = launch();
        assertNotNull(AppClass.session.getToken());
        // Though logged in, nothing opens while an update is required.
        assertNull(started(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You must update App.", shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the market page for the app's package.
        assertEquals("market://details?id=com.melmelin.indiachat", shadowOf(activity).getNextStartedActivity().getDataString());

        activity = launch();
        // A second launch shows the dialog again; its negative button closes the screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
