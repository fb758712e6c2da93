/*
 * Runs a lie-detector screen whose verdict is random. Holding textView1 starts a SoundMeter, and a
 * main-thread timer polls its amplitude every 110 ms, swinging two arrow images and recording that
 * a loud enough sound happened. Releasing textView2 after such a hold picks a verdict, animates it
 * in the result label and reports it to the host activity through OnSelectedButtonListener. The
 * touch handler and the timer share the flags mRec and isDB. clearRec resets both, so each verdict
 * needs a fresh hold, and a two-step rule overlay stays until its dismissal is saved in
 * SharedPreferences.
 */
package com.dalvabex.liedetectorimitation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class CameraFragment1 extends Fragment implements View.OnTouchListener {
    /**
     * True only from a textView1 press to its release; the timer polls the meter only while this
     * is set.
     */
    boolean mRec;

    /**
     * Set by the timer when a poll during a hold crosses the threshold; it survives the release so
     * textView2 can judge it, until clearRec clears it.
     */
    boolean isDB;
    Random random;
    /**
     * Rule overlay step: 1 or 2 while the overlay is shown, -1 once dismissed; the preference
     * default of 1 shows the overlay on first use.
     */
    int mRule;
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_RULE = "RULE";
    SharedPreferences mSettings;

    SoundMeter soundMeter;
    Handler handler;

    ImageView imageViewArrow1, imageViewArrow2, imageViewBack, imageViewArrowRule1, imageViewArrowRule2;
    TextView textViewRes, textView1, textView2, textViewRule;
    RelativeLayout layoutRule;

    public CameraFragment1(){
        // Seeding with the current milliseconds makes the verdict sequence differ between
        // instances.
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Inflates the layout, wires the touch listeners, creates the meter and starts the polling
     * timer. It also shows the rule overlay when the stored rule value is positive. Every call
     * starts a new timer, which is why onDestroyView must remove the callbacks.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_camera1, container, false);

        imageViewArrow1 = rootView.findViewById(R.id.imageViewArrow1);
        imageViewArrow2 = rootView.findViewById(R.id.imageViewArrow2);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        textView1 = rootView.findViewById(R.id.textView1);
        textView2 = rootView.findViewById(R.id.textView2);
        textViewRes = rootView.findViewById(R.id.textViewRes);

        textView1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textView2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewRes.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        textView1.setOnTouchListener(this);
        textView2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        // Created here, but started only when textView1 is pressed.
        soundMeter = new SoundMeter();
        // The first tick is posted, not run inline, so it runs after onCreateView returns and
        // after the clearRec below has applied.
        runTimer();
        clearRec();

        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        mRule = mSettings.getInt(APP_PREFERENCES_RULE, 1);
        // The rule views are looked up only in this branch, so they stay null once the rule is
        // dismissed. No touch can reach them then, because only this branch registers layoutRule
        // as a touch source.
        if (mRule>0) {
            layoutRule = rootView.findViewById(R.id.layoutRule);
            layoutRule.setVisibility(View.VISIBLE);
            layoutRule.setOnTouchListener(this);
            imageViewArrowRule1 = rootView.findViewById(R.id.imageViewArrowRule1);
            imageViewArrowRule2 = rootView.findViewById(R.id.imageViewArrowRule2);
            textViewRule = rootView.findViewById(R.id.textViewRule);

            Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.arrow);
            imageViewArrowRule1.startAnimation(anim);
        }

        return rootView;
    }

    /**
     * After a verdict or a silent hold, both flags are false, so textView2 refuses until a new
     * loud hold.
     */
    public void clearRec() {
        isDB = false;
        mRec = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new timer and the next press opens the microphone again.
        handler.removeCallbacksAndMessages(null);
        soundMeter.stop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The host activity must implement OnSelectedButtonListener, otherwise this cast throws
        // ClassCastException on every touch.
        OnSelectedButtonListener mButtonSelectedListener = (OnSelectedButtonListener) getActivity();
        // Masking drops the pointer-index bits, so only a first-finger down and a last-finger up
        // reach these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.textView1:
                        textView1.setScaleX(1.1f);
                        textView1.setScaleY(1.1f);
                        // A new recording cancels any verdict grow or fade still running on the
                        // result label.
                        textViewRes.clearAnimation();
                        soundMeter.start();
                        mRec = true;
                        break;
                    case R.id.textView2:
                        textView2.setScaleX(1.1f);
                        textView2.setScaleY(1.1f);
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(0.5f);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.textView1:
                        textView1.setScaleX(1f);
                        textView1.setScaleY(1f);
                        mRec = false;
                        soundMeter.stop();
                        // No poll crossed the threshold during the hold, so there is nothing to
                        // judge: the user is told and the flags reset.
                        if (!isDB) {
                            Toast.makeText(getContext(), R.string.mute, Toast.LENGTH_SHORT).show();
                            clearRec();
                        }
                        break;
                    case R.id.textView2:
                        textView2.setScaleX(1f);
                        textView2.setScaleY(1f);
                        // A verdict needs a finished hold (mRec false) that crossed the threshold
                        // (isDB true). Releasing textView2 while textView1 is still held takes the
                        // else branch.
                        if (!mRec && isDB) {
                            // The flags are cleared before the verdict, so the same recording
                            // cannot be judged twice.
                            clearRec();
                            // nextInt(100) returns 0..99, so 0..29 give the green result, 30
                            // chances in 100. A roll of 42, for example, shows red and reports 2.
                            if (random.nextInt(100) < 30) {
                                textViewRes.setText(getString(R.string.true1));
                                textViewRes.setBackgroundResource(R.drawable.btn_green);
                                mButtonSelectedListener.onGameFragment(1);
                            } else {
                                textViewRes.setText(getString(R.string.false1));
                                textViewRes.setBackgroundResource(R.drawable.btn_red);
                                mButtonSelectedListener.onGameFragment(2);
                            }

                            // Grows the label from 10 percent to full size about its pixel center;
                            // a width of 301 gives pivot 150 by integer division. The label
                            // becomes visible when the grow starts. After the grow it fades to 0.1
                            // alpha over 3000 ms, then is hidden, because without fill-after it
                            // would jump back to full opacity.
                            ScaleAnimation  anim = new ScaleAnimation(0.1f, 1, 0.1f, 1, textViewRes.getWidth()/2, textViewRes.getHeight()/2);
                            anim.setDuration(300);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    textViewRes.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    AlphaAnimation animDis = new AlphaAnimation(1, 0.1f);
                                    animDis.setDuration(3000);
                                    animDis.setFillAfter(false);
                                    animDis.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            textViewRes.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    textViewRes.startAnimation(animDis);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            textViewRes.startAnimation(anim);

                        } else {
                            Toast.makeText(getContext(), R.string.rec, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(1f);
                        // Reports 0 to the activity when the back image is released.
                        mButtonSelectedListener.onGameFragment(0);
                        break;
                    // The overlay reacts only on release; the true returned for its ACTION_DOWN is
                    // what lets this ACTION_UP arrive.
                    case R.id.layoutRule:
                        // The first tap moves the text and the animated arrow to step 2. The
                        // second tap hides the overlay and stores -1, so later views skip it;
                        // apply writes the preference in the background.
                        if (mRule == 1) {
                            textViewRule.setText(R.string.spy2);
                            imageViewArrowRule1.clearAnimation();
                            imageViewArrowRule1.setVisibility(View.INVISIBLE);
                            imageViewArrowRule2.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.arrow);
                            imageViewArrowRule2.startAnimation(anim);
                            mRule = 2;
                        } else {
                            if (mRule == 2) {
                                layoutRule.setVisibility(View.INVISIBLE);
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putInt(APP_PREFERENCES_RULE, -1);
                                editor.apply();
                                mRule = -1;
                            }
                        }
                        break;
                }
                break;
        }
        // Consuming every event keeps the gesture's later events coming to this listener.
        return true;
    }

    /**
     * The Handler binds to the looper of the thread that calls this, which is the main thread in
     * onCreateView. Ticks therefore run on the UI thread and can update views and flags without
     * locking.
     */
    private void runTimer() {
        handler = new Handler();
        // Defines the code block that will run repeatedly
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mRec) {
                    // One poll above this threshold sets isDB for the rest of the hold.
                    if (soundMeter.getAmplitude() > 1500) {
                        isDB = true;

                        // Swings each arrow from -55 to 55 degrees about its horizontal center, 50
                        // px above its bottom edge; a 200 px tall view pivots at y 150. The 100 ms
                        // swing ends before the 110 ms tick can start the next one.
                        RotateAnimation anim1 = new RotateAnimation(-55.f, 55.f, imageViewArrow1.getWidth()/2, imageViewArrow1.getHeight() - 50);
                        anim1.setDuration(100);
                        anim1.setRepeatMode(Animation.REVERSE);
                        imageViewArrow1.startAnimation(anim1);

                        RotateAnimation anim2 = new RotateAnimation(-55.f, 55.f, imageViewArrow2.getWidth()/2, imageViewArrow2.getHeight() - 50);
                        anim2.setDuration(100);
                        anim2.setRepeatMode(Animation.REVERSE);
                        imageViewArrow2.startAnimation(anim2);
                    }
                }

                // Re-posts itself regardless of mRec, until onDestroyView removes the callback.
                handler.postDelayed(this, 110);
            }
        });
    }
}
