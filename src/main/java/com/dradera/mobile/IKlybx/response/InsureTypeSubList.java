/*
 * Subcategory with title, subtitle and parent title; ACT_ProList uses its Title as header.
 */
package com.dradera.mobile.IKlybx.response;

import java.io.Serializable;

/**
 * 子险种(二级分类)
 */
public class InsureTypeSubList implements Serializable {
    public String Title;
    // 副标题(如保障期限)
    public String Subtitle;
    // 所属险种的标题
    public String ParentTitle;
}
