/*
 * Serializable holder for an update's size, download Url, notes, version code, version name and
 * forced-update flag. Being Serializable lets it go into a Bundle or an Intent extra.
 */
package com.dradera.mobile.IKlybx.response;

import java.io.Serializable;

public class VersionDetail implements Serializable{

    public String FileSize;
    public String Url;
    public String VersionInfo;
    public int VersionCode;
    public String VersionName;
    public boolean ForcedUpdate;//强制升级

}
