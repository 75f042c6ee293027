/*
 * Screen listing stored goods: an activity-scoped GoodsViewModel feeds its goods list through
 * LiveData into a RecyclerView adapter, and the add button gets a click listener sharing that view
 * model.
 */
package ru.belvatra.tenso_crane_scales;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import ru.belvatra.tenso_crane_scales.Adapters.GoodsRecycleAdapter;
import ru.belvatra.tenso_crane_scales.Listeners.AddGoodClickListener;
import ru.belvatra.tenso_crane_scales.Views.GoodsViewModel;

public class GoodsCatalogActivity extends AppCompatActivity {
    private GoodsViewModel _goodsViewModel;
    private GoodsRecycleAdapter _goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_catalog);
        setTitle(getResources().getString(R.string.goods_catalog));

        _goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        // The observer uses _goodsAdapter before initRecycleView assigns it; LiveData holds the
        // first delivery until the activity is started, by which point onCreate has finished and
        // the adapter exists.
        _goodsViewModel.getAllGoods().observe(this, goods -> _goodsAdapter.setGoods(goods));

        Button addGoodButton = findViewById(R.id.add_good_button);
        addGoodButton.setOnClickListener(new AddGoodClickListener(this, _goodsViewModel));

        this.initRecycleView();
    }

    private void initRecycleView() {
        RecyclerView goodsRecycleView = findViewById(R.id.goodsCatalogView);
        goodsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same view model instance the add listener uses.
        _goodsAdapter = new GoodsRecycleAdapter(this, _goodsViewModel);

        goodsRecycleView.setAdapter(_goodsAdapter);
    }
}
