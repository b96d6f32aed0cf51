/*
 * Shows each FavoriteItem's name in a simple_list_item_1 row; the resource passed to the
 * constructor is not used to build rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The favourites list: one row per favourite, showing its name.
 */
public final class FavoritesAdapter extends ArrayAdapter<FavoriteItem> {

    public FavoritesAdapter(Context context, int resource, List<FavoriteItem> items) {
        super(context, resource, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Otherwise a new row is inflated without being
        // attached, so the list can attach it itself.
        TextView row = convertView != null
                ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(getItem(position).name);
        return row;
    }
}
