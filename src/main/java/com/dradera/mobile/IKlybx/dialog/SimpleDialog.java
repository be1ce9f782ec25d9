/*
 * Dialog holding only a text message: it supplies include_simple_dialog_content as the content
 * layout, keeps its TextView, and offers static builders that set title, message and buttons in
 * one call. Builders without a title pass null, which hides the title row.
 */
package com.dradera.mobile.IKlybx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKlybx.R;

/**
 * 仅内容对话框
 */
public class SimpleDialog extends HzBaseDialog {
    /**
     * Assigned by createdView while the superclass constructor runs; adding an initialiser here
     * would reset it after createdView and break every setter below.
     */
    TextView contentView;

    @Override
    protected void createdView(View parent) {
        // Looks up the view with id android.R.id.content inside the inflated content layout; the
        // setters silently do nothing if it is missing.
        contentView = parent.findViewById(android.R.id.content);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.include_simple_dialog_content;
    }

    public SimpleDialog(Context context) {
        super(context);
    }

    public SimpleDialog setMessage(CharSequence message){
        if(contentView!=null){
            contentView.setText(message);
        }
        return this;
    }

    public SimpleDialog setMessage(int messageRes){
        if(contentView!=null){
            contentView.setText(messageRes);
        }
        return this;
    }

    public SimpleDialog setContentGravity(int gravity){
        if(contentView!=null){
            contentView.setGravity(gravity);
        }
        return this;
    }

    public static SimpleDialog builder(Context context,CharSequence content,CharSequence btText1, CharSequence btText2, OnButtonClickListener2 listener2){
        return builder(context,null,content,btText1,btText2,listener2);
    }

    public static SimpleDialog builder(Context context,CharSequence content,CharSequence btText1,int btTextColor, OnButtonClickListener listener1){
        return builder(context,null,content,btText1,btTextColor,listener1);
    }

    /**
     * Two-button builder using HzBaseDialog's default colors, font_black on the left and
     * app_blue_new on the right.
     */
    public static SimpleDialog builder(Context context,CharSequence title,CharSequence content,CharSequence btText1, CharSequence btText2, OnButtonClickListener2 listener2){
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setRealTitle(title);
        dialog.setMessage(content);
        dialog.setOnButtonClickListener2(btText1,btText2,listener2);
        return dialog;
    }

    public static SimpleDialog builder(Context context,CharSequence title,CharSequence content,CharSequence btText1,int btTextColor1,CharSequence btText2, int btTextColor2, OnButtonClickListener2 listener2){
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setRealTitle(title);
        dialog.setMessage(content);
        dialog.setOnButtonClickListener2(btText1,btTextColor1,btText2,btTextColor2,listener2);
        return dialog;
    }

    public static SimpleDialog builder(Context context,CharSequence title,CharSequence content,CharSequence btText, OnButtonClickListener listener1){
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setRealTitle(title);
        dialog.setMessage(content);
        // With null or empty button text no listener is set, so this builder leaves both button
        // rows as the layout declares them.
        if(!TextUtils.isEmpty(btText)) {
            dialog.setOnButtonClickListener(btText, listener1);
        }
        return dialog;
    }

    public static SimpleDialog builder(Context context,CharSequence title,CharSequence content,CharSequence btText,int btTextColor, OnButtonClickListener listener1){
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setRealTitle(title);
        dialog.setMessage(content);
        // Here btTextColor is a color resource id resolved with getColor, unlike HzBaseDialog's
        // setter, whose int is already a color value.
        dialog.setOnButtonClickListener(btText,context.getResources().getColor(btTextColor),listener1);
        return dialog;
    }
}
