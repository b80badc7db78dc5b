/*
 * Returns the fixed, ordered list of providers this build offers: scan meter, self reading and
 * workforce.
 */
package at.bravalia.anyline.escan;

import at.bravalia.anyline.escan.model.Provider;

import java.util.Arrays;
import java.util.List;

public class FlavorSpecificProviderArray {

    public static List<Provider> get() {

        return Arrays.asList(Provider.SCAN_METER, Provider.SELF_READING, Provider.WORKFORCE);

    }
}
