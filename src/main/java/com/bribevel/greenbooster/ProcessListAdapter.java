/*
 * RecyclerView adapter over a fixed array of running-process records. Each row shows the label of
 * the installed app whose package name equals the process name. When no such package exists, the
 * row falls back to the raw process name. Rows use the app's typeface from G.
 */
package com.bribevel.greenbooster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// tempp's list of running processes, each shown by its app's label
public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.Holder> {

    /**
     * Kept as passed in: the row count and contents follow whatever the array holds.
     */
    private final ActivityManager.RunningAppProcessInfo[] processes;
    private final Context context;

    public ProcessListAdapter(ActivityManager.RunningAppProcessInfo[] processes, Context context) {
        this.processes = processes;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            label = itemView.findViewById(android.R.id.text1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A process name such as pkg:remote is not a package name, so getApplicationInfo throws
        // and the name itself is shown.
        String name = processes[position].processName;
        PackageManager pm = context.getPackageManager();
        try {
            holder.label.setText(pm.getApplicationLabel(pm.getApplicationInfo(name, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            holder.label.setText(name);
        }
        // G.font stays null until G.onCreate has run.
        holder.label.setTypeface(G.font);
    }

    @Override
    public int getItemCount() {
        return processes.length;
    }
}
