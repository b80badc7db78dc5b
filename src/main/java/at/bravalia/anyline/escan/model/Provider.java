/*
 * Lists the meter kinds and scan job types that appear in menus, each with a string resource for
 * its label and a drawable for its icon.
 */
package at.bravalia.anyline.escan.model;

import at.bravalia.anyline.escan.R;

/**
 * An enum for providers and scan job types
 */
public enum Provider {
    GAS (R.string.gas, R.drawable.ic_meter_type_gas),
    ENERGY (R.string.electricity, R.drawable.ic_meter_type_electric),
    WATER (R.string.water, R.drawable.ic_meter_type_water),
    ANALOG (R.string.analog, R.drawable.ic_meter_type_analog),
    DIGITAL (R.string.digital, R.drawable.ic_meter_type_digital),
    SCAN_METER (R.string.menu_provider_scan_meter, R.drawable.ic_button_scan_your_meter),
    SELF_READING (R.string.menu_provider_customer_reading, R.drawable.ic_button_customer_self_reading),
    WORKFORCE(R.string.menu_provider_workforce, R.drawable.ic_button_workforce);

    int translation;
    int icon;
    /**
     * Every constant uses the two-argument constructor, so enabled is true for all of them.
     */
    boolean enabled;

    Provider(int translation, int icon) {
        this(translation, icon, true);
    }

    Provider(int translation, int icon, boolean enabled) {
        this.translation = translation;
        this.icon = icon;
        this.enabled = enabled;
    }

    /**
     * Returns the constant's name, such as GAS, not its translated label.
     */
    public String getName() {
        return name();
    }

    public int getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
