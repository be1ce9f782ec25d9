/*
 * Plain holder for a startup image's path, link, title and local URI.
 */
package com.dradera.mobile.IKlybx.net.base;

/**
 * 起始图
 */
public class ADBannarBean {

    public String Path;
    public String LinkTo;
    public String Title;

    public String localImageUri;
}
