package com.ralnoria.abaphoto.tools.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for writing a JPEG copy of a photo, optionally scaled down.
 */
public class Compress {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes the JPEG at inPath to outPath at the given quality. With scale set it is first
     * sampled down by a power of two until its longer side is at most MAX_SIDE. Errors are only
     * printed.
     */
    public static void reSize(String inPath, String outPath, boolean scale, int quality) {
        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (scale) {
                // This first decode reads only the size and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(inPath, options);
                int side = Math.max(options.outWidth, options.outHeight);
                options.inSampleSize = 1;
                // Doubles until side / inSampleSize fits. A 3000 px side gives 4, so the copy is
                // 750 px.
                while (side / options.inSampleSize > MAX_SIDE)
                    options.inSampleSize *= 2;
                // Must be cleared, or the decode below also returns no bitmap.
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(inPath, options);
            out = new FileOutputStream(outPath);
            // A file that does not decode leaves bitmap null, and the exception ends in the catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {out.close();}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
