package com.tortario.android.view;

/**
 * Text entered in one of the CommonUtils dialogs.
 */
public interface Callback {

    void update(String text);
}
