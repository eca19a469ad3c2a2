/*
 * Binds AppEntry rows to the platform's two-line list item, with the label above and packageText
 * below, and turns each row into a system uninstall request for its package.
 */
package com.bribevel.greenbooster;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// Kill's list of installed threats; a tap asks the system to uninstall the app
public class AppListAdapter extends ArrayAdapter<AppEntry> {

    /**
     * Built on G.context rather than an activity, so G.onCreate must have run before any adapter
     * is made.
     */
    public AppListAdapter(List<AppEntry> entries) {
        super(G.context, android.R.layout.simple_list_item_2, entries);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final AppEntry entry = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.appName);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.packageText);
        // A recycled row keeps its old listener, so a new one is set on every bind; otherwise a
        // tap could uninstall the entry the row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getContext().startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + entry.packageName)));
            }
        });
        return convertView;
    }
}
