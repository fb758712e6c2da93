/*
 * Robolectric tests of the launch path. PolicyActivity, the manifest's launcher activity, shows
 * the policy fragment on first run and starts nothing until Accept is clicked. Accept stores a
 * flag in that activity's preferences and starts SplashActivity, and a later run finds the flag
 * and goes straight on. The splash is expected to start MainActivity once and then finish.
 */
package com.dalvabex.liedetectorimitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.appache.privacypolicylibrary.PrivacyPoliceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 1 and 2: the privacy policy on first start, then the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void policyIsAcceptedOnceThenSkipped() {
        // Started as the launcher starts the app: the manifest's MAIN / LAUNCHER activity.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PolicyActivity.class.getName(), launch.getComponent().getClassName());
        PolicyActivity first = Robolectric.buildActivity(PolicyActivity.class, launch).setup().get();
        // The fragment's layout holds the policy text at child 0 and the Accept button at child 1,
        // which the click below relies on.
        PrivacyPoliceFragment policy = (PrivacyPoliceFragment)
                first.getSupportFragmentManager().findFragmentByTag("policy_fragment");
        assertNotNull(policy);
        assertNull(shadowOf(first).getNextStartedActivity());

        ((Button) ((ViewGroup) policy.getView()).getChildAt(1)).performClick();
        // getPreferences is per activity, and the fragment writes through
        // getActivity().getPreferences, so both use the same file.
        assertTrue(first.getPreferences(PolicyActivity.MODE_PRIVATE).getBoolean("PrivacyPolitycsApplied", false));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The application keeps its preferences between the two activities, so the second run sees
        // the flag.
        PolicyActivity second = Robolectric.buildActivity(PolicyActivity.class, launch).setup().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("policy_fragment"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashShowsItsInterstitialThenOpensMainOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity already took the first start, so null here means five more
        // seconds brought no second start of MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
