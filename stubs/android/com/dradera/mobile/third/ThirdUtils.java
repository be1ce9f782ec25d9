// Stand-in for the maker's third-party library (com.dradera.mobile.third): QQ, WeChat and Weibo
// sign-in are not available here, so every login refuses at once through onFailure.
package com.dradera.mobile.third;

import android.content.Context;
import android.content.Intent;

public class ThirdUtils {
    public static final String ERROR_NOT_AVAILABLE = "第三方登录不可用";

    private ThirdUtils() {
    }

    public static void loginTencent(Context context, ThirdCallBack callBack) {
        callBack.onFailure(ERROR_NOT_AVAILABLE);
    }

    public static void loginWX(Context context, ThirdCallBack callBack) {
        callBack.onFailure(ERROR_NOT_AVAILABLE);
    }

    public static void loginSina(Context context, ThirdCallBack callBack) {
        callBack.onFailure(ERROR_NOT_AVAILABLE);
    }

    /** No sign-in screen is ever started, so there is no result to handle. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
