/*
 * Settings screen with three rows. The cache row shows the current cache size and clears the cache
 * on tap. The about row opens an H5 page. The logout row is visible only while logged in and asks
 * for confirmation before resetting the stored session. One click listener dispatches on view id
 * for all three rows.
 */
package com.dradera.mobile.IKlybx.act;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.IKlybx.dialog.HzBaseDialog;
import com.dradera.mobile.IKlybx.dialog.SimpleDialog;
import com.dradera.mobile.IKlybx.utils.BaseUtil;
import com.dradera.mobile.IKlybx.utils.CacheUtils;
import com.dradera.mobile.IKlybx.utils.ConstantValue;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.core.widget.SummaryTextView;

/**
 * 设置：清除缓存、关于我们、退出登录（仅登录时显示）
 */
public class ACT_Setting extends HutsBaseActivity implements View.OnClickListener {
    private SummaryTextView stv_clear_cache, stv_about, stv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        showBackBtn();
        addMiddleTextView("设置", null);

        stv_clear_cache = findViewById(R.id.stv_clear_cache);
        stv_about = findViewById(R.id.stv_about);
        stv_logout = findViewById(R.id.stv_logout);

        showCacheSize();
        // Visibility is decided once here from the stored login state; after a logout, logout()
        // hides the row itself.
        stv_logout.setVisibility(SpUtils.Companion.getInstance(this).isNoLogin() ? View.GONE : View.VISIBLE);

        stv_clear_cache.setOnClickListener(this);
        stv_about.setOnClickListener(this);
        stv_logout.setOnClickListener(this);
    }

    private void showCacheSize() {
        // Formats the byte count as a human-readable size, such as kilobytes or megabytes.
        stv_clear_cache.setSummaryText(Formatter.formatFileSize(this, CacheUtils.getCacheFileSize(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_clear_cache:
                CacheUtils.delCacheDataAll(this);
                // Re-reading the size after deletion makes the row show what remains rather than
                // the old figure.
                showCacheSize();
                showToast("缓存已清除");
                break;
            case R.id.stv_about:
                ACT_WebView.startWebViewActivity(this, ConstantValue.H5_ABOUT_APP, "关于我们");
                break;
            case R.id.stv_logout:
                SimpleDialog.builder(this, "确定退出登录吗？", "取消", "退出", new HzBaseDialog.OnButtonClickListener2() {
                    @Override
                    public void onClick(HzBaseDialog dialog, HzBaseDialog.BtnType type) {
                        // The dialog closes on either button, and only the right-hand exit button
                        // logs out.
                        dialog.dismiss();
                        if (type == HzBaseDialog.BtnType.RIGHT) {
                            logout();
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // The session is reset before the broadcast, so receivers of ACTION_LOGOUT already find
        // the logged-out state.
        SpUtils.Companion.getInstance(this).setSession(ConstantValue.DEFAULT_SESSION);
        BaseUtil.sendLocalBroadcast(this, ConstantValue.ACTION_LOGOUT);
        stv_logout.setVisibility(View.GONE);
    }
}
