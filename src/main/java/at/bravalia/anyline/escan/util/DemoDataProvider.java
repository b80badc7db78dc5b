/*
 * Loads demo readings from bundled JSON assets and keeps one stored Order per demo file in the
 * OrderWrapper table. getOrders fills that table on first use or after a version upgrade. It then
 * deserializes every row and copies the row id onto each Order, which is the id that getOrderById
 * and saveOrder match on. clearDemoData wipes both wrapper tables and the app's base directory.
 */
package at.bravalia.anyline.escan.util;

import android.content.Context;
import android.support.annotation.Nullable;

import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.model.dto.OrderWrapper;
import at.bravalia.anyline.escan.model.dto.ReadingWrapper;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DemoDataProvider {

    /**
     * This order decides which file is the first demo set and the order in which initOrderData
     * saves the orders.
     */
    private static final List<String> DEMO_FILES = Arrays.asList("order_1_1.json", "order_2_1.json");

    private DemoDataProvider() {

    }

    /**
     * With includeAll false, only the first file is read; with true, the readings of all files are
     * joined in list order.
     */
    public final static List<Reading> getDemoReadingList(Context context, boolean includeAll) {
        List<Reading> result = new ArrayList<>();

        for (String filename : DEMO_FILES) {
            result.addAll(readDemoListFrom(context, filename));

            if (!includeAll) {
                // break here, leaving the default of only returning the first set of demo readings
                break;
            }
        }
        return result;
    }

    /**
     * Joins the asset's lines into one string, without line breaks, and parses it as a list of
     * readings. A missing or malformed file gives an empty list, never null.
     */
    private static final List<Reading> readDemoListFrom(Context context, String filename) {
        List<Reading> result = null;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("demo_data/" + filename)));

            StringBuilder total = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) {
                total.append(line);
            }
            r.close();
            result = ObjectMapperHelper.getObjectMapper().readValue(total.toString(), new TypeReference<List<Reading>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new ArrayList<Reading>();
        }

        return result;

    }

    public static void initOrderData(Context context) {
        // Deleting first keeps exactly one row per demo file; without it, each refill would add
        // duplicate orders.
        OrderWrapper.deleteAll(OrderWrapper.class);
        for (String filename : DEMO_FILES) {
            Order order = new Order(new Date(), readDemoListFrom(context, filename));
            new OrderWrapper(order.toJson()).save();
        }

    }

    public static List<Order> getOrders(Context context) {
        List<Order> results = new ArrayList<>();

        // The table is refilled when it is empty or when isVersionUpgrade returns true; a refill
        // replaces any changes saved through saveOrder.
        if (OrderWrapper.listAll(OrderWrapper.class).size() == 0 || PreferencesUtil.getInstance(context).isVersionUpgrade()) {
            initOrderData(context);
        }
        for (OrderWrapper wrapper : OrderWrapper.listAll(OrderWrapper.class)) {
            Order order = wrapper.to();
            // The id comes from the wrapper row, not from the JSON, so lookups and saves match on
            // database ids.
            order.setId(wrapper.getId());
            results.add(order);
        }
        return results;
    }

    @Nullable
    public static Order getOrderById(Context context, long id) {
        Order result = null;
        List<Order> orders = getOrders(context);
        for (Order order : orders) {
            if (order.getId() == id) {
                result = order;
                break;
            }
        }
        return result;
    }


    public static void saveOrder(Order order) {
        // Only updates an existing row. A null order, an id of zero or less, or an id with no row
        // is ignored, so this method never inserts a new order.
        if (order != null && order.getId() > 0) {
            OrderWrapper wrapper = OrderWrapper.findById(OrderWrapper.class, order.getId());
            if (wrapper != null) {
                wrapper.setJson(order.toJson());
                wrapper.save();
            }
        }
    }

    public static void clearDemoData(Context context){

        OrderWrapper.deleteAll(OrderWrapper.class);
        ReadingWrapper.deleteAll(ReadingWrapper.class);
        Util.deleteRecursive(new File(Util.getBasePath(context)));

    }
}
