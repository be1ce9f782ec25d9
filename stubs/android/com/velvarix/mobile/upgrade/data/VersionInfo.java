// Stand-in for the upgrade library's VersionInfo (com.velvarix.mobile.upgrade): the data of one
// release, handed to UpgradeActivity. Only the values the app passes are kept.
package com.velvarix.mobile.upgrade.data;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public int id;
    public String appName;
    public String packageName;
    public int fileSize;
    public String versionName;
    public String downloadUrl;
    public String updateNotes;
    public String md5;
    public String publishDate;
    public String channel;
    public int versionCode;
    public boolean showUpdate;
    public boolean forceUpdate;

    public VersionInfo(int id, String appName, String packageName, int fileSize, String versionName,
                       String downloadUrl, String updateNotes, String md5, String publishDate,
                       String channel, int versionCode, boolean showUpdate, boolean forceUpdate) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.fileSize = fileSize;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.updateNotes = updateNotes;
        this.md5 = md5;
        this.publishDate = publishDate;
        this.channel = channel;
        this.versionCode = versionCode;
        this.showUpdate = showUpdate;
        this.forceUpdate = forceUpdate;
    }
}
