/*
 * Carries only the title of a sales-ranking list, which ACT_ProList shows as its header.
 */
package com.dradera.mobile.IKlybx.request;

import java.io.Serializable;

/**
 * 销量排行的产品列表请求
 */
public class SaleRankProListRqs implements Serializable {
    public String Title;
}
