/*
 * Lists the running app processes in a RecyclerView and lets the user refresh the list or,
 * depending on a premium-state check, stop other packages' background processes. onCreate wires
 * the views and buttons, and every list rebuild goes through getRunningProcesses into a new
 * ProcessListAdapter stored in the shared adapter field. Stopping processes runs in
 * ProcessKillTask on a background thread. Its result comes back to the main thread, which shows a
 * count and rebuilds the list.
 */
package com.bribevel.greenbooster;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class tempp extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Button refreshButton;
    private Button killButton;
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws when the
        // feature is requested later.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp);
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#097000"));
        }

        // The application context is kept for system-service lookups and the adapter, both here
        // and inside the background task.
        appContext = getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        final ImageView gobakneshan = findViewById(R.id.gobakneshan);
        gobakneshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView neshan = findViewById(R.id.neshan);
        neshan.setTypeface(G.font);

        refreshButton = findViewById(R.id.btn_refresh);
        killButton = findViewById(R.id.btn_kill);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(appContext);

        recyclerView.setLayoutManager(layoutManager);
        final ProgressBar progress = findViewById(R.id.proge);
        final Handler handler = new Handler();
        // The progress bar is hidden after a fixed 2000 ms. This does not depend on the list,
        // which is built synchronously on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        }, 2000);
        adapter = new ProcessListAdapter(getRunningProcesses(), appContext);
        recyclerView.setAdapter(adapter);

        refreshButton.setTypeface(G.font);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refresh adapter
                adapter = new ProcessListAdapter(getRunningProcesses(), appContext);
                recyclerView.setAdapter(adapter);
                // The count shown is the size of the array just returned by getRunningProcesses.
                Main.showToast("همینک " + adapter.getItemCount() + " برنامه در حال اجرا است.", 1500, tempp.this, tempp.this);
            }
        });

        killButton.setTypeface(G.font);
        killButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A state of 0 shows the upgrade dialog and nothing is stopped. Any other value
                // starts the kill task.
                if (G.getPremiumState()==0){
                    final Dialog dialog = new Dialog(tempp.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custombuy);
                    TextView mm1 = dialog.findViewById(R.id.mm1);
                    TextView mm2 = dialog.findViewById(R.id.mm2);
                    TextView diatitle = dialog.findViewById(R.id.diatitle);
                    ImageView xno = dialog.findViewById(R.id.xno);
                    xno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ImageView xyes = dialog.findViewById(R.id.xyes);

                    mm1.setTypeface(Main.iranFont);
                    mm2.setTypeface(Main.iranFont);
                    diatitle.setText("پاکسازی حافظه");
                    diatitle.setTypeface(Main.iranFont);
                    dialog.show();
                    // Confirming opens the Upgrade screen and closes the dialog. The close button
                    // only dismisses it.
                    xyes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent upgrade = new Intent(tempp.this, Upgrade.class);
                            startActivity(upgrade);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // kill other apps' background processes
                    new ProcessKillTask().execute();
                }
            }
        });

        // show the running process list and its count
        adapter = new ProcessListAdapter(getRunningProcesses(), appContext);
        recyclerView.setAdapter(adapter);
        Main.showToast("همینک " + adapter.getItemCount() + " برنامه در حال اجرا است.", 1500, tempp.this, tempp.this);
    }


    /**
     * Takes a snapshot of the running processes through ActivityManager and copies it into an
     * array for the adapter.
     */
    protected ActivityManager.RunningAppProcessInfo[] getRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // The array is pre-sized to the list's length, so toArray fills and returns this same
        // array.
        final ActivityManager.RunningAppProcessInfo[] runningProcesses = procInfos.toArray(new ActivityManager.RunningAppProcessInfo[procInfos.size()]);
        return runningProcesses;
    }

    /**
     * Runs the stop loop off the main thread. It returns how many fewer processes are running
     * afterwards, and onPostExecute delivers that count on the main thread.
     */
    private class ProcessKillTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            PackageManager pm = getPackageManager();
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            // A snapshot count taken before any process is stopped, so it can be compared with the
            // count afterwards.
            int before = list.size();

            for (ActivityManager.RunningAppProcessInfo ai : list) {
                // Processes with an empty package list are skipped. For the others, only the first
                // package is looked up and stopped.
                if (ai.pkgList.length != 0) {
                    try {
                        // If a package cannot be resolved, the error is logged and the loop moves
                        // on to the next process.
                        PackageInfo packageInfo = pm.getPackageInfo(ai.pkgList[0], PackageManager.GET_ACTIVITIES);

                        // This app's own package is excluded, so it does not stop its own process.
                        if (!packageInfo.packageName.equals(appContext.getPackageName())) {
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission and affects only processes in the background.
                            am.killBackgroundProcesses(packageInfo.packageName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // For example, 12 processes before and 9 after returns 3. The result can be 0, or
            // negative if processes start during the loop.
            int after = am.getRunningAppProcesses().size();
            return before - after;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread, which the toast and RecyclerView updates
            // need.
            showKillResult(result);
        }

        protected void showKillResult(Integer result) {
            Main.showToast(result + " برنامه متوقف شد", 1500, tempp.this, tempp.this);
            // The list is rebuilt from a new snapshot, so it shows what survived the stop loop.
            adapter = new ProcessListAdapter(getRunningProcesses(), appContext);
            recyclerView.setAdapter(adapter);
            Main.showToast("همینک " + adapter.getItemCount() + " برنامه در حال اجرا است.", 1500, tempp.this, tempp.this);
        }
    }
}
