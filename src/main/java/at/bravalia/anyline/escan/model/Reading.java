/*
 * A data holder for one meter reading, kept as Java fields and written to JSON with Jackson. It
 * keeps the customer, the meter, the last reading and the yearly consumption. For a second tariff
 * it keeps a parallel set of values, scan and full images, and file paths. The in-memory images,
 * the new readings and id are marked @JsonIgnore, so toJson leaves them out, while the local image
 * paths and the flags are written. getRoundedBitmap needs scanImage to be set, and
 * getRoundedBitmapSecondTariff needs scanImageSecondTariff.
 */
package at.bravalia.anyline.escan.model;

import android.content.Context;
import android.graphics.Bitmap;

import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.models.AnylineImage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orm.dsl.Ignore;

/**
 * With ignoreUnknown, Jackson skips JSON properties that have no matching field or setter instead
 * of failing, so extra keys in the input do not break reading the object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reading {

    private Customer customer;
    private Meter meter;
    /**
     * The SecondTariff twin of each reading, image and path field is a separate value. Nothing
     * here copies or checks one against the other, so a one-tariff reading can leave every
     * SecondTariff field null.
     */
    private ReadingValue lastReading;
    private ReadingValue lastReadingSecondTariff;
    private long annualConsumption;

    /**
     * The images themselves are not written to JSON. Only the path strings below are, so a reading
     * built back from JSON has its paths but null images.
     */
    @JsonIgnore
    private AnylineImage scanImage;
    @JsonIgnore
    private AnylineImage scanImageSecondTariff;
    private String scanImageLocalPath;
    private String scanImageLocalPathSecondTariff;
    @JsonIgnore
    private AnylineImage fullImage;
    @JsonIgnore
    private AnylineImage fullImageSecondTariff;
    private String fullImageLocalPath;
    private String fullImageLocalPathSecondTariff;

    @Ignore
    @JsonIgnore
    private ReadingValue newReading;
    @Ignore
    @JsonIgnore
    private ReadingValue newReadingSecondTariff;
    private boolean scanned;
    private String information;

    /**
     * id is also left out of JSON, so a reading read back from JSON has id 0 until setId is
     * called.
     */
    @Ignore
    @JsonIgnore
    private long id;

    /**
     * Starts as true, so a newly built Reading reports synced until setSynced(false) is called.
     */
    private boolean synced = true;


    public long getAnnualConsumption() {
        return annualConsumption;
    }

    public void setAnnualConsumption(long annualConsumption) {
        this.annualConsumption = annualConsumption;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Meter getMeter() {
        return meter;
    }

    public void setMeter(Meter meter) {
        this.meter = meter;
    }

    public ReadingValue getLastReading() {
        return lastReading;
    }

    public ReadingValue getLastReadingSecondTariff() {
        return lastReadingSecondTariff;
    }

    public void setLastReading(ReadingValue lastReading) {
        this.lastReading = lastReading;
    }

    public void setLastReadingSecondTariff(ReadingValue lastReadingSecondTariff) {
        this.lastReadingSecondTariff = lastReadingSecondTariff;
    }

    public AnylineImage getScanImage() {
        return scanImage;
    }

    public AnylineImage getScanImageSecondTariff() {
        return scanImageSecondTariff;
    }

    public void setScanImageSecondTariff(AnylineImage scanImageSecondTariff) {
        this.scanImageSecondTariff = scanImageSecondTariff;
    }

    public void setScanImage(AnylineImage scanImage) {
        this.scanImage = scanImage;
    }

    /**
     * Fails with a NullPointerException if scanImage is null. Otherwise it hands the scan image's
     * bitmap and ctx to Util.getRoundedCornerBitmap and returns that result.
     */
    public Bitmap getRoundedBitmap(Context ctx){
        return Util.getRoundedCornerBitmap(getScanImage().getBitmap(), ctx);
    }

    /**
     * Same as getRoundedBitmap, but it reads scanImageSecondTariff, which must be set.
     */
    public Bitmap getRoundedBitmapSecondTariff(Context ctx){
        return Util.getRoundedCornerBitmap(getScanImageSecondTariff().getBitmap(), ctx);
    }

    public AnylineImage getFullImage() {
        return fullImage;
    }

    public AnylineImage getFullImageSecondTariff() {
        return fullImageSecondTariff;
    }

    public String getScanImageLocalPath() {
        return scanImageLocalPath;
    }

    public String getScanImageLocalPathSecondTariff() {
        return scanImageLocalPathSecondTariff;
    }

    public void setScanImageLocalPathSecondTariff(String scanImageLocalPathSecondTariff) {
        this.scanImageLocalPathSecondTariff = scanImageLocalPathSecondTariff;
    }

    public void setScanImageLocalPath(String scanImageLocalPath) {
        this.scanImageLocalPath = scanImageLocalPath;
    }

    public String getFullImageLocalPath() {
        return fullImageLocalPath;
    }

    public String getFullImageLocalPathSecondTariff() {
        return fullImageLocalPathSecondTariff;
    }

    public void setFullImageLocalPath(String fullImageLocalPath) {
        this.fullImageLocalPath = fullImageLocalPath;
    }

    public void setFullImageLocalPathSecondTariff(String fullImageLocalPathSecondTariff) {
        this.fullImageLocalPathSecondTariff = fullImageLocalPathSecondTariff;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFullImage(AnylineImage fullImage) {
        this.fullImage = fullImage;
    }

    public void setFullImageSecondTariff(AnylineImage fullImageSecondTariff) {
        this.fullImageSecondTariff = fullImageSecondTariff;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public ReadingValue getNewReading() {
        return newReading;
    }

    public ReadingValue getNewReadingSecondTariff() {
        return newReadingSecondTariff;
    }

    public void setNewReading(ReadingValue newReading) {
        this.newReading = newReading;
    }

    public void setNewReadingSecondTariff(ReadingValue newReadingSecondTariff) {
        this.newReadingSecondTariff = newReadingSecondTariff;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String toJson() {
        ObjectMapper mapper = new ObjectMapper();
        // NON_NULL drops null references, so a reading with no second tariff gives JSON without
        // the SecondTariff keys rather than keys with null values.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        String s;
        try {
            s = mapper.writeValueAsString(this);
        } catch (Exception e) {
            e.printStackTrace();
            // On any serialisation error the stack trace is printed and the result falls back to
            // Object.toString, the class name plus a hash, which is not JSON. Callers cannot tell
            // this apart by type.
            s = super.toString();
        }
        return s;
    }
}
