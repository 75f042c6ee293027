/*
 * Lets a journal row holder report a tapped group's id and name.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

public interface CommonJournalHolderClickDelegate {
    void openJournalGroup(int uid, String groupName);
}
