/*
 * Shows a five-star rating prompt inside the host activity and reports the user's choice back to
 * it through OnSelectedButtonListener. A touch on a star fills that star and every star before it,
 * and stores its position in starIndex. Lifting the finger then either asks for written feedback,
 * for the first three stars, or shows the thanks panel, for the fourth and fifth. Button clicks
 * are turned into indexes by translateIdToIndex and passed to the activity, which removes the
 * fragment or opens the store. The host activity must implement OnSelectedButtonListener, since
 * onClick casts it.
 */
package com.dalvabex.liedetectorimitation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogRaitingFragment extends Fragment implements View.OnClickListener {

    TextView textViewNO, textViewYES, textViewREMIND, textViewDialog;
    LinearLayout Stars;
    /**
     * Star views in screen order; a star's position in this array is the value the touch handling
     * stores in starIndex.
     */
    ImageView[] imageViewStar = new ImageView[5];
    PercentRelativeLayout thanksLay;
    ImageView Ok;
    EditText editText;
    /**
     * Position of the star last pressed, 0 to 4, shared by the touch listener and the Ok button;
     * it stays 0 until a star is touched, so Ok pressed before any touch counts as a low rating.
     */
    int starIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_dialog_rating,
                container, false);

        LinearLayout linearLayout = rootView.findViewById(R.id.dialogLayout);
        Stars = rootView.findViewById(R.id.Stars);
        editText = rootView.findViewById(R.id.editText);
        // Clicks on the dialog background also go through onClick; their id matches no case, so -1
        // is reported and the activity only plays its click sound.
        linearLayout.setOnClickListener(this);

        textViewNO = rootView.findViewById(R.id.textViewNO);
        textViewYES = rootView.findViewById(R.id.textViewYES);
        textViewREMIND = rootView.findViewById(R.id.textViewREMIND);
        textViewDialog = rootView.findViewById(R.id.textViewDialog);
        thanksLay = rootView.findViewById(R.id.thanksLay);
        Ok = rootView.findViewById(R.id.imageViewOk);

        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewREMIND.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewDialog.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        // Локация ImageView в разметке
        imageViewStar[0] = rootView.findViewById(R.id.imageViewStar1);
        imageViewStar[1] = rootView.findViewById(R.id.imageViewStar2);
        imageViewStar[2] = rootView.findViewById(R.id.imageViewStar3);
        imageViewStar[3] = rootView.findViewById(R.id.imageViewStar4);
        imageViewStar[4] = rootView.findViewById(R.id.imageViewStar5);
        // Обработчик касаний для каждой звезды
        for (ImageView imageView : imageViewStar)
            imageView.setOnTouchListener(touchListenerStar);

        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);
        textViewREMIND.setOnClickListener(this);
        Ok.setOnClickListener(this);

        return rootView;
    }

    // объект отвечающий за нажатие на локацию ImageView на экране
    View.OnTouchListener touchListenerStar = new View.OnTouchListener() {
        // Returning true claims the gesture, which is what lets ACTION_UP reach this listener
        // after ACTION_DOWN.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // В зависимости от события
            switch(event.getAction()&MotionEvent.ACTION_MASK) {
                // Фиксируем положение пальца на экране
                case MotionEvent.ACTION_DOWN:
                    // Если был выбран ImageView
                    for (starIndex=0; starIndex<imageViewStar.length; starIndex++)
                        if (v ==imageViewStar[starIndex]) {
                            // Fills stars 0 through the touched one: touching the fourth star
                            // (starIndex 3) sets stars 0, 1, 2 and 3 to btn_rate, and the break
                            // leaves starIndex on the touched star.
                            for (int j=0; j<=starIndex; j++)
                                imageViewStar[j].setImageResource(R.drawable.btn_rate);
                            break;
                        }
                    break;
                case MotionEvent.ACTION_UP:
                    // Three stars or fewer (starIndex 0 to 2) swap the stars for a feedback field
                    // and replace REMIND with YES; four or five stars show the thanks panel
                    // instead.
                    if (starIndex<3) {
                        textViewDialog.setText(getString(R.string.answer));
                        Stars.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        textViewREMIND.setVisibility(View.GONE);
                        textViewYES.setVisibility(View.VISIBLE);
                    }
                    else thanksLay.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    };

    //*****************************************************************
    // зависимая строгость интерфейса от контейнера Activity
    @Override
    public void onClick(View view) {
        // The index is forwarded even when translateIdToIndex has already acted on its own and
        // left it at -1.
        int buttonIndex = translateIdToIndex(view.getId());
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogRatingSelected(buttonIndex);
    }

// перевод id кнопок в соответствующие номера
    int translateIdToIndex(int id) {
        // -1 is the result for any view without its own index, including YES and Ok, which act
        // here instead of returning one.
        int index = -1;
        switch (id) {
            case R.id.textViewNO:
                index = 1;
                break;
            case R.id.textViewYES:
                // YES only shows the thanks panel; the panel's Ok button then sends the actual
                // choice.
                thanksLay.setVisibility(View.VISIBLE);
                break;
            case R.id.textViewREMIND:
                index = 3;
                break;
            case R.id.imageViewOk:
                // Ok sends 2 (open the store page) after four or five stars and 1 (stop asking)
                // otherwise; after the second star, for example, starIndex is 1, so 1 is sent, and
                // onClick then sends -1 as well.
                if (starIndex >=3)
                    ((OnSelectedButtonListener) getActivity()).onDialogRatingSelected(2);
                else ((OnSelectedButtonListener) getActivity()).onDialogRatingSelected(1);
                break;

        }
        return index;
    }
}
