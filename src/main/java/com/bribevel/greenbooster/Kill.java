/*
 * Shows the installed apps that appear in the "virus" table of Vorood.database and keeps that
 * table in step with what is installed. Each pass reads every row and uses isPackageInstalled to
 * check whether the package still exists. For installed packages it adds an AppEntry with the
 * app's label to the shared G.virusApps list; for missing ones it calls Main.deleteVirus and
 * lowers Main.virusCount. onCreate and onResume both run such passes, onResume closes the screen
 * when the table has no rows, and every lifecycle method shown sets G.killShown to true.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class Kill extends Activity {

    PackageManager packageManager;
    /**
     * Built once per instance over the static G.virusApps list, so the rows it shows are the
     * entries the query passes add to that list.
     */
    public ArrayAdapter<?> adapter = new AppListAdapter(G.virusApps);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kill);


        G.killShown = true;

        //Ja ye listview
        ListView listView = findViewById(R.id.lstContent);
        //Peyda kardan va tanzim e adapter


        listView.setAdapter(adapter);


        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Reng status bar tasvirgar
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#d35400"));
        }


        LinearLayout rahnama = findViewById(R.id.rahnama);
        rahnama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Kill.this, Help.class);
                Kill.this.startActivity(i);

            }
        });

        ImageView back = findViewById(R.id.gobackrahkar);
        ImageView imggohelp = findViewById(R.id.imggohelp);

        TextView txttitlerahkar = findViewById(R.id.titlerahkar);
        TextView txthowto = findViewById(R.id.txthowto);


        txthowto.setTypeface(Main.iranFont);
        txttitlerahkar.setTypeface(Main.iranFont);

        // Empties the adapter before the query below adds new entries.
        adapter.clear();


        imggohelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Kill.this, Help.class);
                Kill.this.startActivity(i);

            }
        });


        // finish() only schedules closing; the rest of onCreate still runs, including the query
        // pass below.
        if (Main.getVirusCount() == 0) {
            finish();
        }


        packageManager = getApplicationContext().getPackageManager();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onCreate is already on the UI thread, so this runnable runs at once and synchronously,
        // not later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String order = "SELECT * FROM virus";
                Cursor cursor = Vorood.database.rawQuery(order, null);
                while (cursor.moveToNext()) {

                    String pkgName = cursor.getString(cursor.getColumnIndex("package"));
                    // "" + pkgName turns a null column into the text "null", which is then looked
                    // up as a package name.
                    if (isPackageInstalled("" + pkgName)) {

                        // Stays null if the lookup fails, so the entry is added with no app name.
                        String label = null;
                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                            label = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppEntry entry = new AppEntry();
                        entry.appName = label;
                        entry.packageName = pkgName;
                        entry.packageText = "" + pkgName;

                        G.virusApps.add(entry);

                        continue;
                    } else {
                        // Installed no more: drop it from the virus list
                        if (Main.isInVirusList(pkgName)) {
                            // The count is lowered only while it is positive, and only for
                            // packages that Main.isInVirusList reports, so this loop never drives
                            // it below zero.
                            if (Main.virusCount > 0) {
                                Main.deleteVirus(pkgName);
                                Main.virusCount--;
                            }
                        }
                    }


                }
                cursor.close();


                // Tells the ListView to redraw from the list just filled.
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Returns true unless getPackageInfo throws NameNotFoundException, which the package manager
     * does for a package that is not installed.
     */
    public boolean isPackageInstalled(String packageName) {
        boolean found = true;

        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
            e.printStackTrace();
        }

        return found;
    }


    @Override
    protected void onResume() {
        super.onResume();

        G.killShown = true;
        // The three runnables below run immediately and in order, because onResume is on the UI
        // thread: rebuild the list, prune rows for uninstalled packages, then close the screen if
        // the table is empty.
        adapter.clear();
        packageManager = getApplicationContext().getPackageManager();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String order = "SELECT * FROM virus";
                Cursor cursor = Vorood.database.rawQuery(order, null);
                while (cursor.moveToNext()) {

                    String pkgName = cursor.getString(cursor.getColumnIndex("package"));
                    if (isPackageInstalled("" + pkgName)) {

                        String label = null;
                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                            label = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppEntry entry = new AppEntry();
                        entry.appName = label;
                        entry.packageName = pkgName;
                        entry.packageText = "" + pkgName;

                        G.virusApps.add(entry);

                        continue;
                    }


                }
                cursor.close();


                adapter.notifyDataSetChanged();
            }
        });


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This pass only prunes: installed packages are looked up but not added to the
                // list, and packages no longer installed go through the same delete-and-decrement
                // as in onCreate.
                String label = null;
                String order = "SELECT * FROM virus";
                Cursor cursor = Vorood.database.rawQuery(order, null);
                while (cursor.moveToNext()) {

                    String pkgName = cursor.getString(cursor.getColumnIndex("package"));
                    if (isPackageInstalled("" + pkgName)) {


                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                            label = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        continue;
                    } else {

                        if (Main.isInVirusList(pkgName)) {
                            if (Main.virusCount > 0) {
                                Main.deleteVirus(pkgName);

                                Main.virusCount--;

                            }
                        }
                    }


                }
                cursor.close();


            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String order = "SELECT * FROM virus";
                Cursor cursor = Vorood.database.rawQuery(order, null);
                // Counts the rows left after the pruning pass; when there are none, nothing
                // remains to show and the screen closes.
                int viruscount = cursor.getCount();
                cursor.close();
                if (viruscount == 0) {
                    finish();
                }

            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Like onCreate, onResume and onStop, this sets the flag to true; nothing here sets it to
        // false.
        G.killShown = true;

    }


    @Override
    protected void onStop() {
        super.onStop();
        G.killShown = true;
    }
}
