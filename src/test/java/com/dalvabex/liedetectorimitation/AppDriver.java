package com.dalvabex.liedetectorimitation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Drives MainActivity as a user would: taps and clicks on the views of the screens it shows. */
final class AppDriver {
    final ActivityController<MainActivity> screen;
    final MainActivity main;

    AppDriver(boolean microphoneAllowed) {
        // Frames wait for the clock, so that the screens' endless animations cannot keep idle()
        // busy for ever.
        ShadowChoreographer.setPaused(true);
        if (microphoneAllowed) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        }
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        idle();
    }

    /** Runs what is due and the next few frames, which the moves between screens wait for. */
    static void idle() {
        for (int frame = 0; frame < 6; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    Fragment fragment(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Whether the screen with this tag shows once the committed moves are done. */
    boolean showing(String tag) {
        main.getSupportFragmentManager().executePendingTransactions();
        return fragment(tag) != null && fragment(tag).isVisible();
    }

    View view(String tag, int id) {
        return fragment(tag).getView().findViewById(id);
    }

    void click(String tag, int id) {
        view(tag, id).performClick();
        idle();
    }

    static void press(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(String tag, int id) {
        press(view(tag, id), MotionEvent.ACTION_DOWN);
        press(view(tag, id), MotionEvent.ACTION_UP);
        idle();
    }

    /** Start, on the start screen that MainActivity opens with. */
    void openSelection() {
        click("start_fragment", R.id.textViewStart);
    }

    /** Start, then this image on the selection screen. */
    void openGame(int image) {
        openSelection();
        tap("selected_fragment", image);
    }
}
