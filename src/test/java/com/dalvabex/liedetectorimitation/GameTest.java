/*
 * Robolectric tests that play both lie-detector games through AppDriver. The microphone is fed by
 * a ShadowAudioRecord source that returns one fixed sample level, and the game's random numbers
 * are replaced, so each verdict, colour and sound is known in advance. record holds the record
 * view down for 330 ms of main-looper time and then lifts it. verdict taps the verdict view and
 * reads the text it shows. The second game is reached only after its offer dialog is answered with
 * Yes and its image is tapped again.
 */
package com.dalvabex.liedetectorimitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/** Jobs 11 to 14 and the verdict sounds of job 16: both games, the unlock and the help overlay. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String GAME = "game_Fragment";

    @After
    public void quiet() {
        // The source set by microphone is static in ShadowAudioRecord, so without clearing it one
        // test's level would feed the next test's recordings.
        ShadowAudioRecord.clearSource();
    }

    private static void microphone(final int level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // Every requested sample gets the same value and the full size is reported as
                // read, so SoundMeter.getAmplitude returns the absolute level: 9000 gives 9000,
                // and -1600 gives 1600 through Math.abs.
                Arrays.fill(data, offset, offset + size, (short) level);
                return size;
            }
        });
    }

    /** Holds "record" for a few samples of the microphone at this level, then lets go. */
    private static void record(AppDriver app, int level) {
        microphone(level);
        View record = app.view(GAME, R.id.textView1);
        AppDriver.press(record, MotionEvent.ACTION_DOWN);
        // At the 110 ms polling interval noted in SoundMeter, 330 ms of looper time covers three
        // polls while the view is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
        // No idle() follows the release, so the caller's next lines see what the touch-up itself
        // did, such as the released microphone.
        AppDriver.press(record, MotionEvent.ACTION_UP);
    }

    /** Random numbers that always give this value, so the verdict is known. */
    private static Random always(final int value) {
        // Only nextInt(int) is overridden and its bound is ignored, so the chosen value comes back
        // whatever range is asked for.
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return value;
            }
        };
    }

    private static String verdict(AppDriver app) {
        // tap sends a touch down and up and then idles, so the result view is updated before its
        // text is read.
        app.tap(GAME, R.id.textView2);
        return ((TextView) app.view(GAME, R.id.textViewRes)).getText().toString();
    }

    @Test
    public void firstImageOpensTheNeedles() {
        AppDriver app = new AppDriver(true);
        app.openGame(R.id.imageView1);
        assertTrue(app.fragment(GAME) instanceof CameraFragment1);
    }

    @Test
    public void loudRecordingMovesTheNeedlesAndGivesAVerdict() {
        AppDriver app = new AppDriver(true);
        app.openGame(R.id.imageView1);
        CameraFragment1 game = (CameraFragment1) app.fragment(GAME);
        record(app, 9000);
        assertNotNull(app.view(GAME, R.id.imageViewArrow1).getAnimation());
        // Letting go releases the microphone.
        assertEquals(0, game.soundMeter.getAmplitude());
        String verdict = verdict(app);
        // This test keeps the game's own random numbers, so either verdict is accepted.
        assertTrue(verdict.equals(app.main.getString(R.string.true1))
                || verdict.equals(app.main.getString(R.string.false1)));
        // Leaving the screen ends its timer.
        app.tap(GAME, R.id.imageViewBack);
        // The handler must hold no queued message or callback once the back view has been tapped.
        assertFalse(game.handler.hasMessagesOrCallbacks());
    }

    @Test
    public void verdictRules() {
        AppDriver app = new AppDriver(true);
        app.openGame(R.id.imageView2);
        // Yes on the offer, then a second tap on the image, is the path these tests take into the
        // second game.
        app.click("dialog_fragment", R.id.textViewYES);
        app.tap("selected_fragment", R.id.imageView2);
        CameraFragment2 game = (CameraFragment2) app.fragment(GAME);

        // Below 30 of 100: TRUE, green, the yes sound.
        game.random = always(29);
        // 1600 counts as loud here, while 1500 further down gives the "mute" toast, so the
        // loudness required lies above 1500 and at most 1600.
        record(app, 1600);
        assertEquals(0, game.soundMeter.getAmplitude());
        assertEquals(app.main.getString(R.string.true1), verdict(app));
        assertEquals(R.drawable.btn_green,
                shadowOf(app.view(GAME, R.id.textViewRes).getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(app.main.soundPool).wasResourcePlayed(R.raw.yes));
        assertFalse(shadowOf(app.main.soundPool).wasResourcePlayed(R.raw.no));
        // One verdict per recording.
        verdict(app);
        // A second verdict without a new recording gives the "rec" toast instead of a result.
        assertEquals(app.main.getString(R.string.rec), ShadowToast.getTextOfLatestToast());

        // From 30: FALSE, red, the no sound.
        game.random = always(30);
        // A negative level checks that loudness is measured by absolute value.
        record(app, -1600);
        assertEquals(app.main.getString(R.string.false1), verdict(app));
        assertEquals(R.drawable.btn_red,
                shadowOf(app.view(GAME, R.id.textViewRes).getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(app.main.soundPool).wasResourcePlayed(R.raw.no));

        // A quiet hold gives no verdict.
        record(app, 1500);
        assertEquals(app.main.getString(R.string.mute), ShadowToast.getTextOfLatestToast());
        verdict(app);
        assertEquals(app.main.getString(R.string.rec), ShadowToast.getTextOfLatestToast());
        app.tap(GAME, R.id.imageViewBack);
        assertFalse(game.handler.hasMessagesOrCallbacks());
    }

    @Test
    public void secondGameUnlocksForGoodWithAVideo() {
        AppDriver app = new AppDriver(true);
        app.openGame(R.id.imageView2);
        // The first tap on the second image opens the offer dialog, not the game, and No then
        // closes that dialog.
        assertNull(app.fragment(GAME));
        app.click("dialog_fragment", R.id.textViewNO);
        assertNull(app.fragment("dialog_fragment"));

        app.tap("selected_fragment", R.id.imageView2);
        // A video that is not ready yet: the offer stays, with the "wait" toast.
        UnityAds.initialize(app.main, "", null);
        app.click("dialog_fragment", R.id.textViewYES);
        assertEquals(app.main.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        // The second Yes closes the offer, and the next tap on the image opens CameraFragment2.
        app.click("dialog_fragment", R.id.textViewYES);
        assertNull(app.fragment("dialog_fragment"));
        app.tap("selected_fragment", R.id.imageView2);
        assertTrue(app.fragment(GAME) instanceof CameraFragment2);

        // A second activity in the same test shares the application's preferences, so it sees the
        // unlock stored by the first.
        AppDriver again = new AppDriver(true);
        again.openSelection();
        ImageView second = (ImageView) again.view("selected_fragment", R.id.imageView2);
        assertEquals(R.drawable.dron1, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpOverlayTwoPagesThenNeverAgain() {
        AppDriver app = new AppDriver(true);
        app.openGame(R.id.imageView1);
        // On a first visit the help overlay shows. Each tap on it moves one page, and the second
        // page swaps in spy2 and the second arrow.
        assertEquals(View.VISIBLE, app.view(GAME, R.id.layoutRule).getVisibility());
        app.tap(GAME, R.id.layoutRule);
        assertEquals(app.main.getString(R.string.spy2),
                ((TextView) app.view(GAME, R.id.textViewRule)).getText().toString());
        assertEquals(View.VISIBLE, app.view(GAME, R.id.imageViewArrowRule2).getVisibility());
        app.tap(GAME, R.id.layoutRule);
        assertEquals(View.INVISIBLE, app.view(GAME, R.id.layoutRule).getVisibility());
        // Because 1 is passed as getInt's default, -1 can only come from the overlay storing it
        // after its last page.
        assertEquals(-1, app.main.getSharedPreferences(CameraFragment1.APP_PREFERENCES,
                Context.MODE_PRIVATE).getInt(CameraFragment1.APP_PREFERENCES_RULE, 1));

        app.tap(GAME, R.id.imageViewBack);
        app.tap("selected_fragment", R.id.imageView2);
        app.click("dialog_fragment", R.id.textViewYES);
        app.tap("selected_fragment", R.id.imageView2);
        // The second game reads the same preference, so its overlay stays hidden once the first
        // game's was finished.
        assertEquals(View.INVISIBLE, app.view(GAME, R.id.layoutRule).getVisibility());
    }
}
