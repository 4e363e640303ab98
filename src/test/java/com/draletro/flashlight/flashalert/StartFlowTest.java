/*
 * Walks a new user's first screens under Robolectric, screen by screen. Each step builds an
 * activity with start, acts on it, then takes the intent it launched with next, which checks the
 * target class and hands the intent on to build the following screen. The screens pass state
 * through the "MY_PRE" preferences, which the tests seed before a launch or check after a tap.
 * Robolectric resets the application between tests, so every test begins with empty preferences
 * and no granted permissions.
 */
package com.draletro.flashlight.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.flashlight.flashalert.ui.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash, the language screen, the intro and the permission screen, started from the launcher
 * as a new user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Flags the screens write, read with default false so an unset flag fails assertTrue.
     */
    private SharedPreferences myPre;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so every screen finds the manifest's providers.
        Start.installContentProviders();
        myPre = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PRE", 0);
    }

    /**
     * setup() takes the activity through create, start and resume; idle then runs work those steps
     * posted to the main looper, such as a delayed screen start, before the test looks for it.
     */
    private static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes the oldest intent the activity started; if it started none, intent is null and
     * getComponent throws, failing the test.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out, so this relies on
     * setup() having laid out the list.
     */
    private static TextView row(Activity language, int position) {
        RecyclerView list = language.findViewById(R.id.rcl_language);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title);
    }

    @Test
    public void firstRunGoesThroughLanguageIntroAndPermissionToHome() {
        // A null intent launches Splash as the launcher would; with no flags set it goes to the
        // language screen.
        Intent intent = next(start(Splash.class, null), LanguageScreenActivity.class);

        LanguageScreenActivity language = start(LanguageScreenActivity.class, intent);
        assertEquals("France", row(language, 2).getText().toString());
        ((View) row(language, 2).getParent()).performClick();
        language.findViewById(R.id.iv_done).performClick();
        assertTrue(myPre.getBoolean("IS_SHOWED_LANGUAGE", false));
        intent = next(language, TutorialScreenActivity.class);

        TutorialScreenActivity intro = start(TutorialScreenActivity.class, intent);
        // The intro shows the language picked above: its locale is "fr" and tv_next reads
        // "Suivant".
        assertEquals("fr", intro.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView tvNext = intro.findViewById(R.id.tv_next);
        assertEquals("Suivant", tvNext.getText().toString());
        // The first tap turns to page two, whose dot gets ic_dot_position; the second reaches the
        // last page, where the button reads txt_start; the third leaves the intro.
        tvNext.performClick();
        ImageView dot2 = intro.findViewById(R.id.view2);
        assertEquals(R.drawable.ic_dot_position, shadowOf(dot2.getDrawable()).getCreatedFromResId());
        tvNext.performClick();
        assertEquals(intro.getString(R.string.txt_start), tvNext.getText().toString());
        tvNext.performClick();
        assertTrue(myPre.getBoolean("IS_SHOWED_INTRO", false));
        intent = next(intro, PermissionActivity.class);

        PermissionActivity permission = start(PermissionActivity.class, intent);
        // Without READ_PHONE_STATE the tap only toasts and the screen stays; once granted, the
        // same tap opens home and finishes.
        permission.findViewById(R.id.txt_go).performClick();
        assertEquals(permission.getString(R.string.permission_must_accept), ShadowToast.getTextOfLatestToast());
        assertFalse(permission.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        permission.findViewById(R.id.txt_go).performClick();
        next(permission, HomeFlashActivity.class);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void laterLaunchGoesHomeUnlessTheRemoteFlagAsksForTheLanguage() {
        // commit writes synchronously, so Splash reads both flags; with the permission granted
        // too, this is a returning user.
        myPre.edit().putBoolean("IS_SHOWED_LANGUAGE", true).putBoolean("IS_SHOWED_INTRO", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        next(start(Splash.class, null), HomeFlashActivity.class);

        // display_language in the same file sends even a returning user back to the language
        // screen.
        myPre.edit().putBoolean("display_language", true).commit();
        next(start(Splash.class, null), LanguageScreenActivity.class);
    }

    @Test
    public void savedLanguageComesFirstUntilOneIsConfirmed() {
        // A saved but unconfirmed language is listed first, at row 0.
        SystemUtil.setPreLanguage(RuntimeEnvironment.getApplication(), "fr");
        LanguageScreenActivity language = start(LanguageScreenActivity.class, null);
        assertEquals("France", row(language, 0).getText().toString());
        // Done without a tap keeps the checked language, and confirms it.
        language.findViewById(R.id.iv_done).performClick();
        assertEquals("fr", SystemUtil.getPreLanguage(language));

        // Once confirmed, France is back at its usual row 2.
        language = start(LanguageScreenActivity.class, null);
        assertEquals("France", row(language, 2).getText().toString());
        language.findViewById(R.id.iv_done).performClick();
        assertEquals("fr", SystemUtil.getPreLanguage(language));
    }

    @Test
    public void languageFromTheDrawerShowsBackAndGoesHome() {
        // The SCREEN_MAIN extra marks a visit from the drawer: back shows, and Done goes home
        // without setting IS_SHOWED_LANGUAGE.
        Intent intent = new Intent().putExtra("SCREEN_MAIN", "screen_main");
        LanguageScreenActivity language = start(LanguageScreenActivity.class, intent);
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_back).getVisibility());

        language.findViewById(R.id.iv_done).performClick();
        next(language, HomeFlashActivity.class);
        assertFalse(myPre.getBoolean("IS_SHOWED_LANGUAGE", false));

        language = start(LanguageScreenActivity.class, intent);
        // Back just finishes, starting nothing.
        language.onBackPressed();
        assertTrue(language.isFinishing());
        assertNull(shadowOf(language).getNextStartedActivity());
    }
}
