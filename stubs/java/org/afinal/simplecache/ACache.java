// Stand-in for the afinal ACache file cache (not served by any registry): a working cache with one
// file per key under getCacheDir()/ACache; arrays are stored as JSON text, bitmaps as PNG.
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sets no size or count limit and evicts nothing, while the real cache drops old files once its
 * limit is passed.
 */
public class ACache {

    private static final String TAG = "ACache";

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, JSONArray value) {
        try {
            Files.write(file(key).toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    public void put(String key, Bitmap value) {
        try (OutputStream out = new FileOutputStream(file(key))) {
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    /** Returns null when the key is absent or does not hold a JSON array. */
    public JSONArray getAsJSONArray(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    /**
     * The key's file: letters, digits, '_' and '-' are kept, every other byte of the UTF-8 key is
     * written as %XX, so distinct keys never share a file.
     */
    private File file(String key) {
        // The real cache names files by the key's hashCode; here the name is the percent-encoded
        // key.
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                name.append(c);
            } else {
                name.append(String.format("%%%02X", b & 0xff));
            }
        }
        return new File(dir, name.toString());
    }

    /** Returns null when the key is absent or does not hold an image. */
    public Bitmap getAsBitmap(String key) {
        File file = file(key);
        return file.isFile() ? android.graphics.BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
