package ru.belvatra.tenso_crane_scales.Adapters;

//интерфейс для того чтобы работал delegate при удалении последней строки из группы
public interface JournalHolderDelegate {
    /**
     * groupId is the common journal id of the group whose last row was just deleted.
     */
    void removeGroup(int groupId);
}
