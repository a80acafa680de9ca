/*
 * Holds one process-wide pair of bitmaps for the man and the woman, created lazily. getInstance is
 * synchronized so concurrent first calls still make one instance. The editor test reads the man
 * photo from it after a pick.
 */
package com.welrevel.hijabkebayacouple.util;

import android.graphics.Bitmap;

public class PhotoStore {
    private static PhotoStore instance;
    private Bitmap manPhoto;
    private Bitmap womanPhoto;

    public static synchronized PhotoStore getInstance() {
        if (instance == null) {
            instance = new PhotoStore();
        }
        return instance;
    }

    public Bitmap getManPhoto() {
        return manPhoto;
    }

    public void setManPhoto(Bitmap manPhoto) {
        this.manPhoto = manPhoto;
    }

    public Bitmap getWomanPhoto() {
        return womanPhoto;
    }

    public void setWomanPhoto(Bitmap womanPhoto) {
        this.womanPhoto = womanPhoto;
    }
}
