/*
 * Drives the splash and consent screen, LoginActivity, under Robolectric. The tests cover five
 * steps: the consent controls and their two linked titles when permissions are missing, the
 * permission request after agreement, the splash ad once phone and storage are granted, the
 * refusal dialog, and the hand-over to MainActivity when the ad ends or fails. launch grants
 * permissions on the application before the activity is set up, so what the screen shows at start
 * depends on its arguments. Time passes only through idleFor on the main looper. launch, findText,
 * idleFor and the permission names are also used by MainActivityTest.
 */
package com.jalnedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnedex.util.AppData;
import com.jalnedex.util.YtViewActivity;
import com.vivo.ad.model.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Permission results below are always passed in the order phone, storage, location.
     */
    static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * The consent line exactly as the service view must show it; each title's span is found by the
     * title's index in this string.
     */
    static final String AGREEMENT = "我已阅读并同意 《服务协议》和 《隐私政策》";

    static ActivityController<LoginActivity> launch(String... granted) {
        // Granted before setup, so the activity's first permission check already sees them; with
        // no arguments nothing is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // setup runs create, start, resume and visible; the returned controller lets a test pause
        // and resume later.
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /** The shown text that starts with prefix, or null. */
    static TextView findText(View view, String prefix) {
        // Depth-first with children in order, so the first matching view in tree order is
        // returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView splashAd(LoginActivity activity) {
        // Needs AppData's instance for the app name; null when no view's text starts with 广告 and
        // that name.
        return findText(activity.getWindow().getDecorView(), "广告 " + AppData.getInstance().getAppName());
    }

    static void idleFor(long seconds) {
        // Advances the main looper's clock and runs whatever falls due, which is how a test lets
        // the splash ad end after 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void assertStarted(Class<?> next, LoginActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call sees
        // only later starts; the no-second-start check relies on this.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
    }

    private void tapAgreedStart(LoginActivity activity) {
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        activity.findViewById(R.id.startGame).performClick();
    }

    @Test
    public void missingPermissionsShowTheConsentControlsWithRedClickableTitles() {
        LoginActivity activity = launch().get();
        // With nothing granted the start button, box and agreement line are visible; when all is
        // granted they are expected to be INVISIBLE instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startGame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agree).getVisibility());
        TextView service = activity.findViewById(R.id.service);
        assertEquals(View.VISIBLE, service.getVisibility());
        assertEquals(AGREEMENT, service.getText().toString());
        Spanned text = (Spanned) service.getText();
        for (String title : new String[] {"服务协议", "隐私政策"}) {
            // Example: 服务协议 starts at index 9, after 我已阅读并同意, a space and 《, so its span is 9 to
            // 13; 隐私政策 gives 17 to 21.
            int start = AGREEMENT.indexOf(title);
            // Exactly one red span and one clickable span must lie over each title, and the colour
            // must end at the title's last character, so the closing bracket stays uncoloured.
            ForegroundColorSpan[] colours = text.getSpans(start, start + title.length(), ForegroundColorSpan.class);
            assertEquals(1, colours.length);
            assertEquals(activity.getColor(R.color.colorRed), colours[0].getForegroundColor());
            assertEquals(start + title.length(), text.getSpanEnd(colours[0]));
            assertEquals(1, text.getSpans(start, start + title.length(), ClickableSpan.class).length);
        }
        // No splash ad is shown before consent and permissions.
        assertNull(splashAd(activity));
    }

    @Test
    public void startWithoutAgreementAsksForItAndRequestsNothing() {
        LoginActivity activity = launch().get();
        activity.findViewById(R.id.startGame).performClick();
        assertEquals("请勾选同意，并继续游戏", ShadowToast.getTextOfLatestToast());
        // Null means no permission request was made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void eachTitleOpensItsPage() {
        LoginActivity activity = launch().get();
        TextView service = activity.findViewById(R.id.service);
        Spanned text = (Spanned) service.getText();
        String[][] pages = {{"服务协议", "http://portal.example/game/service.html"},
                {"隐私政策", "http://portal.example/game/privacy.html"}};
        for (String[] page : pages) {
            int start = AGREEMENT.indexOf(page[0]);
            // Calling onClick on the span found at the title's first character acts as a tap on
            // that title.
            text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(service);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(YtViewActivity.class.getName(), intent.getComponent().getClassName());
            // The started intent is fed to a YtViewActivity, so the test checks the page its
            // WebView actually loads.
            YtViewActivity web = Robolectric.buildActivity(YtViewActivity.class, intent).setup().get();
            // The WebView is the only child of the content frame, as set by setContentView.
            WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(page[1], shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void agreedStartRequestsTheMissingPermissions() {
        // Location is granted up front, so only phone and storage must be requested, under request
        // code 95.
        LoginActivity activity = launch(LOCATION).get();
        tapAgreedStart(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(95, request.requestCode);
        assertArrayEquals(new String[] {PHONE, STORAGE}, request.requestedPermissions);
    }

    @Test
    public void phoneAndStorageGrantedFetchTheAdAndSignIn() throws Exception {
        LoginActivity activity = launch().get();
        tapAgreedStart(activity);
        // Location refused alone still proceeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE, STORAGE);
        // Robolectric shows no system dialog, so the result is passed to the callback directly; -1
        // is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(95, new String[] {PHONE, STORAGE, LOCATION}, new int[] {0, 0, -1});
        assertNotNull(splashAd(activity));
        // Sign-in runs on its own thread, so the log is polled up to 100 times 20 ms, about 2
        // seconds, before it is read.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("PlatformLoginUtil").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The test expects the login result to be the JVM's user.name.
        assertEquals("login: " + System.getProperty("user.name"),
                ShadowLog.getLogsForTag("PlatformLoginUtil").get(0).msg);
    }

    @Test
    public void refusedPermissionsShowTheDialogWhoseButtonChecksAgain() {
        LoginActivity activity = launch().get();
        tapAgreedStart(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE, LOCATION);
        // Storage is refused, so a dialog is expected instead of the ad; its text names both the
        // phone and the storage permission although only storage was refused.
        activity.onRequestPermissionsResult(95, new String[] {PHONE, STORAGE, LOCATION}, new int[] {0, -1, 0});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String name = activity.getString(R.string.app_name);
        assertEquals("为了保证您正常，安全的使用" + name + "，请允许我们获取您的电话权限，存储空间权限。拒绝授权将无法使用" + name,
                ((TextView) dialog.findViewById(R.id.text_name)).getText().toString());
        assertNull(splashAd(activity));

        // Storage is granted before the button is tapped, so the second check finds everything it
        // needs, closes the dialog and shows the ad.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        dialog.findViewById(R.id.text_desc).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(splashAd(activity));
    }

    @Test
    public void allGrantedSkipsTheConsentControlsAndShowsTheAd() {
        LoginActivity activity = launch(PHONE, STORAGE, LOCATION).get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.startGame).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.agree).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.service).getVisibility());
        assertNotNull(splashAd(activity));
        // The ad is up and the game has not been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theAdHandsOverToTheGame() {
        LoginActivity activity = launch(PHONE, STORAGE, LOCATION).get();
        // Three seconds of looper time let the splash ad end, start MainActivity and finish the
        // splash.
        idleFor(3);
        assertNull(splashAd(activity));
        assertStarted(MainActivity.class, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdDismissedWhilePausedHandsOverOnResume() {
        ActivityController<LoginActivity> controller = launch(PHONE, STORAGE, LOCATION);
        // While paused, the ad's end must not start the game; the start is expected on resume.
        controller.pause();
        idleFor(3);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        assertStarted(MainActivity.class, controller.get());
    }

    @Test
    public void noAdOrAFailedAdSetUpGoesStraightToTheGame() {
        LoginActivity activity = launch(PHONE, STORAGE, LOCATION).get();
        // onNoAD is called directly, as the ad SDK would call it when no ad is available; the game
        // must start at once.
        activity.onNoAD(new AdError("no ad"));
        assertNull(splashAd(activity));
        assertStarted(MainActivity.class, activity);
        // Idling past the ad's 3 seconds must start nothing more, so the game is started only
        // once.
        idleFor(3);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The ad's title needs the app's name: without it the ad cannot be set up.
        ReflectionHelpers.setStaticField(AppData.class, "instance", null);
        // The reset lasts only for this test, as Robolectric creates and sets up a new application
        // for each test.
        LoginActivity failed = launch(PHONE, STORAGE, LOCATION).get();
        assertStarted(MainActivity.class, failed);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void backIsSwallowed() {
        LoginActivity activity = launch().get();
        // A full press, down then up, since Activity reacts to back on the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
