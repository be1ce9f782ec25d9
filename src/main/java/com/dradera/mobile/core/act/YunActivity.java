/*
 * Groups shared page types: a back-key callback and a transition enum whose only value is
 * RIGHT_IN.
 */
package com.dradera.mobile.core.act;

/**
 * 页面公用的回调与跳转动画类型
 */
public class YunActivity {

    /** 返回键回调 */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /** 页面跳转动画 */
    public enum ANIM_TYPE {
        RIGHT_IN
    }
}
