/*
 * Value holder for one promotion: a thumbnail string that PromoAdapter loads with Glide, and an id
 * it appends to a store link.
 */
package com.welrevel.hijabkebayacouple.util;

public class PromoItem {
    private String thumbnails;
    private String urlId;

    public PromoItem(String thumbnails, String urlId) {
        this.thumbnails = thumbnails;
        this.urlId = urlId;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getUrlId() {
        return urlId;
    }
}
