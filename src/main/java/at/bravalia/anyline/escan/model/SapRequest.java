package at.bravalia.anyline.escan.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class SapRequest {

    public SapRequest() {
        modified = 0;
    }

    /**
     * Needs a meter and a lastReading, or this throws. The request gets a new random objectID and
     * the current time on each construction.
     */
    public SapRequest(Reading r) {
        modified = 0;
        objectID = UUID.randomUUID().toString();

        // Meter types not listed here leave messageID null.
        switch (r.getMeter().getMeterType()) {
            case EL_6_DIGITS:
            case EL_7_DIGITS:
                messageID = "io.anyline.eScan.Power";
                break;
            case GAS:
                messageID = "io.anyline.eScan.Gas";
                break;
        }

        timestamp = System.currentTimeMillis();

        // The cast truncates toward zero: 1234.9 becomes 1234.
        meterReading = (int)r.getLastReading().getValue();
        meterID = r.getMeter().getId();
        modified = r.getMeter().isModified() ? 1 : 0;

        // The local file is used before the in-memory image, which is tried when the file yields
        // no bitmap. If neither does, baos stays empty and meterImage encodes zero bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (r.getFullImageLocalPath() != null) {
            Bitmap bi = decodeFileResizeBitmap(r.getFullImageLocalPath());

            if (bi != null) {
                downsizeAndCompress(bi,baos);
            }
        }
        if (baos.size() == 0 && r.getFullImage() != null) {
            Bitmap full = r.getFullImage().getBitmap();

            if (full != null) {
                downsizeAndCompress(full,baos);
            }
        }

        // NO_WRAP puts the whole Base64 text on one line.
        meterImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null if the file cannot be decoded.
     */
    public Bitmap decodeFileResizeBitmap(String photoPath) {
        final int IMAGE_MAX_SIZE = 400;

        //Decode image size
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, bmOptions);

        // Find the correct scale value.
        int scale = 1;
        // Integer division: a width of 1000 gives a scale of 2. Widths up to 400 keep a scale of
        // 1.
        if (bmOptions.outWidth > IMAGE_MAX_SIZE) {
            scale = bmOptions.outWidth / IMAGE_MAX_SIZE;
        }

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scale;
        bmOptions.inPurgeable = true;
        return BitmapFactory.decodeFile(photoPath, bmOptions);
    }

    /**
     * A source wider than 400 is scaled to a width of 400, keeping its aspect ratio: 1000x750
     * becomes 400x300. A narrower one keeps its size. The JPEG is written at quality 80, and the
     * method returns the compress result.
     */
    public boolean downsizeAndCompress(Bitmap bi,ByteArrayOutputStream baos) {
        float factor = 1.0f;
        if (bi.getWidth() > 400) { // keep aspect ratio when shrinking to 400px width
            factor = 400.0f / bi.getWidth();
        }
        bi = Bitmap.createScaledBitmap(bi, (int)(bi.getWidth()*factor), (int)(bi.getHeight()*factor), true);

        return bi.compress(Bitmap.CompressFormat.JPEG, 80, baos);
    }

    String messageID;
    String objectID;
    long timestamp;
    int meterReading;
    String meterID;
    int modified;
    String meterImage;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMeterID() {
        return meterID;
    }

    public void setMeterID(String meterID) {
        this.meterID = meterID;
    }

    public int getMeterReading() {
        return meterReading;
    }

    public void setMeterReading(int meterReading) {
        this.meterReading = meterReading;
    }

    public String getMeterImage() {
        return meterImage;
    }

    public void setMeterImage(String meterImage) {
        this.meterImage = meterImage;
    }

    public int getModified() {
        return modified;
    }

    public void setModified(int modified) {
        this.modified = modified;
    }
}
