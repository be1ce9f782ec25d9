/*
 * Bridges WebView file-input requests to the system content picker. Each chooser request stores
 * its callback and starts a GET_CONTENT intent from the activity. The host must forward
 * onActivityResult here, which hands the picked uri to whichever callback is waiting and clears
 * it.
 */
package com.dradera.mobile.IKlybx.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * H5 文件选择：打开系统文件选择器，选择结果在 onActivityResult 中回传给 WebView 的回调
 */
public class FileOpenCompat {
    public static final int REQUEST_CODE_FILE_CHOOSER = 1;

    private final Activity mActivity;
    /** 5.0 以下的回调 */
    private ValueCallback<Uri> mUploadMessage;
    /** 5.0 及以上的回调 */
    private ValueCallback<Uri[]> mFilePathCallback;

    public FileOpenCompat(Activity activity) {
        mActivity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, null, null);
    }

    /**
     * The raw ValueCallback is passed unchecked to the typed overload.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        startChooser(acceptType);
    }

    // 5.0及以上
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        String acceptType = null;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            for (String type : fileChooserParams.getAcceptTypes()) {
                if (!TextUtils.isEmpty(type)) {
                    acceptType = type;
                    break;
                }
            }
        }
        startChooser(acceptType);
        // Returning true tells the WebView that this class owns the callback and will answer it.
        return true;
    }

    private void startChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With no accept type, any file type is offered.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        // A cancel or missing data yields null, and null is still delivered because the WebView
        // expects the callback to be answered before it can ask again.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            // Clearing after delivery makes a later result with the same request code skip this
            // callback.
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
}
