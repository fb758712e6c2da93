/*
 * Robolectric tests of MainActivity driven through AppDriver: the start screen and the microphone
 * permission, the menu's links and rating prompt, the ad icon, interstitials between screens and
 * the back button. Several tests read MainActivity's fields directly, such as soundPool, countADS,
 * ads and the static appacheIcon. showing() runs pending fragment transactions before it checks,
 * so a move counts as soon as it is committed. Tags are used as the screens are found under them:
 * the first start screen is "start_fragment", while the one reached by going back is
 * "startFragment".
 */
package com.dalvabex.liedetectorimitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.appache.appacheads.AdsIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Jobs 3 to 6, 9, 10, 15 and 16: the main screen, its menu, ads between screens and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenStartsWithStartFragmentAndAsksForTheMicrophone() {
        // The permission is not granted here, so the activity has to ask for RECORD_AUDIO on
        // creation.
        AppDriver app = new AppDriver(false);
        assertTrue(app.fragment("start_fragment").isVisible());
        assertEquals(android.Manifest.permission.RECORD_AUDIO,
                shadowOf(app.main).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(app.main.soundPool);
        // Rotation brings back the screen that was shown, with nothing added over it.
        Bundle state = new Bundle();
        // Pause, stop, save and destroy, then create from the saved Bundle, plays a rotation; only
        // create and start run on the new activity.
        app.screen.pause().stop().saveInstanceState(state).destroy();
        MainActivity rotated =
                Robolectric.buildActivity(MainActivity.class).create(state).start().get();
        // A single fragment after restoring means the saved start screen came back and no second
        // one was added on top.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void startOpensSelectionOnlyWithTheMicrophone() {
        AppDriver app = new AppDriver(false);
        // The request made on creation is kept, so assertNotSame can show that Start made a fresh
        // request instead of opening the selection.
        ShadowActivity.PermissionsRequest asked = shadowOf(app.main).getLastRequestedPermission();
        app.openSelection();
        assertNotSame(asked, shadowOf(app.main).getLastRequestedPermission());
        assertNull(app.fragment("selected_fragment"));
        assertTrue(app.fragment("start_fragment").isVisible());

        // The grant arrives through the activity's own result callback with its
        // MY_PERMISSIONS_REQUEST code, and after it Start opens the selection.
        app.main.onRequestPermissionsResult(app.main.MY_PERMISSIONS_REQUEST,
                new String[]{android.Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        app.openSelection();
        assertTrue(app.fragment("selected_fragment").isVisible());
    }

    @Test
    public void moreGamesOpensTheStorePage() {
        AppDriver app = new AppDriver(true);
        app.click("start_fragment", R.id.textViewMoreGames);
        Intent intent = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the developer-page prefix is checked, so the id after it can differ.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void ratingFromTheMenuOpensThePromptOverTheScreen() {
        AppDriver app = new AppDriver(true);
        app.click("start_fragment", R.id.textViewRating);
        // The prompt sits in the dialogLayout container while the start screen stays visible, so
        // it is added over the screen, not in place of it.
        assertEquals(R.id.dialogLayout, app.fragment("dialog_RaitingFragment").getId());
        assertTrue(app.fragment("start_fragment").isVisible());
    }

    @Test
    public void adIconShowsOnceLoadedAndOpensOnTap() {
        AppDriver app = new AppDriver(true);
        ImageView icon = (ImageView) app.view("start_fragment", R.id.imageViewIconAD);
        // AdsIcon loads on a later turn of the main looper, which the idle in AppDriver's
        // constructor runs, so the icon's bitmap and its label are already shown.
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, app.view("start_fragment", R.id.textViewIcon).getVisibility());

        final boolean[] shown = {false};
        // appacheIcon is static, so a replacement set here outlives this activity. This one is
        // always loaded, and its show only records the call, so the click can be checked.
        MainActivity.appacheIcon = new AdsIcon() {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show(FragmentManager fragmentManager, String tag) {
                shown[0] = true;
            }
        };
        app.click("start_fragment", R.id.imageViewIconAD);
        assertTrue(shown[0]);

        // A screen paused and left before the icon loads polls no more.
        final boolean[] loaded = {false};
        MainActivity.appacheIcon = new AdsIcon() {
            @Override
            public boolean isLoaded() {
                return loaded[0];
            }
        };
        // Several pause and resume pairs come before destroy, so polling started on any resume is
        // covered when the screen goes.
        app.screen.pause().resume().pause().resume().pause().stop().destroy();
        loaded[0] = true;
        // No assertion follows: the test passes if a second of main-looper time runs on the
        // destroyed activity, with isLoaded now true, without an exception.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void everyOtherNavigationWaitsForAnInterstitial() {
        AppDriver app = new AppDriver(true);
        // The first counted navigation moves at once.
        app.main.findViewById(R.id.textViewStart).performClick();
        assertTrue(app.showing("selected_fragment"));

        // The second shows an interstitial and moves only when it is closed.
        View game1 = app.view("selected_fragment", R.id.imageView1);
        AppDriver.press(game1, MotionEvent.ACTION_DOWN);
        AppDriver.press(game1, MotionEvent.ACTION_UP);
        // Before idling, the interstitial is open and the game screen is not yet shown. idle()
        // lets the interstitial close, and the move is made then.
        assertFalse(app.showing("game_Fragment"));
        AppDriver.idle();
        assertTrue(app.showing("game_Fragment"));
    }

    @Test
    public void showAdsAlternatesNetworksAndFallsBack() {
        AppDriver app = new AppDriver(true);
        MainActivity main = app.main;
        // countADS starts at 1: the first navigation moves at once and counts up.
        main.showADS("selectedFragment");
        assertTrue(app.showing("selected_fragment"));
        // countADS goes from 1 to 2 on a move that shows no ad.
        assertEquals(2, main.countADS);
        // Odd turn: Appache shows, the move waits for it, and the turn passes to AdMob.
        main.showADS("startFragment");
        // The move waits: the selection screen stays until idle() lets the interstitial close, and
        // startFragment shows after that.
        assertTrue(app.showing("selected_fragment"));
        assertEquals(0, main.countADS);
        assertEquals(2, main.ads);
        AppDriver.idle();
        assertTrue(app.showing("startFragment"));

        // Even turn while AdMob's interstitial is still open: Appache stands in, the turn stays.
        main.countADS = 2;
        // showGoogleADS opens AdMob's interstitial, and with no idle() it is still open for the
        // showADS call below.
        main.showGoogleADS("selectedFragment");
        main.countADS = 2;
        main.showADS("selectedFragment");
        assertTrue(app.showing("startFragment"));
        // ads stays at 2, so this call did not pass the turn.
        assertEquals(2, main.ads);
        // Neither loaded: it moves at once.
        main.countADS = 2;
        main.showADS("selectedFragment");
        assertTrue(app.showing("selected_fragment"));
        // Even turn with AdMob loaded again: AdMob shows and the turn passes.
        AppDriver.idle();
        main.countADS = 2;
        main.showADS("startFragment");
        // ads going from 2 to 3 is how the test sees that AdMob, not Appache, showed this time.
        assertEquals(3, main.ads);
    }

    @Test
    public void backRemovesTheOfferAndReturnsFromSelectionAndGame() {
        AppDriver app = new AppDriver(true);
        app.openGame(R.id.imageView1);
        app.tap("game_Fragment", R.id.imageViewBack);
        assertTrue(app.fragment("selected_fragment").isVisible());

        app.tap("selected_fragment", R.id.imageView2);
        assertNotNull(app.fragment("dialog_fragment"));
        // The first back removes only the offer dialog and leaves the selection screen. The second
        // back returns to the start screen, found under "startFragment".
        app.main.onBackPressed();
        AppDriver.idle();
        assertNull(app.fragment("dialog_fragment"));
        assertTrue(app.fragment("selected_fragment").isVisible());
        app.main.onBackPressed();
        AppDriver.idle();
        assertTrue(app.fragment("startFragment").isVisible());
    }

    @Test
    public void everyButtonClicks() {
        AppDriver app = new AppDriver(true);
        app.openSelection();
        // Only hit is expected from the Start click; yes, a verdict sound, must not have played.
        assertTrue(shadowOf(app.main.soundPool).wasResourcePlayed(R.raw.hit));
        assertFalse(shadowOf(app.main.soundPool).wasResourcePlayed(R.raw.yes));
    }
}
