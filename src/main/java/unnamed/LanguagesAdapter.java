/*
 * Backs a single-choice list view with LanguageItem rows, labels each row with the language's
 * native name and reuses recycled rows. release drops the context and the list, after which the
 * adapter reports no rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Single-choice list of the app languages, each shown by its own name.
 */
public final class LanguagesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LanguageItem> languages;

    public LanguagesAdapter(Context context, ArrayList<LanguageItem> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        // A null list, as release leaves it, counts as zero rows, so the list asks for no items.
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) view).setText(languages.get(position).getNativeName());
        return view;
    }

    public final void release() {
        context = null;
        languages = null;
    }
}
