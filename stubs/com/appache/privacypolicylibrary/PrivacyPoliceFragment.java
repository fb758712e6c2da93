// Replacement for the Appache privacy policy library, which no registry serves: shows a short
// policy and an Accept button; Accept stores PrivacyPolitycsApplied in its activity's preferences
// and tells the OnPrivacy listener.
package com.appache.privacypolicylibrary;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyPoliceFragment extends Fragment {
    private OnPrivacy onAccept;

    public void initializeOnAcceptListener(OnPrivacy onAccept) {
        this.onAccept = onAccept;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView policy = new TextView(getContext());
        policy.setText("Privacy policy\n\nThis app uses the microphone only while you hold the record"
                + " button and keeps no recording. Its ads may use your device's advertising id."
                + " Tap Accept to agree.");
        Button accept = new Button(getContext());
        accept.setText("Accept");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getPreferences(Context.MODE_PRIVATE).edit()
                        .putBoolean("PrivacyPolitycsApplied", true).apply();
                if (onAccept != null) onAccept.OnAccept();
            }
        });
        layout.addView(policy);
        layout.addView(accept);
        return layout;
    }
}
