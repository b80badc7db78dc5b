/*
 * A single meter value with its date, an optional barcode string and a digit layout. It can be
 * built from a float or parsed from text. Parsing from text, in the constructor or in
 * setValueFromString, also stores the original string and works out digits and digitsAfterPoint
 * from where the last decimal comma or point sits. Building from a float leaves valueString null
 * and both digit counts at 0.
 */
package at.bravalia.anyline.escan.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Unknown JSON properties are skipped on reading rather than causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReadingValue {

    private float value;
    private Date date;
    /**
     * These stay 0 unless a string was parsed or a setter was called, so 0 can mean either "no
     * fraction" or "never worked out".
     */
    private int digits = 0;
    private int digitsAfterPoint = 0;
    private String barcodeValue;
    private String valueString;

    public ReadingValue() {
    }

    public ReadingValue(float value, Date date) {
        this.value = value;
        this.date = date;
    }

    public ReadingValue(float value, Date date, String barcodeValue) {
        this.value = value;
        this.date = date;
        this.barcodeValue = barcodeValue;
    }

    /**
     * Float.parseFloat runs first, so a null or unparsable string throws before any field is set.
     * A decimal comma is read as a point. For "123.45" or "123,45", digits is 3 and
     * digitsAfterPoint is 2. For "1234", digits is 4 and digitsAfterPoint is 0.
     */
    public ReadingValue(String stringValue, Date date, String barcodeValue) {
        this.value = Float.parseFloat(stringValue.replace(",", "."));
        this.valueString = stringValue;

        // A comma is looked for before a point, so in "1.234,5" the comma wins: digits is 5 and
        // digitsAfterPoint is 1.
        int pos = stringValue.lastIndexOf(",");
        if (pos == -1) {
            pos = stringValue.lastIndexOf(".");
            if (pos == -1) {
                pos = stringValue.length();
            }
        }
        this.digits = pos;
        // With no separator, pos is the length, and length - pos - 1 is -1, which max raises to 0.
        this.digitsAfterPoint = Math.max(stringValue.length() - pos - 1, 0);
        this.date = date;
        this.barcodeValue = barcodeValue;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getValueString() {
        return valueString;
    }

    /**
     * Does the same parse as the string constructor, but leaves date and barcodeValue untouched.
     * It throws on null or unparsable input before changing any field.
     */
    public void setValueFromString(String stringValue) {
        this.value = Float.parseFloat(stringValue.replace(",", "."));
        this.valueString = stringValue;

        int pos = stringValue.lastIndexOf(",");
        if (pos == -1) {
            pos = stringValue.lastIndexOf(".");
            if (pos == -1) {
                pos = stringValue.length();
            }
        }
        this.digits = pos;
        this.digitsAfterPoint = Math.max(stringValue.length() - pos - 1, 0);
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public int getDigitsAfterPoint() {
        return digitsAfterPoint;
    }

    public void setDigitsAfterPoint(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getBarcodeValue() {
        return barcodeValue;
    }

    public void setBarcodeValue(String barcodeValue) {
        this.barcodeValue = barcodeValue;
    }
}
