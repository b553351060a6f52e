/*
 * Adapts a list of Pawned breach records into list rows showing title, domain and description, and
 * reuses recycled row views when the list supplies them.
 */
package net.daltania.amihacked;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class PwnedAdaptor extends ArrayAdapter<Pawned> {
    PwnedAdaptor(@NonNull Context context, ArrayList<Pawned> resource) {
        // Resource id 0 is passed because getView inflates its own row layout instead of a default
        // one.
        super(context, 0, resource);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listViewItem = convertView;
        // Inflates only when no recycled view is given; attachToRoot is false because the ListView
        // adds the row itself.
        if (listViewItem == null) {
            listViewItem = LayoutInflater.from(getContext()).
                inflate(
                    R.layout.activity_pwned_item,
                    parent,
                    false
                );
        }
        Pawned correctPwned = getItem(position);

        TextView title = listViewItem.findViewById(R.id.title);
        TextView domain = listViewItem.findViewById(R.id.domain);
        TextView desc = listViewItem.findViewById(R.id.desc);

        // A null item leaves a recycled row showing its previous text.
        if (correctPwned != null) {
            title.setText(correctPwned.getTitle());
            domain.setText(correctPwned.getDomain());
            // The description is parsed as HTML, so its markup renders as styled text and not as
            // raw tags.
            desc.setText(Html.fromHtml(correctPwned.getDesc()));
        }
        return listViewItem;
    }
}
