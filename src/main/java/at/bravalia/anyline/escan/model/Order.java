/*
 * Holds a dated batch of meter readings and summarizes it: how many readings are unsynced or
 * scanned, and marking all of them as synced. toJson serializes the order with Jackson and leaves
 * out null fields and the local id. Unknown properties are skipped when JSON is read back.
 */
package at.bravalia.anyline.escan.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orm.dsl.Ignore;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    /**
     * Default constructor
     */
    public Order() {
    }

    /**
     * Constructor
     *
     * @param date The date
     * @param readings The meter readings.
     */
    public Order(Date date, List<Reading> readings) {
        this.date = date;
        this.readings = readings;
    }

    /**
     * The date of the readings.
     */
    private Date date;

    /**
     * The list of the meter readings.
     */
    private List<Reading> readings;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Reading> getReadings() {
        return readings;
    }

    public void setReadings(List<Reading> readings) {
        this.readings = readings;
    }

    /**
     * An order with an empty list counts as synced, because the unsynced count is then zero.
     */
    public boolean isSynced() {
        return this.getUnsyncedCount() == 0;
    }

    /**
     * Unlike getScanned, this loop and the one in setSynced do not check for a null list.
     */
    public int getUnsyncedCount() {
        int unsynced = 0;

        for (Reading r : getReadings()) {
            if (!r.isSynced()) {
                unsynced++;
            }
        }
        return unsynced;
    }

    public void setSynced() {
        for (Reading r : getReadings()) {
            r.setSynced(true);
        }
    }

    public int getScanned() {
        int scanned;
        if (this.readings == null) {
            scanned = 0;
        } else {
            scanned = 0;
            for (Reading r : this.readings) {
                if (r.isScanned()) {
                    scanned++;
                }
            }
        }

        return scanned;
    }

    /**
     * Local storage key, kept out of JSON and marked with the ORM's Ignore annotation.
     */
    @JsonIgnore
    @Ignore
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Never throws: if serialization fails, the stack trace is printed and Object's toString
     * (class name and hash code) is returned instead of JSON.
     */
    public String toJson() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        String result;
        try {
            result = mapper.writeValueAsString(this);
        } catch (Exception e) {
            e.printStackTrace();
            result = super.toString();
        }
        return result;
    }

}
