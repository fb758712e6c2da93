/*
 * Builds the start menu from three text buttons in an asset font and an animated ad icon. Each
 * click becomes a numeric index that is passed to the host's onStartFragmentSelected. While the
 * fragment is resumed, a Handler loop polls MainActivity's shared icon loader. Once an image is
 * ready, the loop sizes the icon from the screen metrics and shows its caption. onResume starts
 * the loop and onPause or onDestroy removes the pending runnable, so polling runs only while the
 * fragment is in the foreground.
 */
package com.dalvabex.liedetectorimitation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class StartFragment extends Fragment implements View.OnClickListener {
    private ImageView imageViewIconAD;
    private TextView textViewIconAD;
    private Runnable run;
    private Handler h;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        TextView buttonStart = rootView.findViewById(R.id.textViewStart);
        // font.ttf must exist in the app's assets, or createFromAsset fails.
        buttonStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        TextView buttonMoreGames = rootView.findViewById(R.id.textViewMoreGames);
        buttonMoreGames.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        buttonStart.setOnClickListener(this);
        buttonMoreGames.setOnClickListener(this);
        TextView textViewRating = rootView.findViewById(R.id.textViewRating);
        textViewRating.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewRating.setOnClickListener(this);
        imageViewIconAD = rootView.findViewById(R.id.imageViewIconAD);
        textViewIconAD = rootView.findViewById(R.id.textViewIcon);
        // textViewIconAD gets no click listener, so only the image itself reports index 5.
        imageViewIconAD.setOnClickListener(this);

        Animation animation1;
        animation1 = AnimationUtils.loadAnimation(getContext(),
                R.anim.alpha);
        // The icon starts animating as soon as it is created, before any image is loaded into it.
        imageViewIconAD.startAnimation(animation1);
        return rootView;
    }

    // Polls every 500 ms until the ad icon is loaded, then shows it
    private void iconInitialize() {
        run = new Runnable() {
            @Override
            public void run() {
                if (MainActivity.appacheIcon.isLoaded()) {
                    MainActivity.iconImage = MainActivity.appacheIcon.getImage();
                    // An icon that is loaded but has a null image ends the loop without a repost,
                    // so the icon stays empty until the next resume tries again.
                    if (MainActivity.iconImage != null) {
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        display.getMetrics(metrics);
                        // Integer division applies here. On a 1080 by 1920 portrait screen the
                        // width is 1920/10 = 192 and the height is 1080/100*6 = 10*6 = 60 pixels,
                        // because the division truncates before the multiply.
                        imageViewIconAD.getLayoutParams().width = metrics.heightPixels / 10;
                        imageViewIconAD.getLayoutParams().height = metrics.widthPixels / 100 * 6;
                        imageViewIconAD.requestLayout();
                        imageViewIconAD.setImageBitmap(MainActivity.iconImage);
                        textViewIconAD.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reposting this same runnable keeps the loop alive, so removeCallbacks(run)
                    // must target this instance to stop it.
                    h.postDelayed(this, 500);
                }
            }
        };
        // The Handler is created in onResume, on the main thread, so the runnable may touch views.
        // Each resume replaces h and run, after onPause has removed the last run.
        h = new Handler();
        h.post(run);
    }

    @Override
    public void onResume() {
        super.onResume();
        iconInitialize();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume polls again.
        h.removeCallbacks(run);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that was destroyed without ever resuming, when h was
        // never created.
        if (h != null) h.removeCallbacks(run);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed becomes -1, and that value is still passed to the listener.
        int buttonIndex = translateIdToIndex(v.getId());
        // The host activity must implement OnSelectedButtonListener, or this cast throws.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onStartFragmentSelected(buttonIndex);
    }

    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.textViewStart:
                index = 1;
                break;
            case R.id.textViewMoreGames:
                index = 2;
                break;
            case R.id.textViewRating:
                index = 3;
                break;
            case R.id.imageViewIconAD:
                index = 5;
                break;
            default:
                break;
        }
        return index;
    }
}
