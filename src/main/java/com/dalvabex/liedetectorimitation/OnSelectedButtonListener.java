/*
 * Callbacks the host activity implements, so each screen can report which of its buttons was
 * pressed as an int index.
 */
package com.dalvabex.liedetectorimitation;

public interface OnSelectedButtonListener {
    void onStartFragmentSelected(int button);
    void onSelectedFragment(int button);
    void onGameFragment(int button);
    void onEndClickButton(int button);
    void onDialogSelected(int button);
    void onDialogRatingSelected(int button);
}
