/*
 * Shared string constants for app lifecycle and page events; the values differ from the field
 * names, as LAUNCH shows.
 */
package com.dradera.mobile.IKlybx.base;

public class Const {
    public static final String LAUNCH = "HZAppLoad";
    public static final String INSTALL = "install";
    public static final String TERMINATE = "exit";
    public static final String UPGRADE = "update";
    public static final String PAGE = "view";
}
