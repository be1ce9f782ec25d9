package com.dradera.mobile.core.widget.pickerview.listener;

/**
 * The Listener to listen the popup window  dismissed
 *
 */
public interface OnDismissListener {
    /**
     * Called after the popup is dismissed. The meaning of the argument is set by the caller.
     */
    void onDismiss(Object t);
}
