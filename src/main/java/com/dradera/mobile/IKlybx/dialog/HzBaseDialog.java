/*
 * Base dialog that inflates a shared frame with a title row, a one-button row and a two-button
 * row, then lets a subclass fill a ViewStub with its own content layout. The constructor runs
 * init, which calls the subclass's getContentLayoutId and createdView before the subclass
 * constructor body runs. The fluent setters choose single-button or two-button mode. Each setter
 * clears the other mode's listener and swaps the row visibility. One shared click listener routes
 * presses to whichever listener is set, and dismisses the dialog when none is.
 */
package com.dradera.mobile.IKlybx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKlybx.R;

/**
 * 对话框
 *
 */
public abstract class HzBaseDialog extends Dialog{
    private Context mContext;
    private TextView tv_title;
    private Button bt_left, bt_right,bt_only_one;
    /**
     * Routes every button press: the single button goes to mOnButtonClickListener, and any other
     * button goes to mOnButtonClickListener2 with LEFT for bt_left and RIGHT otherwise. When a
     * listener is set the dialog is not dismissed here, so that listener must call dismiss itself.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_only_one) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onClick(HzBaseDialog.this);
                }else{
                    dismiss();
                }
            } else{
                if (mOnButtonClickListener2 != null) {
                    mOnButtonClickListener2.onClick(HzBaseDialog.this, v.getId() == R.id.bt_left ? BtnType.LEFT : BtnType.RIGHT);
                }else{
                    dismiss();
                }
            }
        }
    };
    private LinearLayout btn_two_layout;
    private LinearLayout title_layout;

    public HzBaseDialog(Context context) {
        super(context, R.style.simpleDialog);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        View dialogView = View.inflate(context, R.layout.dialog_base, null);
        setContentView(dialogView);
        tv_title = dialogView.findViewById(R.id.tv_title);
        bt_left = dialogView.findViewById(R.id.bt_left);
        bt_right = dialogView.findViewById(R.id.bt_right);
        bt_only_one = dialogView.findViewById(R.id.bt_only_one);
        btn_two_layout = dialogView.findViewById(R.id.btn_two_layout);
        title_layout = dialogView.findViewById(R.id.title_layout);

        bt_left.setOnClickListener(mOnClickListener);
        bt_right.setOnClickListener(mOnClickListener);
        bt_only_one.setOnClickListener(mOnClickListener);
        // The subclass layout replaces this stub; if setLayoutResource throws, the exception is
        // swallowed and inflate runs with whatever layout the stub already declares.
        ViewStub viewStub = dialogView.findViewById(R.id.view_stub);
        try {
            viewStub.setLayoutResource(getContentLayoutId());
        }catch (Exception e){}
        // createdView runs inside the superclass constructor, before subclass field initialisers,
        // so a subclass field given an initialiser would overwrite what createdView stored.
        createdView(viewStub.inflate());
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 内容布局id
     *
     * @return
     */
    protected abstract int getContentLayoutId();

    protected abstract void createdView(View view);


    /**
     * 设置是否显示标题
     * @param isOpen
     */
    public HzBaseDialog setDisplayTitle(boolean isOpen){
        // GONE also removes the row's layout space, so the content moves up when the title is
        // hidden.
        title_layout.setVisibility(isOpen?View.VISIBLE:View.GONE);
        return this;
    }
    /**
     * 设置标题
     *
     * @param title
     */
    public HzBaseDialog setRealTitle(CharSequence title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
        // The title row is shown only for non-null text that is not blank after trimming, so "  "
        // hides it; the text is set on tv_title either way.
        setDisplayTitle(title != null && !TextUtils.isEmpty(title.toString().trim()));
        return this;
    }

    /**
     * 设置标题
     *
     * @param titleRes
     */
    public HzBaseDialog setRealTitle(int titleRes) {
        if (tv_title != null) {
            tv_title.setText(titleRes);
        }
        // Resolves the resource as a string so the same blank check as the CharSequence overload
        // can run.
        String title = mContext.getString(titleRes);
        setDisplayTitle(title != null && !TextUtils.isEmpty(title.trim()));
        return this;
    }

    private OnButtonClickListener mOnButtonClickListener;
    private OnButtonClickListener2 mOnButtonClickListener2;

    /**
     * 设置点击事件
     * @param text
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener(CharSequence text,OnButtonClickListener listener) {
        // Defaults the single button's text color to font_black.
        return setOnButtonClickListener(text,
                mContext.getResources().getColor(R.color.font_black), listener);
    }

    /**
     * 设置点击事件
     * @param textRes
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener(int textRes,OnButtonClickListener listener) {
        return setOnButtonClickListener(mContext.getString(textRes),
                mContext.getResources().getColor(R.color.font_black), listener);
    }

    /**
     * 设置点击事件
     * @param textRes
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener(int textRes,int textColor,OnButtonClickListener listener) {
        return setOnButtonClickListener(mContext.getString(textRes), textColor, listener);
    }

    /**
     * 设置单点击事件
     * @param text
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener(CharSequence text,int textColor,OnButtonClickListener listener) {
        // Switching to single-button mode clears the two-button listener, so the last setter
        // called decides the active mode and listener.
        this.mOnButtonClickListener = listener;
        this.mOnButtonClickListener2 = null;
        bt_only_one.setText(text);
        // textColor here is a resolved color value, not a resource id.
        bt_only_one.setTextColor(textColor);
        showBoth(false);
        return this;
    }

    /**
     * 设置取消和确定
     * @param cancelRes
     * @param confirmRes
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener2(int cancelRes,int confirmRes,OnButtonClickListener2 listener) {
        return setOnButtonClickListener2(mContext.getString(cancelRes),
                mContext.getString(confirmRes), listener);
    }

    /**
     * 设置取消和确定
     * @param cancelRes
     * @param cancelColor
     * @param confirmRes
     * @param confirmColor
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener2(int cancelRes,int cancelColor,int confirmRes,int confirmColor,OnButtonClickListener2 listener) {
        return setOnButtonClickListener2(mContext.getString(cancelRes), cancelColor,
                mContext.getString(confirmRes), confirmColor, listener);
    }

    /**
     * 设置取消和确定
     * @param cancelText
     * @param confirmText
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener2(CharSequence cancelText,CharSequence confirmText,OnButtonClickListener2 listener) {
        // Defaults: left (cancel) text in font_black, right (confirm) text in app_blue_new.
        Resources resources = mContext.getResources();
        return setOnButtonClickListener2(cancelText, resources.getColor(R.color.font_black),
                confirmText, resources.getColor(R.color.app_blue_new), listener);
    }

    /**
     * 设置取消和确定
     * @param cancelText
     * @param cancelColor
     * @param confirmText
     * @param confirmColor
     * @param listener
     * @return
     */
    public HzBaseDialog setOnButtonClickListener2(CharSequence cancelText,int cancelColor,CharSequence confirmText,int confirmColor,OnButtonClickListener2 listener) {
        // Mirrors the single-button setter: clears the single listener so clicks on bt_left or
        // bt_right reach only this listener.
        this.mOnButtonClickListener = null;
        this.mOnButtonClickListener2 = listener;
        bt_left.setText(cancelText);
        bt_left.setTextColor(cancelColor);
        bt_right.setText(confirmText);
        bt_right.setTextColor(confirmColor);
        showBoth(true);
        return this;
    }

    /**
     * @param isShow 显示两个按钮
     */
    private void showBoth(boolean isShow) {
        // The two rows are mutually exclusive: after any button setter exactly one of them is
        // visible.
        btn_two_layout.setVisibility(isShow?View.VISIBLE:View.GONE);
        bt_only_one.setVisibility(isShow?View.GONE:View.VISIBLE);
    }

    /**
     * 点击事件
     */
    public interface OnButtonClickListener {
        void onClick(HzBaseDialog dialog);
    }

    /**
     * 俩按钮点击
     */
    public interface OnButtonClickListener2 {
        void onClick(HzBaseDialog dialog, BtnType type);
    }

    /**
     * 按钮类型
     */
    public enum BtnType {
        /**
         * LEFT is reported for bt_left and RIGHT for any other button in the two-button row.
         */
        LEFT, RIGHT;
    }
}
