/*
 * Base for work-screen fragments: once the host activity is created, it runs three subclass hooks
 * in a fixed order, locating views, attaching listeners, then building adapters. Two optional
 * callback interfaces let a host receive weight groups to send, or goods and companies sync
 * requests, each paired with a Settings row. A subclass that overrides onActivityCreated has to
 * prepare whatever its hooks read before calling super.
 */
package ru.belvatra.tenso_crane_scales;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Database.Settings;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;

public abstract class BasicWorkFragment extends Fragment {
    protected BasicWorkFragmentDelegate basicDelegate;
    protected BasicSyncFragmentDelegate syncDelegate;

    public void setDelegate(BasicWorkFragmentDelegate delegate) {
        basicDelegate = delegate;
    }
    public void setSyncDelegate(BasicSyncFragmentDelegate delegate) {
        this.syncDelegate = delegate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up first because both later hooks attach to them.
        findViewsById();
        generateListeners();
        generateAdapters();

    }

    abstract void findViewsById();
    abstract void generateAdapters();
    abstract void generateListeners();

    public interface BasicWorkFragmentDelegate {
        void onSendWeightGroups(Settings settings, SparseArray<WeightGroup> weightGroupMap);
    }

    public interface BasicSyncFragmentDelegate {
        void onSendGoods(Settings settings, List<Goods> allGoods);
        void onSendCompanies(Settings settings, List<Companies> allCompanies);
        void onGetGoods(Settings settings);
        void onGetCompanies(Settings settings);
    }
}
