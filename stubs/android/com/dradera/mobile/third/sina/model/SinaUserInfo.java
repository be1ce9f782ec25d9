// Stand-in for the maker's third-party library: the Weibo user of a sign-in.
package com.dradera.mobile.third.sina.model;

public class SinaUserInfo {
    public String id;
    public String screen_name;
    public String avatar_large;
}
