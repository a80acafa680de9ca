/*
 * Returns the absolute paths of the JPEG and PNG files directly in the Storage folder; building
 * the Storage also creates that folder if it can.
 */
package com.welrevel.hijabkebayacouple.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the saved photos, sorted by file name so positions stay stable. */
public class GalleryLoader {
    private Storage storage;

    public GalleryLoader(Context context) {
        storage = new Storage(context);
    }

    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = storage.getFolder().listFiles();
        // listFiles gives null when the folder is missing or unreadable, and an empty list is
        // returned in that case.
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            // Extension matching ignores case, so PHOTO.JPG is listed; all other files are
            // skipped.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
