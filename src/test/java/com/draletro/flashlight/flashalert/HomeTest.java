/*
 * Robolectric tests of the home screen: each test seeds the open count, opens HomeFlashActivity,
 * then clicks buttons or drawer entries and checks which screen or intent started, which dialog or
 * toast appeared and what was stored. Static values shared with Main, ToolsActivity and
 * PermissionUtils are reset before each test, because static fields outlive any single activity.
 * The last tests build the guide, text light and screen light on their own and step the main
 * looper in 500 ms slices to watch them blink and stop on pause.
 */
package com.draletro.flashlight.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.draletro.flashlight.flashalert.Utilities.PermissionUtils;
import com.draletro.flashlight.flashalert.reciver.SharePrefUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Home, its drawer and dialogs, the screens it opens, and the interstitial gating on the ad
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityController<HomeFlashActivity> controller;
    private HomeFlashActivity home;

    @Before
    public void setUp() {
        // Resets static state that the screens read and write, so no test sees another test's
        // values.
        PermissionUtils.INSTANCE.setLastClick(0);
        Main.backFromMain = false;
        ToolsActivity.backFromTools = false;
    }

    private void openHome(int storedCount) {
        // The stored count decides the back and return behaviour below: 2 gives the rating prompt,
        // 1 the press-back-twice exit.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("counts", storedCount).commit();
        controller = Robolectric.buildActivity(HomeFlashActivity.class).setup();
        home = controller.get();
        // Runs tasks posted while the activity was set up, before any click.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String nextStarted() {
        // Explicit intents give their class name and implicit ones their action, so one helper
        // checks both kinds.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private View drawerEntry(int id) {
        // The drawer entries are views in the navigation view's first header, not menu items.
        NavigationView navView = home.findViewById(R.id.nav_view);
        return navView.getHeaderView(0).findViewById(id);
    }

    private Intent chosen() {
        // Share and feedback go through a chooser; the intent that matters is its EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void buttonsOpenTheirScreensAndTheAdSlotIsHidden() {
        openHome(1);
        // The ad container is hidden on the home screen.
        assertEquals(View.GONE, home.findViewById(R.id.fr_ads).getVisibility());

        home.findViewById(R.id.btnCustomFlash).performClick();
        assertEquals(Main.class.getName(), nextStarted());
        // No interstitial loads on the stand-in, so its failure path opens tools and starts the
        // cool-down; within 15 s the screen light opens without the ad.
        home.findViewById(R.id.btnTools).performClick();
        assertEquals(ToolsActivity.class.getName(), nextStarted());
        assertNotEquals(0, PermissionUtils.INSTANCE.getLastClick());
        long lastShown = PermissionUtils.INSTANCE.getLastClick();
        home.findViewById(R.id.btnScreenLight).performClick();
        assertEquals(BlinkBackgroundActivity.class.getName(), nextStarted());
        assertEquals(lastShown, PermissionUtils.INSTANCE.getLastClick());
        home.findViewById(R.id.btnTextLight).performClick();
        assertEquals(BlinkTextActivity.class.getName(), nextStarted());
        home.findViewById(R.id.btnGuide).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted());
    }

    @Test
    public void drawerOpensLanguageShareFeedbackAndPrivacy() {
        openHome(1);
        drawerEntry(R.id.llLanguage).performClick();
        Intent language = shadowOf(home).getNextStartedActivity();
        // The language screen is told it was opened from the main screen through this extra.
        assertEquals("screen_main", language.getStringExtra("SCREEN_MAIN"));

        drawerEntry(R.id.llShare).performClick();
        // Moves looper time 150 ms forward so delayed work from the click runs before the chooser
        // is read.
        idle(150);
        // The shared text ends with the store details link for this package.
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        drawerEntry(R.id.llFeedback).performClick();
        idle(150);
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("Works well");
        // The mail body ends with "Feedback content: " followed by the typed text, and sending
        // closes the dialog.
        feedback.findViewById(R.id.btn_send).performClick();
        Intent mail = chosen();
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().getSchemeSpecificPart().endsWith("Feedback content: Works well"));
        assertFalse(feedback.isShowing());

        drawerEntry(R.id.llPrivacy).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser opens the fixed privacy string from SharePrefUtils.
        assertEquals(SharePrefUtils.privacy, browser.getDataString());
    }

    private Dialog rate(int stars) {
        // Opens the rating dialog from the drawer, sets the stars and presses rate; the dialog is
        // returned for later checks.
        drawerEntry(R.id.llRate).performClick();
        idle(150);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.btn_rate).performClick();
        return dialog;
    }

    @Test
    public void lowRatingThanksAndMarksTheAppRated() {
        openHome(1);
        // Two stars: a thank-you toast, the app marked rated, the drawer entry hidden and the
        // dialog closed.
        Dialog dialog = rate(2);
        assertEquals(home.getString(R.string.thank_you_for_rating), ShadowToast.getTextOfLatestToast());
        assertTrue(SharePrefUtils.isRated(home));
        assertEquals(View.GONE, drawerEntry(R.id.llRate).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void highRatingAsksForTheStoreReview() {
        openHome(1);
        rate(5);
        // Five stars also hide the entry but show no toast.
        assertEquals(View.GONE, drawerEntry(R.id.llRate).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        // No store is reachable here, so the review request fails and the app is not marked rated.
        assertFalse(SharePrefUtils.isRated(home));
    }

    @Test
    public void backWithAnOddCountAsksForARatingWhoseExitClosesTheApp() {
        openHome(2);
        // With a stored count of 2, back shows the rating dialog whose second button reads "exit"
        // and finishes Home.
        home.onBackPressed();
        idle(150);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button exit = dialog.findViewById(R.id.btn_later);
        assertEquals(home.getString(R.string.exit), exit.getText().toString());
        exit.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithAnEvenCountExitsOnTheSecondPress() {
        openHome(1);
        // With a stored count of 1, the first back only shows a toast and the second finishes,
        // with no dialog at any point.
        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void returnFromToolsWithAnOddCountShowsTheRatingPromptOnce() {
        openHome(2);
        // Set as if returning from tools, so the next resume shows the prompt with a "later"
        // button.
        ToolsActivity.backFromTools = true;
        controller.pause().resume();
        idle(150);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.later), ((TextView) dialog.findViewById(R.id.btn_later)).getText().toString());
        dialog.dismiss();

        // A second pause and resume shows nothing new: the latest dialog is still the dismissed
        // one.
        controller.pause().resume();
        idle(150);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guideShowsTheThreeIntroPages() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager2 pages = guide.findViewById(R.id.view_pager_guide);
        // The guide pager holds three pages and its back button finishes the activity.
        assertEquals(3, pages.getAdapter().getItemCount());
        guide.findViewById(R.id.ivBack).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void textLightBlinksTheTypedTextUntilLeft() {
        ActivityController<BlinkTextActivity> blinkController = Robolectric.buildActivity(BlinkTextActivity.class).setup();
        Activity activity = blinkController.get();
        ((EditText) activity.findViewById(R.id.edt_text)).setText("HELP");
        TextView text = activity.findViewById(R.id.tv_blink);
        // Typed text is copied to the blinking view at once.
        assertEquals("HELP", text.getText().toString());
        idle(500);
        // Visibility flips every 500 ms of looper time: hidden after one step, shown after two.
        assertEquals(View.INVISIBLE, text.getVisibility());
        idle(500);
        assertEquals(View.VISIBLE, text.getVisibility());
        // After pause the blinking stops, so the view keeps its last state.
        blinkController.pause();
        idle(500);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void screenLightBlinksUntilLeft() {
        ActivityController<BlinkBackgroundActivity> blinkController = Robolectric.buildActivity(BlinkBackgroundActivity.class).setup();
        View light = blinkController.get().findViewById(R.id.view_light);
        // The background color changes within 500 ms and stays fixed once the activity is paused.
        int first = ((ColorDrawable) light.getBackground()).getColor();
        idle(500);
        int second = ((ColorDrawable) light.getBackground()).getColor();
        assertNotEquals(first, second);
        blinkController.pause();
        idle(500);
        assertEquals(second, ((ColorDrawable) light.getBackground()).getColor());
        assertNotNull(light);
    }
}
