/*
 * Persists an Order as one JSON string column in a SugarRecord table, so the ORM stores only text
 * and Jackson handles the object structure; createFrom serializes an order and to parses it back.
 */
package at.bravalia.anyline.escan.model.dto;

import at.bravalia.anyline.escan.model.Order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orm.SugarRecord;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderWrapper extends SugarRecord<OrderWrapper> {

    private String json;



    public OrderWrapper() {
    }

    public OrderWrapper(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Builds a new ObjectMapper on each call; any parse failure, including a null json, is only
     * printed and the method returns null instead of throwing.
     */
    public Order to() {
        Order result = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.readValue(json, Order.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static OrderWrapper createFrom(Order order) {
        return new OrderWrapper(order.toJson());
    }


}
