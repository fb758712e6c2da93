/*
 * Runs a lie-detector screen with a random verdict, differing from its sibling only in how the
 * arrows react. Pressing textView1 starts a SoundMeter, and a self-reposting main-thread tick
 * reads its amplitude every 110 ms, stretching two arrow images vertically and setting isDB when
 * the reading is loud enough. Releasing textView2 after such a hold picks a result, animates it
 * into the result label and reports 1 or 2 to the host through OnSelectedButtonListener. The touch
 * handler and the timer share mRec and isDB. The rule overlay advances on taps and, once
 * dismissed, records that in SharedPreferences so later views skip it.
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class CameraFragment2 extends Fragment implements View.OnTouchListener {

    /**
     * Holds true only while textView1 is pressed; outside that window the tick skips the meter.
     */
    boolean mRec;

    /**
     * Latched true by a loud poll during a hold; textView2 requires it, and only clearRec resets
     * it.
     */
    boolean isDB;
    Random random;
    /**
     * Overlay step read from preferences, default 1: values 1 and 2 mean shown, -1 means
     * dismissed.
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

    public CameraFragment2(){
        // Time-based seed, so separate instances give different verdict sequences.
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Builds the view, installs listeners, creates the meter and schedules the tick, then shows
     * the rule overlay when the stored value is above zero. A new tick is started per view, so
     * onDestroyView has to cancel it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_camera2, container, false);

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

        // Only constructed here; nothing is measured until the textView1 press calls start.
        soundMeter = new SoundMeter();
        // Posting defers the first tick until after this method, so the flags below are already
        // cleared when it runs.
        runTimer();
        clearRec();

        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        mRule = mSettings.getInt(APP_PREFERENCES_RULE, 1);
        // When the rule was dismissed, the overlay views are never looked up and stay null. They
        // are still never touched, since layoutRule is registered for touches only here.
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
     * Requires the user to make a new loud hold before textView2 gives another result.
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
        // ClassCastException on every touch if the host activity does not implement
        // OnSelectedButtonListener.
        OnSelectedButtonListener mButtonSelectedListener = (OnSelectedButtonListener) getActivity();
        // Without the pointer-index bits, only the first finger's down and the last finger's up
        // match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.textView1:
                        textView1.setScaleX(1.1f);
                        textView1.setScaleY(1.1f);
                        // Stops any grow or fade of an earlier verdict as soon as recording starts
                        // again.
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
                        // A hold with no poll above the threshold gives nothing to judge, so the
                        // user is warned and both flags are reset.
                        if (!isDB) {
                            Toast.makeText(getContext(), R.string.mute, Toast.LENGTH_SHORT).show();
                            clearRec();
                        }
                        break;
                    case R.id.textView2:
                        textView2.setScaleX(1f);
                        textView2.setScaleY(1f);
                        // Both conditions are needed: the hold has ended and it was loud.
                        // Releasing textView2 while textView1 is still held shows the record
                        // prompt instead.
                        if (!mRec && isDB) {
                            // Reset first, so a second release of textView2 cannot reuse this
                            // recording.
                            clearRec();
                            // Of the 100 values 0..99 from nextInt, 30 (0..29) choose the green
                            // result and report 1; a roll of 75 chooses red and reports 2.
                            if (random.nextInt(100) < 30) {
                                textViewRes.setText(getString(R.string.true1));
                                textViewRes.setBackgroundResource(R.drawable.btn_green);
                                mButtonSelectedListener.onGameFragment(1);
                            } else {
                                textViewRes.setText(getString(R.string.false1));
                                textViewRes.setBackgroundResource(R.drawable.btn_red);
                                mButtonSelectedListener.onGameFragment(2);
                            }

                            // Grows the label from 0.1 to full size about its pixel center, using
                            // integer halves: a 120 px tall label pivots at y 60. When the grow
                            // ends, a 3000 ms fade to 0.1 alpha runs and then the label is hidden.
                            // Because fill-after is false, the fade does not leave the label
                            // semi-transparent after it ends.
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
                        // Back release reports 0 to the activity.
                        mButtonSelectedListener.onGameFragment(0);
                        break;
                    // Handled only on ACTION_UP; returning true for the DOWN is what delivers this
                    // UP.
                    case R.id.layoutRule:
                        // The first tap shows step 2's text and arrow. The next tap hides the
                        // overlay and saves -1, written in the background by apply.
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
        // Claiming every event keeps later events of the gesture coming here.
        return true;
    }

    /**
     * The Handler attaches to the creating thread's looper, here the main thread, so every tick
     * runs on the UI thread alongside the touch handler.
     */
    private void runTimer() {
        handler = new Handler();
        // Defines the code block that will run repeatedly
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mRec) {
                    // A single reading above this threshold during a hold is enough to set isDB.
                    if (soundMeter.getAmplitude() > 1500) {
                        isDB = true;

                        // Keeps width fixed and stretches each arrow's height from 0.3 to 1.3
                        // about its pixel center. The 100 ms run finishes before the next 110 ms
                        // tick can restart it.
                        ScaleAnimation anim1 = new ScaleAnimation(1, 1, 0.3f, 1.3f, imageViewArrow1.getWidth()/2, imageViewArrow1.getHeight()/2);
                        anim1.setDuration(100);
                        anim1.setRepeatMode(Animation.REVERSE);
                        imageViewArrow1.startAnimation(anim1);

                        ScaleAnimation anim2 = new ScaleAnimation(1, 1, 0.3f, 1.3f, imageViewArrow2.getWidth()/2, imageViewArrow2.getHeight()/2);
                        anim2.setDuration(100);
                        anim2.setRepeatMode(Animation.REVERSE);
                        imageViewArrow2.startAnimation(anim2);
                    }
                }

                // Always re-posts, even when idle, until onDestroyView removes it.
                handler.postDelayed(this, 110);
            }
        });
    }
}
