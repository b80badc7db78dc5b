/*
 * The two-argument constructor sets the id and type; the no-argument one leaves id and meterType
 * null and modified false for Jackson to fill. JSON keys this class does not know are ignored, so
 * extra fields in stored or received readings do not fail parsing.
 */
package at.bravalia.anyline.escan.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A meter, identified by its id (printed on its barcode), and the kind of meter it is. Written to
 * and read from JSON with a reading as "id", "meterType" and "modified".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Meter {

    public enum Type {
        ANALOG, ELECTRIC_DIGITAL, HEAT_4, HEAT_5, HEAT_6, EL_5_DIGITS, EL_6_DIGITS, EL_7_DIGITS, GAS, WATER
    }

    private String id;
    private Type meterType;
    /**
     * Whether the meter's data was changed by hand; sent to the backend with each reading.
     */
    private boolean modified;

    /**
     * Used by Jackson.
     */
    public Meter() {
    }

    public Meter(String id, Type meterType) {
        this.id = id;
        this.meterType = meterType;
    }

    public String getId() {
        return id;
    }

    public Type getMeterType() {
        return meterType;
    }

    public boolean isModified() {
        return modified;
    }
}
