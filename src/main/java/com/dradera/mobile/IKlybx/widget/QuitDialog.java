/*
 * Confirmation dialog with its title hidden. The left button runs the callback given to
 * setCurrentListener. The right button, and the left button when no callback is set, dismisses the
 * dialog.
 */
package com.dradera.mobile.IKlybx.widget;

import android.content.Context;

import com.dradera.mobile.IKlybx.dialog.HzBaseDialog;
import com.dradera.mobile.IKlybx.dialog.SimpleDialog;

/**
 * 退出确认对话框：左边“退出”交给 LeftButtonCallBack（未设置时只关闭），右边“取消”关闭对话框
 */
public class QuitDialog extends SimpleDialog {

    public interface LeftButtonCallBack {
        void onClickButtonCallBack();
    }

    private LeftButtonCallBack mLeftButtonCallBack;

    public QuitDialog(Context context) {
        super(context);
        setDisplayTitle(false);
        setOnButtonClickListener2("退出", "取消", new OnButtonClickListener2() {
            @Override
            public void onClick(HzBaseDialog dialog, BtnType type) {
                // When a callback is set, the left button does not dismiss here, so closing the
                // dialog is up to the callback.
                if (type == BtnType.LEFT && mLeftButtonCallBack != null) {
                    mLeftButtonCallBack.onClickButtonCallBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setContentMessage(String message) {
        setMessage(message);
    }

    /**
     * Can be called any time before the click, because the listener reads the field when the
     * button is pressed.
     */
    public void setCurrentListener(LeftButtonCallBack callBack) {
        this.mLeftButtonCallBack = callBack;
    }
}
