/*
 * Wraps the goods repository for the UI. The goods list is queried once when the view model is
 * built and is handed out unchanged afterwards. Insert and delete only pass to the repository.
 */
package ru.belvatra.tenso_crane_scales.Views;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Database.GoodsRepository;

public class GoodsViewModel extends AndroidViewModel {
    private GoodsRepository _goodRep;

    private LiveData<List<Goods>> _lGoods;

    public GoodsViewModel(Application application) {
        super(application);
        _goodRep = new GoodsRepository(application);
        _lGoods = _goodRep.getAllGoods();

    }

    public LiveData<List<Goods>> getAllGoods() {
        return _lGoods;
    }

    public void insert(Goods good) {
        _goodRep.insert(good);
    }

    public void delete(Goods good) {
        _goodRep.delete(good);
    }
}
