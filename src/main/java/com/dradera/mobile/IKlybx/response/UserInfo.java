/*
 * Plain public-field holder for one user's account record: identity, contact details with
 * verification flags, login counters and times, channel fields and lock state. All time values are
 * kept as Strings, so nothing is parsed or checked here. HasPassword starts as true and stays true
 * unless whatever fills the object sets it to false.
 */
package com.dradera.mobile.IKlybx.response;

public class UserInfo {

    public int Id;
    public String Code;
    /**
     * 登录名
     */
    public String LoginName;
    /**
     * 登录密码
     */
    public String LoginPassword;

    public String FullName;
    public String NickName;
    public String Email;
    /**
     * AuthEmail and AuthMobile are booleans that pair with Email and Mobile. The strings
     * themselves are not validated here.
     */
    public boolean AuthEmail;
    public String Mobile;
    public boolean AuthMobile;
    /**
     * IsActive is an int, unlike the boolean flags around it. This class gives its values no
     * meaning.
     */
    public int IsActive;
    /**
     * CreateTime, LastLoginTime and PreviousTime are raw strings, so any comparison or date math
     * must parse them first.
     */
    public String CreateTime;
    public int LoginCount;
    public String LastLoginTime;
    public String PreviousTime;
    public boolean Deleted;

    /**
     * 渠道编号
     */
    public int RegisteredSource;

    /**
     * 子渠道编号
     */
    public String RegisteredSourceKey;

    /**
     * 安全级别
     */
    public int SafeLevel;

    /**
     * 是否锁定
     */
    public boolean IsLock;
    public String IP;
    public String WeiXinRegisteredSourceKey;

    /**
     * 这个属性相当于UserGroups的一种全局的逻辑,如果大于0:表明(所有)接口都需要根据这个进行(Type,GroupID)相应的逻辑操作;
     * 等于0:表明接口不需要根据这个进行(Type,GroupID)相应的逻辑操作
     */
    public int BigRegisteredSource;


    /**
     * 是否设置密码(第三方登陆无密码,只有账号)
     */
    public boolean HasPassword = true;

    @Override
    public String toString() {
        // Lists every field except HasPassword. String fields are quoted, and null ones print as
        // null.
        return "UserInfo{" +
                "Id=" + Id +
                ", Code='" + Code + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", LoginPassword='" + LoginPassword + '\'' +
                ", FullName='" + FullName + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Email='" + Email + '\'' +
                ", AuthEmail=" + AuthEmail +
                ", Mobile='" + Mobile + '\'' +
                ", AuthMobile=" + AuthMobile +
                ", IsActive=" + IsActive +
                ", CreateTime='" + CreateTime + '\'' +
                ", LoginCount=" + LoginCount +
                ", LastLoginTime='" + LastLoginTime + '\'' +
                ", PreviousTime='" + PreviousTime + '\'' +
                ", Deleted=" + Deleted +
                ", RegisteredSource=" + RegisteredSource +
                ", RegisteredSourceKey='" + RegisteredSourceKey + '\'' +
                ", SafeLevel=" + SafeLevel +
                ", IsLock=" + IsLock +
                ", IP='" + IP + '\'' +
                ", WeiXinRegisteredSourceKey='" + WeiXinRegisteredSourceKey + '\'' +
                ", BigRegisteredSource=" + BigRegisteredSource +
                '}';
    }
}
