/*
 * Names a folder called after the app_name string at the external storage root and creates it if
 * absent. When a plain file has that name, no folder is made, and FinalActivityTest uses this to
 * make saving fail.
 */
package com.welrevel.hijabkebayacouple.util;

import android.content.Context;
import android.os.Environment;

import com.welrevel.hijabkebayacouple.R;

import java.io.File;

/** The app's photo folder, where FinalActivity saves. */
public class Storage {
    private File folder;

    public Storage(Context context) {
        folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
    }

    public File getFolder() {
        return folder;
    }
}
