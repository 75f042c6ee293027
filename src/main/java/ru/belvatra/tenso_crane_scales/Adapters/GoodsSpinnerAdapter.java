/*
 * Feeds a Spinner with goods, always placing a placeholder entry at position 0 ahead of the real
 * items. addAll replaces the content instead of appending to it. Both the closed spinner view and
 * each dropdown row show the item's name in black text.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collection;
import java.util.Objects;

import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.R;

public class GoodsSpinnerAdapter extends ArrayAdapter<Goods> {
    public GoodsSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void addAll(Collection<? extends Goods> goods){
        // Clearing first makes each call a full replace; with two goods passed in, the spinner
        // holds three entries and the real goods sit at positions 1 and 2.
        super.clear();
        // The placeholder is a new Goods with only its name set, taken from R.string.good_none.
        Goods goodNone = new Goods();
        goodNone.setGoodName(getContext().getResources().getString(R.string.good_none));

        super.add(goodNone);
        super.addAll(goods);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast requires the layout resource given to the constructor to be a single TextView,
        // which is also what ArrayAdapter needs when no field id is given.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Color.BLACK);

        // Replaces the text ArrayAdapter sets from toString with the name; requireNonNull throws
        // if the item at this position is null.
        Goods goods = Objects.requireNonNull(super.getItem(position));
        view.setText(goods.getGoodName());
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Same cast and name text as getView, for the dropdown rows.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(Color.BLACK);

        Goods goods = Objects.requireNonNull(super.getItem(position));
        view.setText(goods.getGoodName());
        return view;
    }
}
