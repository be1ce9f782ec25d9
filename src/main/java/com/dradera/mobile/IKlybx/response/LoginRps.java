/*
 * Plain public-field holder for a session string, a bound user id, a binding state code and a
 * nested UserInfo. toString prints only Session and UserInfo and delegates the latter to
 * UserInfo.toString.
 */
package com.dradera.mobile.IKlybx.response;

public class LoginRps {

    /**
     * session信息
     */
    public String Session;

    /**
     * UserGUID
     */
    public String BindingUserGuId;

    /**
     * 0未绑定 ，正常情况下 1 绑定成功  2绑定失败
     */
    public int OtherLoginBranch;

    /**
     * 用户信息
     */
    public UserInfo UserInfo;

    @Override
    public String toString() {
        return "LoginRps{" +
                "Session='" + Session + '\'' +
                ", userInfo=" + UserInfo +
                '}';
    }
}
