/*
 * Shows three touchable images and tells the host activity, which must implement
 * OnSelectedButtonListener, which one was released. The lock flag, set from outside through
 * setLock, picks the second image's drawable each time the fragment resumes. Each image dims while
 * pressed and returns to full opacity on release or cancel.
 */
package com.dalvabex.liedetectorimitation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SelectedFragment extends Fragment implements View.OnTouchListener {
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageViewBack;

    /**
     * Read only in onResume, so a change made while the fragment is showing appears at the next
     * resume.
     */
    public boolean mLock1 = true;

    public void setLock(boolean lock) {
        this.mLock1 = lock;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selected, container, false);
        imageView1 = rootView.findViewById(R.id.imageView1);
        imageView2 = rootView.findViewById(R.id.imageView2);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocked shows dron1; locked, the default, shows dron2.
        if (!mLock1) {
            imageView2.setImageResource(R.drawable.dron1);
        } else {
            imageView2.setImageResource(R.drawable.dron2);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The cast runs on every touch, so a host that does not implement the interface throws
        // ClassCastException on the first touch.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // Masking drops the pointer-index bits, so multi-touch variants still match the plain
        // action codes.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(0.7f);
                        break;
                    case R.id.imageView2:
                        imageView2.setAlpha(0.7f);
                        break;
                    case R.id.imageView1:
                        imageView1.setAlpha(0.7f);
                        break;
                }
                break;
            // A release reports 0 for back, 1 for the first image and 2 for the second. It fires
            // even if the finger slid off the image, because UP goes to the view that received
            // DOWN.
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(1f);
                        listener.onSelectedFragment(0);
                        break;
                    case R.id.imageView2:
                        imageView2.setAlpha(1f);
                        listener.onSelectedFragment(2);
                        break;
                    case R.id.imageView1:
                        imageView1.setAlpha(1f);
                        listener.onSelectedFragment(1);
                        break;
                }
                break;
            // A cancelled gesture only undims the view and reports no selection.
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
            default:
                break;
        }
        // Consuming DOWN is what makes the later UP and CANCEL reach this listener.
        return true;
    }
}
