/*
 * Lets a row holder report a tap or long press by its position.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

public interface ScalesHolderClickDelegate {
    void onSelectScales(int scPos);
    void onChangeScales(int scPos);
}
