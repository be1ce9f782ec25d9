/*
 * Shows a share preview: the title comes from shareInfo and the message is the content joined with
 * the link. Both buttons dismiss the dialog first. Only the right button then sends the same text
 * through an ACTION_SEND chooser and fires the optional ClickShareCallback.
 */
package com.dradera.mobile.IKlybx.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradera.mobile.IKlybx.dialog.HzBaseDialog;
import com.dradera.mobile.IKlybx.dialog.SimpleDialog;
import com.dradera.mobile.third.ShareInfo;

/**
 * 分享对话框：显示分享的标题、内容和链接，点“分享”交给系统分享面板
 */
public class ShareDialog extends SimpleDialog {

    public interface ClickShareCallback {
        void onClickFinish();
    }

    /**
     * share() uses this context and share info to rebuild the text when the button is tapped.
     */
    private final Context mContext;
    private final ShareInfo mShareInfo;
    private ClickShareCallback mClickShareCallback;

    public ShareDialog(Context context, ShareInfo shareInfo) {
        super(context);
        mContext = context;
        mShareInfo = shareInfo;
        // shareInfo must be non-null, because it is read right away.
        setRealTitle(shareInfo.getTitle());
        setMessage(joinText(shareInfo.getContent(), shareInfo.getClickLink()));
        setOnButtonClickListener2("取消", "分享", new OnButtonClickListener2() {
            @Override
            public void onClick(HzBaseDialog dialog, BtnType type) {
                dismiss();
                if (type == BtnType.RIGHT) {
                    share();
                }
            }
        });
    }

    public void setClickShareCallback(ClickShareCallback callback) {
        this.mClickShareCallback = callback;
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        // The subject is the title and the body is the same joined text the dialog displays.
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mShareInfo.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, joinText(mShareInfo.getContent(), mShareInfo.getClickLink()));
        // mContext should be an Activity, because no FLAG_ACTIVITY_NEW_TASK is added here, unlike
        // in AndroidUtils.call.
        mContext.startActivity(Intent.createChooser(send, mShareInfo.getTitle()));
        // The callback fires as soon as the chooser is started, not after the user picks a target.
        if (mClickShareCallback != null) {
            mClickShareCallback.onClickFinish();
        }
    }

    /**
     * Drops the newline when either part is empty. ("Hi", "L") gives "Hi\nL". ("", "L") gives "L".
     * When content is empty, link is returned as it is, even if it is null.
     */
    private static String joinText(String content, String link) {
        if (TextUtils.isEmpty(content)) return link;
        if (TextUtils.isEmpty(link)) return content;
        return content + "\n" + link;
    }
}
