/*
 * Top-level insurance category with title, icon path and subcategories; ACT_ProList reads its
 * Title.
 */
package com.dradera.mobile.IKlybx.response;

import java.io.Serializable;
import java.util.List;

/**
 * 险种(一级分类)
 */
public class InsureTypeList implements Serializable {
    public String Title;
    // 图标地址
    public String IconPath;
    // 子险种
    public List<InsureTypeSubList> SubList;
}
