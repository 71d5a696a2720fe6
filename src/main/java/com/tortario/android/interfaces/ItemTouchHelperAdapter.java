/*
 * Hooks for a list adapter to move an item between positions or drop one.
 */
package com.tortario.android.interfaces;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
