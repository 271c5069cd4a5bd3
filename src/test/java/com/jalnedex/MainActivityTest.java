/*
 * Checks the game screen, MainActivity, reached as the app reaches it: startGame launches the
 * splash with every permission, lets its ad end, and builds MainActivity from the intent the
 * splash started. Calls that the game makes into Java go through fromGame, which runs each one on
 * a separate thread, waits for it, then idles the main looper, so work posted with runOnUiThread
 * has run before any assertion. Ads are found by their on-screen text. The engine and the
 * analytics are observed through the messages they log.
 */
package com.jalnedex;

import static com.jalnedex.LoginActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** From the app's start with every permission granted, through the splash ad, to the game. */
    private static ActivityController<MainActivity> startGame() {
        // Every permission is granted, so the splash skips consent and shows its ad at once.
        LoginActivity splash = LoginActivityTest.launch(
                LoginActivityTest.PHONE, LoginActivityTest.STORAGE, LoginActivityTest.LOCATION).get();
        // After 3 seconds the splash has started MainActivity; its intent carries whatever the
        // splash passed on.
        LoginActivityTest.idleFor(3);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The game calls into Java from its own thread. */
    private static void fromGame(Runnable call) throws InterruptedException {
        Thread game = new Thread(call);
        game.start();
        // join comes before idle so that the Runnable the call posted is already queued on the
        // main looper when idle runs.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup gameView(MainActivity activity) {
        // The game view is the first child of the content frame; views added later with
        // addContentView, such as the banner slot and the ads, come after it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView ad(MainActivity activity, String kind) {
        return findText(activity.getWindow().getDecorView(), "广告 " + kind);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theCoverImageHidesUntilHideSplash() throws Exception {
        MainActivity activity = startGame().get();
        ImageView cover = (ImageView) gameView(activity).getChildAt(0);
        assertEquals(R.mipmap.jalnedex, shadowOf(cover.getBackground()).getCreatedFromResId());
        fromGame(activity::HideSplash);
        // HideSplash must remove the cover image, leaving the game view with no children.
        assertEquals(0, gameView(activity).getChildCount());
    }

    @Test
    public void theGameIsToldToShowItsAdButton() {
        startGame();
        // 2 is the value of Common.getModuleFlag; the message is checked in the form
        // object.method(argument) logged under the tag Unity.
        assertTrue(logs("Unity").contains("GameManager.IsShowADButton(2)"));
    }

    @Test
    public void theBannerShowsOnceAndCloses() throws Exception {
        MainActivity activity = startGame().get();
        fromGame(() -> {
            // A close with no banner shown must do nothing, and the second show must not add
            // another banner.
            activity.closeBannerStatic();
            activity.showBannerStatic();
            activity.showBannerStatic();
        });
        TextView banner = ad(activity, "横幅");
        assertNotNull(banner);
        // The banner's parent is the bottom slot; one child means the repeated show added nothing.
        assertEquals(1, ((ViewGroup) banner.getParent()).getChildCount());
        fromGame(activity::closeBannerStatic);
        assertNull(ad(activity, "横幅"));
    }

    @Test
    public void insertNativeAndNativeHallShowTheInterstitialThatBackCloses() throws Exception {
        MainActivity activity = startGame().get();
        // All three calls are expected to show the same interstitial.
        Runnable[] calls = {activity::showInsertStatic, activity::showNativeStatic, activity::showNativeHallStatic};
        for (Runnable call : calls) {
            fromGame(call);
            assertNotNull(ad(activity, "插屏"));
            // Back must close the ad without finishing the game.
            activity.onBackPressed();
            assertNull(ad(activity, "插屏"));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backClosesTheVideoAdThenLeavesTheGame() throws Exception {
        MainActivity activity = startGame().get();
        fromGame(activity::showVideoStatic);
        assertNotNull(ad(activity, "视频"));
        activity.onBackPressed();
        assertNull(ad(activity, "视频"));
        assertFalse(activity.isFinishing());
        // With no ad on screen, back is no longer taken by the ads and ends the game.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAdClosedByATapNoLongerHoldsBack() throws Exception {
        MainActivity activity = startGame().get();
        fromGame(activity::showInsertStatic);
        // A tap closes the ad and reports the close to its listener, so the next back goes to the
        // game.
        ad(activity, "插屏").performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onPressBackEndsTheGame() throws Exception {
        MainActivity activity = startGame().get();
        // onPressBack finishes on the UI thread, so it takes effect only once fromGame idles the
        // looper.
        fromGame(activity::onPressBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachTheAdsAndTheAnalytics() throws Exception {
        ActivityController<MainActivity> controller = startGame();
        MainActivity activity = controller.get();
        fromGame(activity::showVideoStatic);
        controller.pause();
        // Pause must reach the video ad, which marks its text as paused, and must end the
        // analytics session.
        assertEquals("广告 视频（暂停）", ad(activity, "视频").getText().toString());
        assertTrue(logs("MobclickAgent").contains("session end: MainActivity"));
        controller.resume();
        assertEquals("广告 视频", ad(activity, "视频").getText().toString());
        // The newest analytics message must be the session start, so resume logged it after pause
        // logged the end.
        assertEquals("session start: MainActivity", logs("MobclickAgent").get(logs("MobclickAgent").size() - 1));
    }
}
