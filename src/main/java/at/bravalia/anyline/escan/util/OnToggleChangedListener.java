/*
 * Callback that receives the new value each time a toggle changes.
 */
package at.bravalia.anyline.escan.util;

public interface OnToggleChangedListener<T> {
    void onToggleChanged(T newToggleValue);
}
