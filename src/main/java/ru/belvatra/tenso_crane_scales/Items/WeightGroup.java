/*
 * Collects Weight records under a group name and a last-date string. The records sit in a
 * SparseArray keyed by the order they were added.
 */
package ru.belvatra.tenso_crane_scales.Items;

import android.util.SparseArray;

import java.util.List;

public class WeightGroup {

    /**
     * Returns the internal array itself, so changes a caller makes show up in this group.
     */
    public SparseArray<Weight> weightList() {
        return _weightList;
    }

    public String lastDateTime() {
        return _lastDateTime;
    }

    public String groupName() {
        return _groupName;
    }

    public void addWeight(Weight w){
        // The key is the current size, so keys run 0, 1, 2 in the order of insertion. This holds
        // only as long as no entry is removed.
        _weightList.put(_weightList.size(), w);
    }

    public void addWeights(List<Weight> weights){
        for (Weight w: weights) {
            _weightList.put(_weightList.size(), w);
        }
    }

    SparseArray<Weight> _weightList = new SparseArray<>();
    String _lastDateTime;
    String _groupName;

    public WeightGroup(String lastDateTime, String groupName) {
        this._lastDateTime = lastDateTime;
        this._groupName = groupName;
    }
}
