package com.dradera.mobile.core.widget.pickerview.listener;

/**
 * Listener for item selection
 */
public interface OnItemSelectedListener {
    /**
     * index is the 0-based position of the item in the wheel adapter.
     */
    void onItemSelected(int index);
}
