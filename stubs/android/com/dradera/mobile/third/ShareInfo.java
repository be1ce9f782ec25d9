// Stand-in for the maker's third-party library (com.dradera.mobile.third): the data of one share.
package com.dradera.mobile.third;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String title;
    private String content;
    private String imageUrl;
    private String clickLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickLink() {
        return clickLink;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }
}
