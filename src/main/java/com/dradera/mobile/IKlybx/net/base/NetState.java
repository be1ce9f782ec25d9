/*
 * State values that SimpleRequest checks in each parsed reply to choose success or an error.
 */
package com.dradera.mobile.IKlybx.net.base;

public class NetState
{
    // 成功
    public static final int SUCCESS = 0;
    // 离线状态，重新登录
    public static final int OFFLINE = 2005;

}
