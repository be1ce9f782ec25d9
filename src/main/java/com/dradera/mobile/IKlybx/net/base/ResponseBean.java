/*
 * Carries one parsed reply: either the business State, message and raw Data string from JSON, or
 * the raw bytes and file name of a PDF download.
 */
package com.dradera.mobile.IKlybx.net.base;

import com.dradera.mobile.core.utils.AndroidUtils;

public class ResponseBean {

    // 业务ErrCode
    private Integer State;
    // 业务ErrMsg
    private String Msg;
    // JSON Object
    private String Data;

    // 执行方法
    private String methodName;

    public String getMethodName() {
        return methodName;
    }

    public String getMsg() {
        return Msg;
    }

    public String getData() {
        return Data;
    }


    /**
     * A missing State reads as 0, which equals NetState.SUCCESS, so a bean built without a State
     * looks successful to state checks.
     */
    public int getState() {
        return State == null ? 0 : State;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setState(Integer state) {
        this.State = state;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public void setData(String data) {
        this.Data = data;
    }


    private byte[] multiData; // 打包数据
    private String multiFileName; // 打包文件名

    public byte[] getMultiData() {
        return multiData;
    }

    public void setMultiData(byte[] multiData) {
        this.multiData = multiData;
    }

    /**
     * Returns the stored name run through AndroidUtils.fromURLDecoder; SimpleRequest stores it
     * from the Content-Disposition header.
     */
    public String getMultiFileName() {
        return AndroidUtils.fromURLDecoder(multiFileName);
    }

    public void setMultiFileName(String multiFileName) {
        this.multiFileName = multiFileName;
    }
}
