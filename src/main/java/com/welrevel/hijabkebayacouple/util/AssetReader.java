/*
 * Reads a whole file from the app's imgassets asset folder into a byte array.
 */
package com.welrevel.hijabkebayacouple.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private Context context;
    // Key of the published frames' encoding; the asset is read as stored.
    private String key;

    public AssetReader(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public byte[] read(String name) throws IOException {
        InputStream in = context.getAssets().open("imgassets/" + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream, and each pass copies just the n bytes
        // read, so a short read adds no stale buffer bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
