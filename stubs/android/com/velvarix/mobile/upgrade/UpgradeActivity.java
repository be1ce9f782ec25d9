// Stand-in for the upgrade library's UpgradeActivity (com.velvarix.mobile.upgrade): a plain screen
// showing the new version's name and notes, an update button that opens the download URL in a
// browser (nothing is downloaded or installed here) and a close button. Closing a forced update
// (close button or back) calls the OnForceClose set with setOnForceClose.
package com.velvarix.mobile.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarix.mobile.upgrade.data.VersionInfo;

public class UpgradeActivity extends Activity {
    public static final String EXTRA_VERSION_INFO = "version_info";

    public interface OnForceClose {
        void onClose();
    }

    private static OnForceClose sOnForceClose;
    private VersionInfo mInfo;

    public static void start(Activity activity, VersionInfo info) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra(EXTRA_VERSION_INFO, info);
        activity.startActivity(intent);
    }

    public static void setOnForceClose(OnForceClose onForceClose) {
        sOnForceClose = onForceClose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (VersionInfo) getIntent().getSerializableExtra(EXTRA_VERSION_INFO);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView name = new TextView(this);
        name.setTextSize(18);
        name.setText("发现新版本 " + (mInfo == null ? "" : mInfo.versionName));
        root.addView(name);

        TextView notes = new TextView(this);
        notes.setText(mInfo == null ? "" : mInfo.updateNotes);
        root.addView(notes);

        Button update = new Button(this);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null || mInfo.downloadUrl == null) return;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mInfo.downloadUrl)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        root.addView(update);

        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close);

        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        finish();
        if (mInfo != null && mInfo.forceUpdate && sOnForceClose != null) {
            sOnForceClose.onClose();
        }
    }
}
