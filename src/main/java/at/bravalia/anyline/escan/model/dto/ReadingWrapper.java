/*
 * Stores a Reading as JSON text in a SugarRecord table and converts it back with Jackson, in the
 * same way the order wrapper does.
 */
package at.bravalia.anyline.escan.model.dto;

import at.bravalia.anyline.escan.model.Reading;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.orm.SugarRecord;

public class ReadingWrapper extends SugarRecord<ReadingWrapper> {

    private String json;



    public ReadingWrapper() {
    }

    public ReadingWrapper(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Returns null when json is null or does not parse as a Reading; the exception is only
     * printed.
     */
    public Reading to() {
        Reading result = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.readValue(json, Reading.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the reading's own toJson, so the stored text follows that method's format.
     */
    public static ReadingWrapper createFrom(Reading reading) {
        return new ReadingWrapper(reading.toJson());
    }
}
