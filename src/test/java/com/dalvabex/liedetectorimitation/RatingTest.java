/*
 * Robolectric tests of the rating prompt, steered through the mCountShowRaiting counter in
 * MainActivity's preferences. appWithCount writes the counter before the activity is built, and
 * the tests read it back afterwards: -1 means the prompt is done for good, and 0 that it was just
 * shown. Stars are pressed with raw touch events, and whether a star is lit is read from its
 * drawable's resource id.
 */
package com.dalvabex.liedetectorimitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 and 8: the rating prompt, from the menu and after play, and its counter. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private static final String PROMPT = "dialog_RaitingFragment";

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static AppDriver appWithCount(int count) {
        // commit writes synchronously, so the count is stored before the new activity reads it.
        settings().edit().putInt("mCountShowRaiting", count).commit();
        return new AppDriver(true);
    }

    private static AppDriver prompt() {
        AppDriver app = new AppDriver(true);
        app.click("start_fragment", R.id.textViewRating);
        return app;
    }

    private static void touchStar(AppDriver app, int id) {
        View star = app.view(PROMPT, id);
        AppDriver.press(star, MotionEvent.ACTION_DOWN);
        AppDriver.press(star, MotionEvent.ACTION_UP);
    }

    private static boolean lit(AppDriver app, int id) {
        ImageView star = (ImageView) app.view(PROMPT, id);
        return star.getDrawable() != null
                && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.btn_rate;
    }

    private static int shown(AppDriver app, int id) {
        return app.view(PROMPT, id).getVisibility();
    }

    @Test
    public void fewStarsAskWhyThenThankAndOkCloses() {
        AppDriver app = prompt();
        // Touching the second star lights it and every star before it. Few stars show the feedback
        // field and YES, with REMIND gone.
        touchStar(app, R.id.imageViewStar2);
        assertTrue(lit(app, R.id.imageViewStar1) && lit(app, R.id.imageViewStar2));
        assertFalse(lit(app, R.id.imageViewStar3));
        assertEquals(View.VISIBLE, shown(app, R.id.editText));
        assertEquals(View.VISIBLE, shown(app, R.id.textViewYES));
        assertEquals(View.GONE, shown(app, R.id.textViewREMIND));
        assertEquals(View.GONE, shown(app, R.id.thanksLay));

        app.click(PROMPT, R.id.textViewYES);
        assertEquals(View.VISIBLE, shown(app, R.id.thanksLay));
        app.click(PROMPT, R.id.imageViewOk);
        assertFalse(app.showing(PROMPT));
        // No started activity means that OK after few stars closes without opening the store.
        assertNull(shadowOf(app.main).getNextStartedActivity());
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
    }

    @Test
    public void manyStarsThankAndOkOpensTheStore() {
        AppDriver app = prompt();
        touchStar(app, R.id.imageViewStar4);
        assertTrue(lit(app, R.id.imageViewStar4) && !lit(app, R.id.imageViewStar5));
        assertEquals(View.VISIBLE, shown(app, R.id.thanksLay));
        assertEquals(View.GONE, shown(app, R.id.editText));

        app.click(PROMPT, R.id.imageViewOk);
        Intent store = shadowOf(app.main).getNextStartedActivity();
        // The store page is built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.main.getPackageName(),
                store.getDataString());
        assertFalse(app.showing(PROMPT));
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
    }

    @Test
    public void noClosesForGood() {
        AppDriver app = appWithCount(3);
        app.click("start_fragment", R.id.textViewRating);
        app.click(PROMPT, R.id.textViewNO);
        assertFalse(app.showing(PROMPT));
        // Never again: neither counted nor shown over a game.
        app.openGame(R.id.imageView1);
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
        assertFalse(app.showing(PROMPT));
    }

    @Test
    public void promptComesOverAGameAfterMoreThanThreeNavigations() {
        AppDriver app = appWithCount(3);
        // With 3 stored, Start and the image tap bring the prompt over the game and reset the
        // counter to 0.
        app.openGame(R.id.imageView1);
        assertEquals(R.id.dialogLayout, app.fragment(PROMPT).getId());
        assertTrue(app.fragment("game_Fragment").isVisible());
        assertEquals(0, settings().getInt("mCountShowRaiting", -1));
    }

    @Test
    public void threeNavigationsAreNotEnough() {
        AppDriver app = appWithCount(1);
        // With 1 stored, the same two moves leave 3 and show no prompt.
        app.openGame(R.id.imageView1);
        assertTrue(app.fragment("game_Fragment").isVisible());
        assertFalse(app.showing(PROMPT));
        assertEquals(3, settings().getInt("mCountShowRaiting", -1));
    }

    @Test
    public void remindClosesForNowAndThePromptComesAgain() {
        AppDriver app = appWithCount(3);
        app.openGame(R.id.imageView1);
        // REMIND closes the prompt but leaves the counter at 0 rather than -1, so counting goes
        // on.
        app.click(PROMPT, R.id.textViewREMIND);
        assertFalse(app.showing(PROMPT));
        assertEquals(0, settings().getInt("mCountShowRaiting", -1));

        // Back from the selection screen, Start and the game count three: not yet; the next game is four.
        app.tap("game_Fragment", R.id.imageViewBack);
        app.tap("selected_fragment", R.id.imageViewBack);
        app.click("startFragment", R.id.textViewStart);
        app.tap("selected_fragment", R.id.imageView1);
        assertFalse(app.showing(PROMPT));
        // Going back from the game is not among the counted moves, so the tap below is the fourth.
        app.tap("game_Fragment", R.id.imageViewBack);
        app.tap("selected_fragment", R.id.imageView1);
        assertEquals(R.id.dialogLayout, app.fragment(PROMPT).getId());
    }
}
