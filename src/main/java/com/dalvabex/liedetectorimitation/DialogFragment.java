/*
 * Shows a yes/no dialog view and forwards each tap to the host activity as a button index through
 * OnSelectedButtonListener. The message switches to a second text when mode 2 is set before the
 * view is created.
 */
package com.dalvabex.liedetectorimitation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFragment extends Fragment implements View.OnClickListener {

    /**
     * Read only in onCreateView, so setMode affects the text only when called before the view is
     * built.
     */
    int mMode;

    public DialogFragment() {
    }

    public void setMode(int newMode){
        mMode = newMode;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);

        LinearLayout linearLayout  = rootView.findViewById(R.id.dialogLayout);
        // Taps on the background layout also reach onClick and are forwarded as -1.
        linearLayout.setOnClickListener(this);

        TextView textViewNO, textViewYES, textView;

        textViewNO = rootView.findViewById(R.id.textViewNO);
        textViewYES = rootView.findViewById(R.id.textViewYES);
        textView = rootView.findViewById(R.id.textViewDialog);

        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);

        if (mMode == 2) textView.setText(R.string.AD_video2);

        return rootView;

    }

    @Override
    public void onClick(View view) {
        int buttonIndex = translateIdToIndex(view.getId());

        // The host activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException.
        OnSelectedButtonListener mButtonSelectedListener = (OnSelectedButtonListener) getActivity();

        mButtonSelectedListener.onDialogSelected(buttonIndex);
    }

    /** Translates dialog view IDs to button indexes, -1 for any other view */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.textViewNO:
                index = 1;
                break;
            case R.id.textViewYES:
                index = 2;
                break;
        }
        return index;
    }

}
