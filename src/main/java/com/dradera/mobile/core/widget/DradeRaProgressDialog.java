/*
 * Shows a dialog with no title, built in code, holding a spinner and a line of text beside it.
 * Callers set the message, and an optional listener hears back presses before the dialog's own
 * handling runs.
 */
package com.dradera.mobile.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.mobile.core.act.YunActivity;

/**
 * 加载中对话框：菊花 + 文字
 */
public class DradeRaProgressDialog extends Dialog {
    private final TextView mMessageView;
    private YunActivity.OnBackPressedListener mOnBackPressedListener;

    public DradeRaProgressDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are in pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setPadding(30, 0, 0, 0);
        layout.addView(mMessageView);
        setContentView(layout);
    }

    public void setMessage(String msg) {
        mMessageView.setText(msg);
    }

    public String getMessage() {
        return mMessageView.getText().toString();
    }

    public void setOnBackPressedListener(YunActivity.OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener runs first. Super then still cancels the dialog if it is cancelable.
        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.onBackPressed();
        }
        super.onBackPressed();
    }
}
