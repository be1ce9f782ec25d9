// Stand-in for the maker's third-party library: the QQ user of a sign-in.
package com.dradera.mobile.third.tencent.qq.model;

public class QQUserInfo {
    public String openid;
    public String nickname;
    public String figureurl_qq_2;

    public String getAvatarImage() {
        return figureurl_qq_2;
    }
}
