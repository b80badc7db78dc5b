// Stand-in for the scanning SDK's image: wraps a Bitmap and saves it as a JPEG file.
package at.bravalia.anyline.models;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnylineImage {

    private final Bitmap bitmap;

    public AnylineImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Writes the bitmap to the file as a JPEG of the given quality (0 to 100).
     */
    public void save(File file, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save to " + file);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("could not encode " + file);
            }
        }
    }
}
