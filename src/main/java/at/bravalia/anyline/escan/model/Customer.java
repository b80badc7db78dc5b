/*
 * getReadableAddress is built only from street, zip and city, and is kept out of the JSON so it is
 * not written back as a field. JSON keys this class does not know are skipped when reading.
 */
package at.bravalia.anyline.escan.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The customer a reading belongs to, written to and read from JSON with the reading as "name",
 * "street", "zip" and "city".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer {

    private String name;
    @JsonProperty
    private String street;
    @JsonProperty
    private String zip;
    @JsonProperty
    private String city;

    public String getName() {
        return name;
    }

    /**
     * The address on one line, e.g. "Hauptstrasse 12, 1010 Wien". Missing parts are left out.
     */
    @JsonIgnore
    public String getReadableAddress() {
        StringBuilder sb = new StringBuilder();
        if (street != null && !street.isEmpty()) {
            sb.append(street);
        }
        // zip and city are joined with one space and trimmed, so a missing half leaves no stray
        // space: zip "1010" with no city gives "1010", and neither gives "" and nothing is added.
        String place = ((zip == null ? "" : zip) + " " + (city == null ? "" : city)).trim();
        if (!place.isEmpty()) {
            // The separator goes in only after a street, so an address without one starts directly
            // with the place.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(place);
        }
        return sb.toString();
    }
}
