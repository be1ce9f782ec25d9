// Stand-in for the maker's third-party library: the WeChat user of a sign-in.
package com.dradera.mobile.third.tencent.weixin.model;

public class WeixinUserInfo {
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;

    /** The id the app keys the user by: the unionid, or the openid when there is none. */
    public String getUserID() {
        return unionid != null && unionid.length() > 0 ? unionid : openid;
    }
}
