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
        ListView listView = (ListView) findViewById(R.id.lstContent);
        //Peyda kardan va tanzim e adapter


        listView.setAdapter(adapter);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Reng status bar tasvirgar
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#d35400"));
        }


        LinearLayout monRahkar = (LinearLayout) findViewById(R.id.rahnama);
        monRahkar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Kill.this, Help.class);
                Kill.this.startActivity(i);

            }
        });

        ImageView backer = (ImageView) findViewById(R.id.gobackrahkar);
        ImageView imggohelp = (ImageView) findViewById(R.id.imggohelp);

        TextView txttitlerahkar = (TextView) findViewById(R.id.titlerahkar);
        TextView txthowto = (TextView) findViewById(R.id.txthowto);


        txthowto.setTypeface(Main.iranFont);
        txttitlerahkar.setTypeface(Main.iranFont);

        adapter.clear();


        imggohelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Kill.this, Help.class);
                Kill.this.startActivity(i);

            }
        });


        if (Main.getVirusCount() == 0) {
            finish();
        }


        packageManager = getApplicationContext().getPackageManager();


        backer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String order = "SELECT * FROM virus";
                Cursor cursorgo = Vorood.database.rawQuery(order, null);
                while (cursorgo.moveToNext()) {

                    String packegesx = cursorgo.getString(cursorgo.getColumnIndex("package"));
                    if (isPackageInstalled("" + packegesx)) {

                        String currentPackageName = null;
                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(packegesx, packageManager.GET_META_DATA);
                            currentPackageName = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppEntry entry = new AppEntry();
                        entry.appName = currentPackageName;
                        entry.packageName = packegesx;
                        entry.packageText = "" + packegesx;

                        G.virusApps.add(entry);

                        continue;
                    } else {
                        // Installed no more: drop it from the virus list
                        if (Main.isInVirusList(packegesx)) {
                            if (Main.virusCount > 0) {
                                Main.deleteVirus(packegesx);
                                Main.virusCount--;
                            }
                        }
                    }


                }
                cursorgo.close();


                adapter.notifyDataSetChanged();
            }
        });

    }


    public boolean isPackageInstalled(String packagename) {
        boolean found = true;

        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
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
        adapter.clear();
        packageManager = getApplicationContext().getPackageManager();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String order = "SELECT * FROM virus";
                Cursor cursorgo = Vorood.database.rawQuery(order, null);
                while (cursorgo.moveToNext()) {

                    String packegesx = cursorgo.getString(cursorgo.getColumnIndex("package"));
                    if (isPackageInstalled("" + packegesx)) {

                        String currentPackageName = null;
                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(packegesx, packageManager.GET_META_DATA);
                            currentPackageName = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppEntry entry = new AppEntry();
                        entry.appName = currentPackageName;
                        entry.packageName = packegesx;
                        entry.packageText = "" + packegesx;

                        G.virusApps.add(entry);

                        continue;
                    }


                }
                cursorgo.close();


                adapter.notifyDataSetChanged();
            }
        });


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentPackageName = null;
                String order = "SELECT * FROM virus";
                Cursor cursorgo = Vorood.database.rawQuery(order, null);
                while (cursorgo.moveToNext()) {

                    String packegesx = cursorgo.getString(cursorgo.getColumnIndex("package"));
                    if (isPackageInstalled("" + packegesx)) {


                        try {
                            ApplicationInfo ai = packageManager.getApplicationInfo(packegesx, packageManager.GET_META_DATA);
                            currentPackageName = (String) packageManager.getApplicationLabel(ai);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        continue;
                    } else {

                        if (Main.isInVirusList(packegesx)) {
                            if (Main.virusCount > 0) {
                                Main.deleteVirus(packegesx);

                                Main.virusCount--;

                            }
                        }
                    }


                }
                cursorgo.close();


            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String order = "SELECT * FROM virus";
                Cursor cursorgo = Vorood.database.rawQuery(order, null);
                int viruscount = cursorgo.getCount();
                cursorgo.close();
                if (viruscount == 0) {
                    finish();
                }

            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        G.killShown = true;

    }


    @Override
    protected void onStop() {
        super.onStop();
        G.killShown = true;
    }
}
