/*
 * Runs the main screen of a scanner. It uploads the names of launchable installed packages to a
 * remote service, turns the reply into rows of a stored threat table, and shows the device as idle
 * (blue), threatened (red) or safe (green). onCreate wires the views and starts two repeating
 * timers; a tap on the scan area runs ScanTask, whose worker thread posts the upload while
 * scanTimer moves a percent display forward every 470 ms and, at 100%, parses the reply or polls
 * for it. The reply state lives in shared fields (scanResult, entriesProcessed, virusCount,
 * retryCount), and the outcome is kept as the integer "vaziyat" in G.prefs, read back by
 * getStatus. PremiumCheckTask and UpdateCheckTask follow the same pattern of a background POST
 * plus a polling Timer.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Main extends Activity {
    /**
     * Upper bound of the percent display. Each scanTimer tick adds maxPercent / appCount, so with
     * 100 and 25 apps the step is 4 points, and a value at or above maxPercent - step is snapped
     * to 100.
     */
    double maxPercent = 100.00;
    /**
     * Per-tick increment, recomputed on every scanTimer tick from maxPercent and appCount rather
     * than once per scan, so a change to appCount takes effect on the next tick.
     */
    double step;
    /**
     * Not carried between ticks: every scanTimer and resultTimer tick parses it back from
     * exactPercentText, so the label text is the real record of progress. A value of 100 or more
     * means the scan has finished.
     */
    double currentPercent;
    /**
     * Counts scanTimer ticks while it is below appCount. The file total shown to the user is
     * (int)(scannedCount * appCount * 1.452); for example 10 ticks with 12 apps give (int)174.24 =
     * 174. It is a boxed Integer that stays null until ScanTask.doInBackground sets it to 0, so
     * the summary formulas only work once a scan has begun.
     */
    Integer scannedCount;
    public ProgressBar progressBar;
    /**
     * Suffix appended after the threat count in the headline built by showDangerState.
     */
    String extraText = "";
    int[] shieldRes = {R.drawable.shield_blue, R.drawable.shield_blue};
    /**
     * packageList is the '!'-joined upload built by ScanTask and also sent by UpdateCheckTask, so
     * it is empty until a scan has run. versionResponse and premiumResponse stay null until their
     * worker threads finish reading a reply; the polling timers treat null as "not arrived yet".
     */
    public String packageList = "", versionResponse = null, premiumResponse = null;
    /**
     * premiumReady is set once premiumResponse has been parsed and is reset on every onResume
     * before a new check starts; premiumDone marks that a premium value of 1 was applied;
     * premiumRequested must be false for PremiumCheckTask to post at all.
     */
    public Boolean premiumRequested = false, premiumReady = false, premiumDone = false;
    /**
     * entriesProcessed keeps the same scanResult from being parsed twice, since replyTimer,
     * resultTimer, scanTimer and the retry timers can all reach the parse loop. pollingReply keeps
     * later scanTimer ticks from starting a second retry timer.
     */
    public boolean entriesProcessed = false, pollingReply = false;
    private SmoothProgressBar pocketBar;
    public static ImageView backIcon;
    public static TextView helpLabel;
    public static ImageView helpIcon;
    public static LinearLayout helpButton;
    /**
     * Last text read from percentLabel by replyTimer, expected in the form "<integer>%".
     */
    public static String lastPercentText;
    private ImageView shieldIcon, searchIcon;
    private View statusView;
    private TextView percentLabel, exactPercentText;
    /**
     * The statusline view, static so the background tasks and checkInternet can write progress and
     * error messages into it; several methods also look the same view up locally.
     */
    public static TextView statusText;
    private int versionCode;
    private ProgressBar upgradeBar;
    private Animation scaleAnim, zoomAnim;
    PackageManager pkgManager;
    String[] pkgEntries;
    /**
     * Reply body of the scan upload after trim(), written by the upload thread and read by the
     * timers. Entries are '|'-separated "package:flag" items, and any value of 5 characters or
     * fewer is treated everywhere as no usable reply.
     */
    public String scanResult = null;
    /**
     * scanTimer drives the percent display at 470 ms, replyTimer polls at 520 ms and resultTimer
     * at 400 ms. Their tasks run on timer threads and move any view work to the UI thread with
     * runOnUiThread; onDestroy cancels all three.
     */
    Timer scanTimer, replyTimer, resultTimer;
    /**
     * Application context kept for building store links from this app's package name inside
     * listeners and timer callbacks.
     */
    private static Context appContext;
    public TextView infoText;
    public static RelativeLayout percentLayout;
    public static Typeface yekanFont, newYekanFont, iranFont, actorFont, actionFont, iconFont, salamatFont, hamshFont, titrFont;
    public static LinearLayout topBar;
    public static ImageView skullIcon, helpImage;
    public static LinearLayout headerBar;
    public static TextView dangerAlarmText, greenAlarmText;
    /**
     * isScanning blocks repeated scan taps until the danger state or an error clears it; waiting
     * is true from the start of the visible scan until 100% is reached and makes taps and Back
     * show a "please wait" toast; scanFinished stops resultTimer's finishing work; versionChecked
     * stops a second version request in the same process.
     */
    public static Boolean isScanning = false, waiting = false, scanFinished = false, versionChecked = false;
    public static Typeface boldFont;
    /**
     * Cached copy of getStatus(). The code writes 1 together with the danger state and 2 together
     * with the safe state, and 0 is the default and the reset value, so 0 idle, 1 threats, 2 safe.
     */
    public static Integer status = 0;
    /**
     * Static counter shared by replyTimer and every retry timer. Setting it to 158 lifts it past
     * every limit the timers test (15 and 40), so the next tick of any of them takes its stop
     * branch; it is only reset to 0 after a failed upload.
     */
    public static int retryCount = 0;
    /**
     * resultShown is set by the safe and danger states and cleared by the idle state; while true,
     * the timers do not start the "loading" retry path.
     */
    public static Boolean locked = false, resultShown = false;
    ProgressBar smoothLine;
    /**
     * Set once the server's version number equals this package's versionCode; afterwards a tap on
     * the update entry only shows an up-to-date toast.
     */
    public static boolean upToDate = false;
    private String currentEntry;
    /**
     * Once-only flags for the buy dialog and the green safe dialog. Nothing in this class sets
     * them back to false, so each dialog appears at most once per process.
     */
    public static boolean buyDialogShown = false, greenDialogShown = false;
    /**
     * Launchable installed package names. ScanTask.onPreExecute clears and refills it when the
     * status is 0 or 2; onResume appends to it when G.killShown is set.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Set true by showSafeState(false) and false by showSafeState(true). While true and no threats
     * are counted, a scan tap only shows a "no need to scan" toast.
     */
    public static Boolean safeMode = false;
    /**
     * Size of packageNames taken at scan start. It is the divisor for the progress step and a
     * factor in the file total, so 0 apps makes the step infinite.
     */
    private int appCount;
    DrawerLayout drawer;
    /**
     * Running threat total. Each reply entry flagged "0" adds one; showSafeState resets it to 0;
     * onResume recounts it from the virus table against installed packages.
     */
    public static Integer virusCount = 0;
    /**
     * Threat suffix appended to the file-total summary, rebuilt each time threats are shown.
     */
    String countText = "";


    /**
     * Builds the screen in a fixed order. onCreate runs on the UI thread, so every runOnUiThread
     * block below runs at once and in sequence, and later blocks can rely on fonts and views
     * assigned in earlier ones. The timer tasks are different: they post from timer threads, so
     * their view work is queued and runs only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        helpLabel = ((TextView) findViewById(R.id.icl2));
        helpIcon = ((ImageView) findViewById(R.id.iccert));
        helpButton = ((LinearLayout) findViewById(R.id.tool2));
        // Default action of the help slot: premium state 1 only gets a toast, any other value
        // opens Upgrade with a slide transition and finishes this activity. The block below
        // replaces this listener when the premium state is already 1.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.getPremiumState() == 1) {
                    showToast("نرم افزار شما نسخه طلایی است", 2000, Main.this, Main.this);
                } else {
                    Intent pupg = new Intent(Main.this, Upgrade.class);
                    startActivity(pupg);
                    overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                    finish();
                }
            }
        });
        // Premium users get the slot turned into a help button. The same swap is repeated in
        // applyStatusTheme(2), showSafeState, showDangerState and after a successful premium
        // check, so it survives every state change.
        if (G.getPremiumState() == 1) {
            helpIcon.setImageResource(R.drawable.ichelp);
            helpLabel.setText("راهنما");
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent helpPopup = new Intent(Main.this, Help.class);
                    startActivity(helpPopup);


                    overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);

                }
            });
        }
        Pushe.initialize(this, false);
        smoothLine = (ProgressBar) findViewById(R.id.smoothline);
        // Blue indeterminate line for the idle state; the safe and danger states replace it with
        // green and red drawables.
        smoothLine.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(this)
                .interpolator(new AccelerateDecelerateInterpolator()).color(Color.parseColor("#0079B2")).build());
        // A "seen" value of 0 in MyPrefsFile opens the Intro activity on top of this one; this
        // activity keeps building underneath and stays in the back stack.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        int seen = settings.getInt("seen", 0);
        if (seen == 0) {
            Intent help = new Intent(Main.this, Intro.class);
            startActivity(help);
            overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
        }

        // These static flags survive across activity instances in the same process, so they are
        // reset here before any listener or timer reads them.
        isScanning = false;
        safeMode = false;
        Log.i("faxx", "V" + getStatus());
        dangerAlarmText = (TextView) findViewById(R.id.dangeralarm);
        greenAlarmText = (TextView) findViewById(R.id.greenalarm);
        appContext = getApplicationContext();

        LinearLayout safemeter = (LinearLayout) findViewById(R.id.tool1);

        LinearLayout processTool = (LinearLayout) findViewById(R.id.tool3);
        processTool.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent processes = new Intent(Main.this, tempp.class);
                startActivity(processes);
                overridePendingTransition(R.anim.fade, R.anim.fade2);

            }
        });
        safemeter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent safex = new Intent(Main.this, safenet.class);
                startActivity(safex);

                overridePendingTransition(R.anim.fade, R.anim.fade2);
            }
        });
        // While the percent label shows 99% or 100%, keep polling for the server reply
        replyTimer = new Timer();
        // Runs every 520 ms from the moment it is scheduled. Its first UI task is queued behind
        // onCreate, so by the time it runs the font block below has already assigned percentLabel.
        replyTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastPercentText = percentLabel.getText().toString();
                        // Drops the trailing '%' and parses the rest, e.g. "99%" becomes 99. The
                        // label therefore has to hold an integer followed by exactly one character
                        // whenever this tick runs, or parseInt throws on the UI thread.
                        Integer shownPercent = Integer.parseInt(lastPercentText.substring(0, lastPercentText.length() - 1));
                        // Only 99 and 100 count as the end of the run. retryCount grows on each
                        // such tick, so starting from 0 the timer keeps polling for 15 ticks and
                        // stops on the 16th, about 8.3 seconds at 520 ms.
                        if (shownPercent == 100 || shownPercent == 99) {
                            retryCount++;
                            Log.i("faxz", "START");

                            // Within the limit: look for a usable reply. retryCount is shared, so
                            // a value raised by another timer shortens this window.
                            if (retryCount <= 15) {
                                Log.i("faxz", "v : " + retryCount);
                                // Parses only when a reply longer than 5 characters has arrived
                                // and no other timer has parsed it yet; otherwise this tick only
                                // counts.
                                if (!(scanResult == null || scanResult.toString().length() <= 5 || entriesProcessed)) {
                                    Log.i("faxz", "<>");
                                    // Reply entries are separated by '|'; each is "package:flag"
                                    pkgEntries = scanResult.split("\\|");
                                    // Walks the '|'-separated entries. For "com.a.b:0|com.c.d:1"
                                    // the first entry is counted as a threat under the name
                                    // "com.a.b" and the second is ignored.
                                    int i = 0;
                                    while (i < pkgEntries.length) {
                                        currentEntry = pkgEntries[i];
                                        String value = "";
                                        // The flag is the last character of the entry, e.g.
                                        // "com.a.b:0" gives "0". split drops trailing empty
                                        // strings, but an empty entry in the middle (as in
                                        // "a:0||b:1") reaches substring with -1 and throws.
                                        String last = currentEntry.substring(currentEntry.length() - 1).trim();
                                        // The package name is everything before the last ':', so
                                        // names that contain ':' keep their earlier parts; an
                                        // entry with no ':' leaves the name empty.
                                        int x = currentEntry.lastIndexOf(":");
                                        if (x != -1) {
                                            value = currentEntry.substring(0, x);
                                        }
                                        // Only flag "0" counts. virusCount rises for every such
                                        // entry, while insertVirus runs only when isInVirusList
                                        // finds no row starting with that name, so the table keeps
                                        // one row per name even when the counter is larger.
                                        if (last.toString().equals("0")) {
                                            virusCount++;
                                            if (!isInVirusList(value)) {
                                                insertVirus(value);
                                            }
                                        }
                                        Log.i("faxz", "+" + currentEntry + last);
                                        i++;
                                    }
                                    Log.i("faxz", "FOUND");
                                    // Already on the UI thread, so this runs at once. It hides the
                                    // spinner and picks the green or red presentation from the
                                    // virusCount just updated by the loop above.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pocketBar.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);

                                            // No threats: green state with safeMode kept false,
                                            // and the status saved as 2 so getStatus reports safe
                                            // until onStop or onDestroy resets it to 0.
                                            if (virusCount == 0) {
                                                Log.i("faxz", "(4");
                                                showSafeState(true);
                                                applyStatusTheme(2);
                                                scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                                                        R.anim.scaler);
                                                helpImage.startAnimation(scaleAnim);
                                                // Persists vaziyat 2; commit() writes synchronously,
                                                // so the next getStatus call already sees it.
                                                SharedPreferences.Editor editi = G.prefs.edit();
                                                editi.putInt("vaziyat", 2);
                                                editi.commit();
                                                applyStatusTheme(2);
                                            } else if (virusCount >= 1) {
                                                ((TextView) findViewById(R.id.dangeralarm)).setText("" + getVirusCount());
                                                countText = " + " + getVirusCount() + " تهدید";
                                                // File total from the tick count and app count plus
                                                // the threat suffix, e.g. 20 ticks and 20 apps give
                                                // (int)580.8 = 580 followed by the count of rows in
                                                // the virus table.
                                                String summary = ((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد" + countText;
                                                infoText.setText(G.formatText(summary));
                                                // showBuyDialog does nothing for a premium state
                                                // other than 0 or once the dialog has already
                                                // appeared in this process.
                                                showBuyDialog();
                                                SharedPreferences.Editor editi = G.prefs.edit();
                                                // vaz_string holds the summary text for the current
                                                // state; the danger state stores this summary, the
                                                // safe state a single word and the idle state an
                                                // empty string.
                                                editi.putString("vaz_string", summary);
                                                editi.commit();
                                                SharedPreferences.Editor editiy = G.prefs.edit();
                                                editiy.putInt("vaziyat", 1);
                                                editiy.commit();
                                                showDangerState();
                                            }

                                        }
                                    });
                                    // Marks the reply as consumed and pushes retryCount past 15,
                                    // so the very next tick takes the else branch and cancels this
                                    // timer.
                                    entriesProcessed = true;
                                    retryCount = 158;
                                } else if (scanResult == null || scanResult.toString().length() <= 5) {
                                    // No usable reply yet: entriesProcessed stays false so a later
                                    // tick can still parse once the upload thread assigns
                                    // scanResult.
                                    Log.i("faxz", "SLPEE");
                                    entriesProcessed = false;
                                }
                            } else {
                                // Past the limit: stops this timer for good. It is not restarted
                                // anywhere in this class; onDestroy cancels it again without harm.
                                Log.i("faxz", "NOOOOO halghe");
                                if (replyTimer != null) {
                                    replyTimer.cancel();
                                    replyTimer.purge();
                                }
                            }
                            Log.i("faxz", "xv:" + retryCount);
                        }
                    }
                });

            }
        }, 0, 520);
        // Fonts for the menu labels, drawer shadow and drawer toggles, then caches premium state
        // and stored status. Runs at once because onCreate is on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView icm1 = (TextView) findViewById(R.id.icl1);
                TextView icm2 = (TextView) findViewById(R.id.icl2);
                TextView icm3 = (TextView) findViewById(R.id.icl3);
                icm1.setTypeface(G.font);
                icm2.setTypeface(G.font);
                icm3.setTypeface(G.font);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerShadow(R.drawable.shadow, Gravity.RIGHT);
                backIcon = (ImageView) findViewById(R.id.gobackrahkar);
                LinearLayout limenu = (LinearLayout) findViewById(R.id.limenu);
                // Every menu entry here and below toggles the same drawer, which slides in from
                // the right edge; open closes it, closed opens it.
                limenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }
                    }
                });
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }
                    }
                });
                statusText = (TextView) findViewById(R.id.statusline);
                // Caches the premium state into G.premiumState and the stored status into status,
                // which the later blocks, resultTimer and ScanTask read.
                G.premiumState = G.getPremiumState();
                status = getStatus();

            }
        });
        // Loads every font from assets into the static fields and caches the views the other
        // blocks, timers and state methods use. It has to run before the next block, which
        // animates searchIcon and attaches listeners to shieldIcon.
        runOnUiThread(new Runnable() {
            private TextView statusLine;

            @Override
            public void run() {
                newYekanFont = Typeface.createFromAsset(getAssets(), "fonts/newyekan.ttf");
                hamshFont = Typeface.createFromAsset(getAssets(), "fonts/hamsh.ttf");
                boldFont = Typeface.createFromAsset(getAssets(), "fonts/newyekanbold.ttf");
                salamatFont = Typeface.createFromAsset(getAssets(), "fonts/salamat.ttf");
                actorFont = Typeface.createFromAsset(getAssets(), "fonts/actor.ttf");
                yekanFont = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
                iranFont = Typeface.createFromAsset(getAssets(), "fonts/iranfa.ttf");
                actionFont = Typeface.createFromAsset(getAssets(), "fonts/action.ttf");
                iconFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
                titrFont = Typeface.createFromAsset(getAssets(), "fonts/titr.ttf");
                infoText = (TextView) findViewById(R.id.txtinfo);
                infoText.setTypeface(iranFont);

                percentLayout = (RelativeLayout) findViewById(R.id.darsad);
                topBar = (LinearLayout) findViewById(R.id.toptop);
                headerBar = (LinearLayout) findViewById(R.id.toptoptop);
                skullIcon = (ImageView) findViewById(R.id.skull);
                // Masks the screen-size bits of the configuration; devices classed as small get a
                // warning toast about the layout.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    showToast("دستگاه شما صفحه کوچکی دارد و ممکن است کار با برنامه دشوار باشد.", 1000, Main.this, Main.this);
                }
                // Keeps the screen on while this activity is in front, which covers the timed scan
                // display.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                applyStatusTheme(0);
                shieldIcon = (ImageView) findViewById(R.id.shield);
                searchIcon = (ImageView) findViewById(R.id.search);
                pocketBar = (SmoothProgressBar) findViewById(R.id.pocket);
                percentLabel = (TextView) findViewById(R.id.txtdarsad);
                percentLabel.setTypeface(actionFont);
                exactPercentText = (TextView) findViewById(R.id.exactdarsad);
                TextView titlerahkar = (TextView) findViewById(R.id.titlerahkar);
                titlerahkar.setShadowLayer(1, 0, 0, Color.BLACK);
                helpImage = (ImageView) findViewById(R.id.imggohelp);
                statusLine = (TextView) findViewById(R.id.statusline);
                titlerahkar.setTypeface(iranFont);
                statusLine.setTypeface(iranFont);
                zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.zoox);
                shieldIcon.startAnimation(zoomAnim);
                progressBar = (ProgressBar) findViewById(R.id.progressor);
                statusLine = (TextView) findViewById(R.id.statusline);
            }
        });
        // Builds one click listener shared by the shield, the search icon, the status line, lin1
        // and the danger counter. It decides between starting a scan, opening the threat flow and
        // only explaining the current state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a scan is flagged and the status is not 1, taps are ignored, apart
                        // from a toast when the device is already marked safe with no counted
                        // threats.
                        if (isScanning && getStatus() != 1) {
                            if (getStatus() == 2 && virusCount == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("نیازی به اسکن نیست", 1000, Main.this, Main.this);
                                    }
                                });
                            }
                        } else {
                            // isScanning is set before any branch is taken, so every further tap
                            // falls into the ignore branch above until the danger state or an
                            // error clears it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isScanning = true;
                                    Log.i("faxz", "1");
                                    // A scan whose percent display is still running only gets a
                                    // "please wait" toast.
                                    if (!waiting) {
                                        Log.i("faxz", "2");
                                        // safeMode, set by a fresh safe result, skips the status
                                        // switch and goes to the two branches at the end.
                                        if (!safeMode) {
                                            Log.i("faxz", "SAFE OFF ");
                                            if (!waiting) {
                                                Log.i("faxz", "@");
                                                // Re-reads the stored status, since onStop,
                                                // onDestroy or a result may have changed it after
                                                // onCreate cached it.
                                                status = getStatus();
                                                Log.i("faxz", "vzaz: " + status);
                                                // Status 0: close the drawer if it is open, then
                                                // start the upload-and-progress sequence through
                                                // startScan.
                                                if (status == 0) {
                                                    Log.i("faxz", "vaz0");
                                                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                                                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                                                        drawer.closeDrawer(Gravity.RIGHT);
                                                    }
                                                    startScan();

                                                } else if (status == 1) {
                                                    // Status 1: premium users go straight to the Kill
                                                    // activity; premium state 0 sees the buy dialog
                                                    // titled with the current row count of the virus
                                                    // table; any other premium value opens Upgrade and
                                                    // finishes this activity.
                                                    Log.i("faxz", "vaz1");
                                                    if (G.getPremiumState() == 1) {

                                                        Intent intent = new Intent(Main.this, Kill.class);
                                                        startActivity(intent);
                                                    } else {
                                                        Log.i("faxz", "xxxx");
                                                        if (G.getPremiumState() == 0) {
                                                            // Same content as showBuyDialog, but built on every
                                                            // tap and without the once-only flag, so it
                                                            // reappears each time.
                                                            final Dialog dialog = new Dialog(Main.this);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.setContentView(R.layout.custombuy);
                                                            TextView mm1 = (TextView) dialog.findViewById(R.id.mm1);
                                                            TextView mm2 = (TextView) dialog.findViewById(R.id.mm2);
                                                            TextView diatitle = (TextView) dialog.findViewById(R.id.diatitle);
                                                            ImageView xno = (ImageView) dialog.findViewById(R.id.xno);
                                                            ImageView xyes = (ImageView) dialog.findViewById(R.id.xyes);
                                                            xno.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            mm1.setTypeface(iranFont);
                                                            mm2.setTypeface(iranFont);
                                                            diatitle.setText(G.formatText(getVirusCount() + " تهدید کشف شد!"));
                                                            diatitle.setTypeface(iranFont);
                                                            dialog.show();


                                                            // Accepting opens Upgrade, dismisses the dialog and
                                                            // finishes this activity, so returning from Upgrade
                                                            // starts a new instance.
                                                            xyes.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    Intent upg = new Intent(Main.this, Upgrade.class);
                                                                    startActivity(upg);
                                                                    dialog.dismiss();
                                                                    finish();
                                                                }
                                                            });
                                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                        } else {
                                                            Intent intent = new Intent(Main.this, Upgrade.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                } else if (status == 2) {
                                                    // Status 2: only replays the help-image animation,
                                                    // shows a "device is safe" toast and reapplies the
                                                    // green theme; no new scan starts.
                                                    Log.i("faxz", "okok");
                                                    Log.i("faxz", "vaz2");
                                                    scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                                                            R.anim.scaler);
                                                    helpImage.startAnimation(scaleAnim);
                                                    showToast("دستگاه شما ایمن است", 1000, Main.this, Main.this);
                                                    applyStatusTheme(2);
                                                }
                                            } else {
                                                Log.i("faxz", "vaz x");
                                                showToast("لطفا منتظر باشید", 1000, Main.this, Main.this);
                                            }
                                        } else if (safeMode && virusCount == 0) {
                                            // safeMode with no counted threats: nothing to scan,
                                            // only a toast.
                                            Log.i("faxz", "SAFE onn");
                                            showToast("نیازی به اسکن نیست", 800, Main.this, Main.this);
                                            Log.i("faxz", "vaz no need");
                                        } else if (virusCount > 0 && getStatus() == 1) {
                                            // safeMode while threats are counted and the status is
                                            // 1: the same premium routing as the status-1 branch
                                            // above.
                                            if (G.getPremiumState() == 1) {
                                                Intent intent = new Intent(Main.this, Kill.class);
                                                startActivity(intent);
                                            } else {
                                                Log.i("faxz", "xxxx");
                                                if (G.getPremiumState() == 0) {
                                                    final Dialog dialog = new Dialog(Main.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.custombuy);
                                                    TextView mm1 = (TextView) dialog.findViewById(R.id.mm1);
                                                    TextView mm2 = (TextView) dialog.findViewById(R.id.mm2);
                                                    TextView diatitle = (TextView) dialog.findViewById(R.id.diatitle);
                                                    ImageView xno = (ImageView) dialog.findViewById(R.id.xno);
                                                    ImageView xyes = (ImageView) dialog.findViewById(R.id.xyes);
                                                    xno.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    mm1.setTypeface(iranFont);
                                                    mm2.setTypeface(iranFont);
                                                    diatitle.setText(G.formatText(getVirusCount() + " تهدید کشف شد!"));
                                                    diatitle.setTypeface(iranFont);
                                                    dialog.show();


                                                    xyes.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(Main.this, Upgrade.class);
                                                            startActivity(intent);
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    });
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                } else {
                                                    Intent intent = new Intent(Main.this, Upgrade.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        }
                                    } else {
                                        Log.i("faxz", "vaz w8");
                                        showToast("لطفا منتظر باشید", 1000, Main.this, Main.this);
                                    }
                                }
                            });

                        }

                    }
                };

                // The danger counter and lin1 receive the same listener, so tapping the count
                // behaves like tapping the shield.
                TextView dangeralarmtext = (TextView) findViewById(R.id.dangeralarm);
                dangeralarmtext.setOnClickListener(clickListener);
                LinearLayout lin1 = (LinearLayout) findViewById(R.id.lin1);
                lin1.setOnClickListener(clickListener);
                scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.scaler);
                searchIcon.startAnimation(scaleAnim);

                shieldIcon.setOnClickListener(clickListener);
                searchIcon.setOnClickListener(clickListener);
                statusView = (TextView) findViewById(R.id.statusline);
                statusView.setOnClickListener(clickListener);
                // The shop icon always opens Upgrade and finishes this activity; premium users
                // have it hidden by the block below and by onResume.
                ImageView shop = (ImageView) findViewById(R.id.shopimg);
                shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent upgrade = new Intent(Main.this, Upgrade.class);
                        startActivity(upgrade);
                        finish();
                    }
                });
                // showIdleState also runs at once, so the screen is first set to the blue idle
                // look and the next block then paints any stored red or green state over it.
                showIdleState();
            }
        });
        // Applies the stored result on top of the idle layout: status 1 gives the red layout, 2
        // the green one through showSafeState(true), and 0 keeps the idle look.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 1:
                        showDangerState();
                        break;
                    case 2:
                        Log.i("faxz", "(4");
                        showSafeState(true);
                        break;
                }
                ((TextView) findViewById(R.id.ss15)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss16)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss1)).setTypeface(hamshFont);
                ((TextView) findViewById(R.id.ss8)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss9)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss2)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss3)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss6)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss4)).setTypeface(actorFont);
                ((TextView) findViewById(R.id.ss7)).setTypeface(actorFont);
                ((TextView) findViewById(R.id.ss5)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss10)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss11)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss12)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss14)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss17)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss18)).setTypeface(iranFont);
                ((TextView) findViewById(R.id.ss13)).setTypeface(actorFont);
                LinearLayout upgrade = (LinearLayout) findViewById(R.id.linupgrade);
                LinearLayout linhelp = (LinearLayout) findViewById(R.id.linhelp);
                linhelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent help = new Intent(Main.this, Help.class);
                        startActivity(help);
                    }
                });

                LinearLayout linexit = (LinearLayout) findViewById(R.id.linexit);
                linexit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRateDialog();

                    }
                });
                LinearLayout linupdate = (LinearLayout) findViewById(R.id.linupdate);
                upgradeBar = (ProgressBar) findViewById(R.id.upgradeprogressbar);
                // The update check runs through a main-looper handler because AsyncTask.execute
                // must be called on the main thread; once upToDate is true only a toast is shown.
                linupdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!upToDate) {
                                    new UpdateCheckTask().execute();
                                } else {
                                    showToast("آنتی ویروس شما به روز است", 1300, Main.this, Main.this);
                                }
                            }
                        });
                    }
                });
                // Premium users do not see the upgrade entry in the drawer; onResume repeats this
                // after a premium change.
                if (G.getPremiumState() == 1) {
                    upgrade.setVisibility(View.GONE);
                }
                upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent upgrade = new Intent(Main.this, Upgrade.class);
                        startActivity(upgrade);
                        finish();
                    }
                });
                final LinearLayout index = (LinearLayout) findViewById(R.id.linindex);
                index.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }
                    }
                });
                LinearLayout linmail = (LinearLayout) findViewById(R.id.linmail);
                linmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the support address in a toast rather than opening a mail app.
                        showToast("support@mail.example", 2200, Main.this, Main.this);
                    }
                });
                LinearLayout linform = (LinearLayout) findViewById(R.id.linform);
                linform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent nazar = new Intent(Main.this, Nazar.class);
                        startActivity(nazar);
                    }
                });
                TextView slversion = (TextView) findViewById(R.id.slideversion);
                slversion.setTypeface(G.font);
                TextView userhash = (TextView) findViewById(R.id.userhashed);
                userhash.setTypeface(G.font);
                // Shows the user hash, the same value PremiumCheckTask sends to the server.
                userhash.setText(G.getUserHash());

                LinearLayout lintelegram = (LinearLayout) findViewById(R.id.lintelegram);
                lintelegram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only premium state 1 gets the chat deep link; if no app handles it, the
                        // exception is caught and the handle is shown in a toast. Others see an
                        // upgrade error toast.
                        if (G.getPremiumState() == 1) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplesupport"));
                                startActivity(intent);


                            } catch (Exception e) {
                                showToast("پشتیبانی در تلگرام @examplesupport", 1400, Main.this, Main.this);
                            }
                        } else {

                            showErrorToast("لطفا نرم افزار را ارتقا دهید", 1700, Main.this, Main.this);
                        }
                    }
                });
                LinearLayout linshare = (LinearLayout) findViewById(R.id.linshare);
                linshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            ApplicationInfo api = getPackageManager().getApplicationInfo(getPackageName(), 0);
                            File file = new File(api.publicSourceDir);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("application/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            startActivity(Intent.createChooser(shareIntent, "ارسال نرم افزار توسط ..."));
                        } catch (Exception e) {

                        }
                    }
                });
                LinearLayout linstar = (LinearLayout) findViewById(R.id.linstar);
                linstar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRezayatDialog();
                    }
                });
                ImageView menuIcon = (ImageView) findViewById(R.id.imm1);
                menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }
                    }
                });
                // Premium users swap the shop icon for the dots button; both paths attach the
                // drawer toggle.
                final LinearLayout dots = (LinearLayout) findViewById(R.id.lindots);
                if (G.getPremiumState() == 1) {
                    ((ImageView) findViewById(R.id.shopimg)).setVisibility(View.GONE);
                    dots.setVisibility(View.VISIBLE);
                }
                dots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                            drawer.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawer.openDrawer(Gravity.RIGHT);
                        }
                    }
                });
                dangerAlarmText = (TextView) findViewById(R.id.dangeralarm);
                dangerAlarmText.setTypeface(salamatFont);
                greenAlarmText.setTypeface(salamatFont);
                dangerAlarmText = (TextView) findViewById(R.id.dangeralarm);
                // Shows the row count of the virus table, which can differ from virusCount while a
                // scan is running.
                dangerAlarmText.setText("" + getVirusCount());


            }
        });


        // Second watcher of the scan. Every 400 ms, while no scan has finished and the cached
        // status is 0 or 2, it checks whether the exact percent has reached 100 and then repeats
        // the finishing work of scanTimer. Whichever of the two reaches the parse first sets
        // entriesProcessed and the other skips it.
        resultTimer = new Timer();

        resultTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // The status is read from the cached field, not from getStatus, so it reflects the
                // last value stored by this class.
                if (!scanFinished && (status == 0 || status == 2)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            infoText = (TextView) findViewById(R.id.txtinfo);
                            infoText.setTypeface(iranFont);
                            // exactPercentText holds a double with a '%' suffix, e.g. "37.0%"
                            // becomes 37.0. This runs on every tick, even before any scan, so the
                            // label must always hold a number with one trailing character.
                            String percentText = ((String) exactPercentText.getText()).substring(0, exactPercentText.length() - 1);
                            currentPercent = Double.parseDouble(percentText);

                            // 100 or more ends the scan: scanFinished stops this timer's work on
                            // later ticks and waiting lets taps and the Back key act again.
                            if (currentPercent >= 100) {
                                scanFinished = true;
                                waiting = false;
                                pocketBar.setVisibility(View.VISIBLE);
                                TextView statusLine = (TextView) findViewById(R.id.statusline);
                                statusLine.setVisibility(View.VISIBLE);
                                // Reply already here and unparsed: the same parse loop as in
                                // replyTimer, counting "0"-flagged entries and adding missing
                                // names to the virus table.
                                if (scanResult != null && scanResult.toString().length() > 5 && !entriesProcessed) {
                                    pkgEntries = scanResult.split("\\|");
                                    int i = 0;
                                    while (i < pkgEntries.length) {
                                        currentEntry = pkgEntries[i];
                                        String value = "";
                                        String last = currentEntry.substring(currentEntry.length() - 1).trim();
                                        int x = currentEntry.lastIndexOf(":");

                                        if (x != -1) {
                                            value = currentEntry.substring(0, x);
                                        }
                                        if (last.toString().equals("0")) {
                                            virusCount++;
                                            if (!isInVirusList(value)) {
                                                insertVirus(value);
                                            }
                                        }
                                        Log.i("faxz", currentEntry + last);
                                        i++;
                                    }
                                    entriesProcessed = true;
                                } else if (!resultShown) {
                                    // No reply yet and no result on screen: show the spinner and a
                                    // "loading" status, hide the percent label and start a
                                    // one-second retry timer.
                                    Log.i("pox", "L>" + scanResult);
                                    progressBar.setVisibility(View.VISIBLE);
                                    percentLabel.setVisibility(View.GONE);
                                    statusLine.setText("در حال بارگذاری");
                                    statusLine.setVisibility(View.VISIBLE);
                                    pocketBar.setVisibility(View.VISIBLE);

                                    // Server reply not there yet: poll for it once per second
                                    final Timer retryTimer = new Timer();
                                    // Checks once per second. Starting from 0 it keeps trying
                                    // while retryCount is at most 15 and cancels itself after
                                    // that; unlike replyTimer, it parses on the timer thread and
                                    // raises retryCount at the end of every tick.
                                    retryTimer.scheduleAtFixedRate(new TimerTask() {
                                                                 @Override
                                                                 public void run() {
                                                                     Log.i("faxz", "START");

                                                                     if (retryCount <= 15) {
                                                                         Log.i("faxz", "v : " + retryCount);
                                                                         if (!(scanResult == null || scanResult.toString().length() <= 5 || entriesProcessed)) {
                                                                             Log.i("faxz", "<>");
                                                                             pkgEntries = scanResult.split("\\|");
                                                                             int i = 0;
                                                                             while (i < pkgEntries.length) {
                                                                                 currentEntry = pkgEntries[i];
                                                                                 String value = "";
                                                                                 String last = currentEntry.substring(currentEntry.length() - 1).trim();
                                                                                 int x = currentEntry.lastIndexOf(":");
                                                                                 if (x != -1) {
                                                                                     value = currentEntry.substring(0, x);
                                                                                 }
                                                                                 if (last.toString().equals("0")) {
                                                                                     virusCount++;
                                                                                     if (!isInVirusList(value)) {
                                                                                         insertVirus(value);
                                                                                     }
                                                                                 }
                                                                                 Log.i("faxz", "+" + currentEntry + last);
                                                                                 i++;
                                                                             }
                                                                             Log.i("faxz", "FOUND");
                                                                             // View changes must return to the UI thread; this
                                                                             // picks the green or red presentation from the
                                                                             // freshly counted virusCount, just like replyTimer.
                                                                             runOnUiThread(new Runnable() {
                                                                                 @Override
                                                                                 public void run() {
                                                                                     pocketBar.setVisibility(View.VISIBLE);
                                                                                     progressBar.setVisibility(View.GONE);

                                                                                     if (virusCount == 0) {
                                                                                         Log.i("faxz", "(5");
                                                                                         showSafeState(true);
                                                                                         applyStatusTheme(2);
                                                                                         scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                                                                                                 R.anim.scaler);
                                                                                         helpImage.startAnimation(scaleAnim);
                                                                                         SharedPreferences.Editor editi = G.prefs.edit();
                                                                                         editi.putInt("vaziyat", 2);
                                                                                         editi.commit();
                                                                                     } else if (virusCount >= 1) {
                                                                                         countText = " + " + getVirusCount() + " تهدید";
                                                                                         String summary = ((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد" + countText;
                                                                                         infoText.setText(G.formatText(summary));
                                                                                         showBuyDialog();
                                                                                         SharedPreferences.Editor editi = G.prefs.edit();
                                                                                         editi.putString("vaz_string", summary);
                                                                                         editi.commit();
                                                                                         SharedPreferences.Editor editiy = G.prefs.edit();
                                                                                         editiy.putInt("vaziyat", 1);
                                                                                         editiy.commit();
                                                                                         showDangerState();
                                                                                     }

                                                                                 }
                                                                             });
                                                                             entriesProcessed = true;
                                                                             // Consumed: 158 puts retryCount past 15, so the next
                                                                             // tick cancels this retry timer.
                                                                             retryCount = 158;
                                                                         } else if (scanResult == null || scanResult.toString().length() <= 5) {
                                                                             Log.i("faxz", "SLPEE");
                                                                             entriesProcessed = false;
                                                                         }
                                                                     } else {
                                                                         Log.i("faxz", "NOOOOO");
                                                                         // Past the limit: the retry timer stops; the other
                                                                         // timers still watch for the reply.
                                                                         if (retryTimer != null) {
                                                                             retryTimer.cancel();
                                                                             retryTimer.purge();
                                                                         }
                                                                     }
                                                                     Log.i("faxz", "xv:" + retryCount);
                                                                     retryCount++;
                                                                 }
                                                             }
                                            , 0, 1000);

                                    entriesProcessed = false;
                                }

                                // Uses virusCount as it stands at this moment, which this tick
                                // leaves unchanged when the reply has not arrived, so a pending
                                // reply shows only the file total.
                                if (virusCount == 0) {
                                    infoText.setText(G.formatText(((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد"));
                                } else if (virusCount >= 1) {
                                    // Threats already counted: show the summary, offer the buy
                                    // dialog, store the summary and status 1, then switch to the
                                    // red layout.
                                    countText = " + " + getVirusCount() + " تهدید";
                                    String summary = ((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد" + countText;
                                    infoText.setText(G.formatText(summary));
                                    showBuyDialog();
                                    SharedPreferences.Editor editi = G.prefs.edit();
                                    editi.putString("vaz_string", summary);
                                    editi.commit();
                                    SharedPreferences.Editor editiy = G.prefs.edit();
                                    editiy.putInt("vaziyat", 1);
                                    editiy.commit();
                                    showDangerState();
                                }
                            }
                        }

                    });
                }


            }
        }

                , 0, 400);


        Log.i("faxx", "C" + getStatus());
    }

    /**
     * Switches the whole screen to the green layout. The argument is inverted into safeMode:
     * false, passed after a fresh scan or after onResume found no remaining threats, sets safeMode
     * so later taps only say no scan is needed; true, passed when a stored safe status is restored
     * or replyTimer finds no threats, clears it.
     */
    private void showSafeState(final Boolean mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode == false) {
                    safeMode = true;
                    Log.i("faxz", "safe ::: true");
                } else {
                    safeMode = false;
                    Log.i("faxz", "safe ::: false");
                }
                // resultShown keeps the timers from reopening the loading path, and virusCount is
                // cleared because this state means no threats are counted.
                resultShown = true;
                virusCount = 0;
                // The green dialog appears only the first time in a process; showGreenDialog sets
                // the flag.
                if (!greenDialogShown) {
                    showGreenDialog();
                }
                ImageView shield_image = (ImageView) findViewById(R.id.shield);
                percentLayout.setBackground(getResources().getDrawable(R.drawable.greenbg));
                shield_image.setImageResource(R.drawable.shield_green);
                applyStatusTheme(2);
                // Status-bar colouring needs API 21 or later; older versions keep the default bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#FF097000"));
                }
                ImageView searchImage = (ImageView) findViewById(R.id.search);
                searchImage.setVisibility(View.GONE);
                helpImage.setVisibility(View.VISIBLE);
                percentLabel.setVisibility(View.GONE);
                skullIcon.setVisibility(View.GONE);
                headerBar.setBackgroundColor(Color.parseColor("#0C9B00"));
                topBar.setBackgroundColor(Color.parseColor("#097000"));
                progressBar.setVisibility(View.GONE);
                TextView statusLine = (TextView) findViewById(R.id.statusline);
                statusLine.setText("دستگاه شما ایمن است");
                statusLine.setVisibility(View.VISIBLE);
                pocketBar.setVisibility(View.VISIBLE);
                statusLine.setGravity(Gravity.CENTER);
                searchIcon.setVisibility(View.GONE);
                TextView infotxt = (TextView) findViewById(R.id.txtinfo);
                infotxt.setTypeface(iranFont);
                SharedPreferences.Editor edit = G.prefs.edit();
                // Stores the safe word as the state text; the danger state stores its summary and
                // the idle state an empty string.
                edit.putString("vaz_string", "ایمن");
                edit.commit();
                statusLine.setBackgroundColor(Color.parseColor("#043000"));
                smoothLine.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(Main.this)
                        .interpolator(new AccelerateDecelerateInterpolator()).color(Color.parseColor("#226A00")).build());
                if (G.getPremiumState() == 1) {
                    helpIcon.setImageResource(R.drawable.ichelp);
                    helpLabel.setText("راهنما");
                    helpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent help = new Intent(Main.this, Help.class);
                            startActivity(help);


                            overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);

                        }
                    });
                }
                // The info line is hidden in this state, so the file total written by the timers
                // is not visible here.
                infotxt.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches to the red layout. It also clears isScanning, so the next tap skips the ignore
     * branch of the shared listener and reaches the status-1 threat flow.
     */
    private void showDangerState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isScanning = false;
                resultShown = true;

                percentLayout.setBackground(getResources().getDrawable(R.drawable.redbg));
                shieldIcon.setImageResource(R.drawable.shield_red);
                applyStatusTheme(1);
                percentLabel.setVisibility(View.GONE);
                skullIcon.setVisibility(View.VISIBLE);

                TextView statusLine = (TextView) findViewById(R.id.statusline);
                statusLine.setText("جهت ایمن سازی اینجا کلیک کنید");
                statusLine.setVisibility(View.VISIBLE);

                pocketBar.setVisibility(View.VISIBLE);

                statusLine.setGravity(Gravity.CENTER);
                ImageView search = (ImageView) findViewById(R.id.search);

                search.setVisibility(View.GONE);

                TextView infotxt = (TextView) findViewById(R.id.txtinfo);

                TextView statext = (TextView) findViewById(R.id.txtinfo);
                statext.setTypeface(iranFont);
                helpImage.setVisibility(View.GONE);
                // The headline uses getVirusCount(), the row count of the virus table, plus
                // extraText; the danger counter shows the same number.
                String st1 = getVirusCount() + " تهدید کشف شد" + extraText;
                statext.setVisibility(View.VISIBLE);
                statext.setText(G.formatText("" + st1));
                dangerAlarmText.setText("" + getVirusCount());

                Log.i("faxz", "%%" + infoText.getText().toString());

                Log.i("faxz", "##" + G.formatText("" + st1));

                // Dark red status line and red progress line complete the danger palette.
                statusLine.setBackgroundColor(Color.parseColor("#510000"));
                smoothLine.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(Main.this)
                        .interpolator(new AccelerateDecelerateInterpolator()).color(Color.parseColor("#6A0300")).build());

                if (G.getPremiumState() == 1) {
                    helpIcon.setImageResource(R.drawable.ichelp);
                    helpLabel.setText("راهنما");
                    helpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent help = new Intent(Main.this, Help.class);
                            startActivity(help);


                            overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);

                        }
                    });
                }
            }
        });
    }

    /**
     * Looks every view up again instead of trusting the fields, then resets the screen to the blue
     * idle look with the "tap search to scan" status.
     */
    private void showIdleState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoText = (TextView) findViewById(R.id.txtinfo);
                percentLayout = (RelativeLayout) findViewById(R.id.darsad);
                topBar = (LinearLayout) findViewById(R.id.toptop);
                headerBar = (LinearLayout) findViewById(R.id.toptoptop);
                skullIcon = (ImageView) findViewById(R.id.skull);
                shieldIcon = (ImageView) findViewById(R.id.shield);
                searchIcon = (ImageView) findViewById(R.id.search);
                pocketBar = (SmoothProgressBar) findViewById(R.id.pocket);
                percentLabel = (TextView) findViewById(R.id.txtdarsad);
                exactPercentText = (TextView) findViewById(R.id.exactdarsad);
                progressBar = (ProgressBar) findViewById(R.id.progressor);
                TextView statusLine = (TextView) findViewById(R.id.statusline);
                statusLine.setVisibility(View.VISIBLE);
                statusLine.setText("برای اسکن دستگاه روی جستجو کلیک کنید");
                statusLine.setGravity(Gravity.CENTER);
                pocketBar.setVisibility(View.VISIBLE);
                applyStatusTheme(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#004c73"));
                }
                // Clearing resultShown lets a later scan take the loading retry path again if its
                // reply is late.
                resultShown = false;
                percentLayout.setBackground(getResources().getDrawable(R.drawable.bluebg));
                shieldIcon.setImageResource(R.drawable.shield_blue);
                helpImage.setVisibility(View.GONE);
                percentLabel.setVisibility(View.GONE);
                skullIcon.setVisibility(View.GONE);
                headerBar.setBackgroundColor(Color.parseColor("#00699E"));
                topBar.setBackgroundColor(Color.parseColor("#007FBF"));
                progressBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                TextView infotxt = (TextView) findViewById(R.id.txtinfo);
                infotxt.setTypeface(iranFont);
                SharedPreferences.Editor edit = G.prefs.edit();
                edit.putString("vaz_string", "");
                edit.commit();
                infotxt.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts to the main looper instead of executing ScanTask directly, because AsyncTask.execute
     * must be called on the main thread and the listener's caller is not relied on for that.
     */
    protected void startScan() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new ScanTask().execute();
            }
        });
    }

    /**
     * Theme 0 only recolours the status bar blue; showIdleState sets the idle bar colours itself.
     * Theme 1 also turns both top bars and the progress line red. Theme 2 recolours the status bar
     * and line green and converts the help slot for premium users; showSafeState colours the top
     * bars.
     */
    void applyStatusTheme(Integer theme) {
        switch (theme) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#004c73"));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#FF720000"));
                }
                topBar.setBackgroundColor(Color.parseColor("#FF7F0000"));
                headerBar.setBackgroundColor(Color.parseColor("#FF9E0000"));
                smoothLine.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(Main.this)
                        .interpolator(new AccelerateDecelerateInterpolator()).color(Color.parseColor("#6A0300")).build());
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#FF097000"));
                }
                if (G.getPremiumState() == 1) {
                    helpIcon.setImageResource(R.drawable.ichelp);
                    helpLabel.setText("راهنما");
                    helpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent help = new Intent(Main.this, Help.class);
                            startActivity(help);


                            overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);

                        }
                    });
                }
                smoothLine.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(Main.this)
                        .interpolator(new AccelerateDecelerateInterpolator()).color(Color.parseColor("#226A00")).build());
                break;
        }
    }

/***---------------------------Util Functions---------------------------**/

    public boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself connected; unlike
        // checkInternet it contacts no server.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads the whole stream line by line and appends '\n' after each, so a non-empty result
     * always ends with a newline and callers trim before parsing. It never returns null: an
     * IOException mid-read returns what was read so far, and the stream is closed in every case.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Does blocking network I/O, so it must run off the main thread; here it is called from
     * doInBackground. With check true it first shows a testing message and the spinner. It then
     * opens the service root with a 3-second connect timeout and returns true only for HTTP 200;
     * any other code, an exception or no active network hides the spinner and returns false.
     */
    public boolean checkInternet(final Boolean check) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The search icon is hidden whatever the outcome; only a failed scan's error path leaves
        // the rest of the idle look in place.
        searchIcon = (ImageView) findViewById(R.id.search);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (check) {
                    statusText.setText("درحال تست سرعت اینترنت");
                    progressBar.setVisibility(View.VISIBLE);
                }
                searchIcon.setVisibility(View.GONE);
            }
        });
        // The server probe runs only when the platform reports a connected network; otherwise the
        // method goes straight to the false path.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://service.example/").openConnection());
                urlc.setConnectTimeout(3000); // Timeout 3 seconds.
                urlc.connect();
                int responseCode = urlc.getResponseCode();
                urlc.disconnect();
                if (responseCode == 200) { // Successful response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            if (check) {
                                statusText.setText("اتصال برقرار شد");
                            }
                        }
                    });
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);

            }
        });
        return false;
    }

    /**
     * Reads "vaziyat" from G.prefs with 0 as the default, so a fresh install starts idle.
     */
    public static Integer getStatus() {
        SharedPreferences sharedPrefs = G.prefs;
        return sharedPrefs.getInt("vaziyat", 0);
    }

    /**
     * Drops any status other than 1 back to 0 when the screen leaves view, so a safe result does
     * not persist but a threat result does. waiting is cleared so a returning user is not stuck
     * with "please wait".
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (getStatus() != 1) {
            saveStatus(0);
        }

        waiting = false;
    }

    /**
     * Cancels the timers held in fields so their ticks stop touching this activity's views, and
     * applies the same status and waiting reset as onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        replyTimer.cancel();
        resultTimer.cancel();
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (getStatus() != 1) {
            saveStatus(0);
        }
        waiting = false;
    }

    /**
     * Back first closes an open drawer; during the running percent display it only warns,
     * otherwise the rate dialog is shown and its yes button closes the activity.
     */
    @Override
    public void onBackPressed() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            if (waiting) {
                showErrorToast("لطفاً منتظر باشید", 800, this, this);
            } else if (!waiting) {

                showRateDialog();

            }
        }
    }

    /**
     * The hardware menu key toggles the drawer and consumes the event; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                toggleDrawer();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void toggleDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reapplies premium visibility, restarts the premium check for premium state 0, and when
     * G.killShown is set rebuilds the threat state from the virus table against the packages still
     * installed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout upgradeLittle = (LinearLayout) findViewById(R.id.linupgrade);

        if (G.getPremiumState() == 1) {
            ImageView shop = (ImageView) findViewById(R.id.shopimg);
            shop.setVisibility(View.GONE);
            upgradeLittle.setVisibility(View.GONE);
            LinearLayout dots = (LinearLayout) findViewById(R.id.lindots);
            dots.setVisibility(View.VISIBLE);
        }
        // premiumReady is reset so the new PremiumCheckTask's timer parses a fresh response
        // instead of skipping straight to its cancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                premiumReady = false;
                if (G.getPremiumState() == 0) {
                    new PremiumCheckTask().execute();
                }
            }
        });
        // Runs the reconciliation only after G.killShown has been set; the flag is cleared at the
        // end of this block so it runs once per setting.
        if (G.killShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                        drawer.closeDrawer(Gravity.RIGHT);
                    }
                    pkgManager = getApplicationContext().getPackageManager();
                    PackageManager manager = getPackageManager();
                    // Launchable apps only: getLaunchIntentForPackage returns null for packages
                    // without a launcher entry.
                    List<ApplicationInfo> installed = manager.getInstalledApplications(PackageManager.GET_GIDS);
                    for (ApplicationInfo info : installed) {
                        if (manager.getLaunchIntentForPackage(info.packageName) != null
                                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1
                                && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                            packageNames.add(info.packageName);
                        }
                    }
                    appCount = packageNames.size();


                    // First pass: every still-installed package in the table is added to
                    // G.virusApps with its label (null if the lookup fails); rows for removed
                    // packages are deleted and virusCount is lowered while it is above 0.
                    Cursor resultSet = Vorood.database.rawQuery("SELECT * FROM virus", null);

                    while (resultSet.moveToNext()) {
                        String pkgName = resultSet.getString(resultSet.getColumnIndex("package"));
                        if (isPackageInstalled("" + pkgName)) {
                            String label;
                            try {
                                // The label comes from the package's application info; a package
                                // that vanished since the install check leaves the label null
                                // instead of aborting the loop.
                                label = (String) pkgManager.getApplicationLabel(
                                        pkgManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                label = null;
                            }
                            AppEntry infoEntry = new AppEntry();
                            infoEntry.appName = label;
                            infoEntry.packageName = pkgName;
                            infoEntry.packageText = "" + pkgName;
                            G.virusApps.add(infoEntry);

                        } else if ((isInVirusList(pkgName)) && virusCount > 0) {
                            deleteVirus(pkgName);
                            virusCount--;

                        }
                    }
                    resultSet.close();
                    ((TextView) findViewById(R.id.dangeralarm)).setText("" + Upgrade.getVirusCount());
                    // Second pass recounts virusCount from 0 as the number of table rows whose
                    // package is still installed, deleting rows of packages that are gone.
                    if (Vorood.database != null) {
                        Cursor resultSet2 = Vorood.database.rawQuery("SELECT * FROM virus", null);
                        virusCount = 0;
                        while (resultSet2.moveToNext()) {
                            String pkgName = resultSet2.getString(resultSet2.getColumnIndex("package"));
                            if (isPackageInstalled("" + pkgName)) {
                                virusCount++;
                            } else {
                                if ((!isPackageInstalled("" + pkgName)) && (isInVirusList("" + pkgName))) {
                                    deleteVirus("" + pkgName);
                                }
                            }
                        }


                        resultSet2.close();


                        // Threats left: the red state with a "threats remain" summary and status
                        // 1. None left: the green state only if a status was set before; status 0
                        // keeps the idle look.
                        if (virusCount > 0) {

                            countText = getVirusCount() + " تهدید باقی مانده است";
                            String summary = countText;
                            infoText.setText(G.formatText(summary));
                            SharedPreferences.Editor editi = G.prefs.edit();
                            editi.putString("vaz_string", summary);
                            editi.commit();
                            SharedPreferences.Editor editiy = G.prefs.edit();
                            editiy.putInt("vaziyat", 1);
                            editiy.commit();
                            showDangerState();
                        } else {
                            if (status != 0) {
                                Log.i("faxz", "(3");
                                showSafeState(false);
                                applyStatusTheme(2);
                                SharedPreferences.Editor editi = G.prefs.edit();
                                editi.putInt("vaziyat", 2);
                                editi.commit();
                            }
                        }
                    }
                    // Cleared so the next onResume skips the reconciliation until G.killShown is
                    // set again.
                    G.killShown = false;
                }
            });
        }
    }

    /**
     * Prefix match through LIKE with a trailing '%': "com.a" also matches a stored "com.a.b".
     * Returns true when at least one row matches, and closes the cursor before returning.
     */
    public static boolean isInVirusList(String pkgName) {
        boolean isInVirusList = false;
        Cursor cursor = Vorood.database.rawQuery("SELECT * FROM virus WHERE package LIKE ? LIMIT 1",
                new String[]{pkgName + "%"});
        if ((cursor.getCount() > 0)) {
            isInVirusList = true;
        }
        cursor.close();
        return isInVirusList;
    }

    /**
     * Row count of the whole virus table; this is the number the counters, headlines and dialog
     * titles show.
     */
    public static int getVirusCount() {
        Cursor resultSet = Vorood.database.rawQuery("SELECT * FROM virus", null);
        int count = resultSet.getCount();
        resultSet.close();
        return count;
    }

    /**
     * Adds a row without any duplicate check of its own; callers guard it with isInVirusList.
     */
    public static void insertVirus(String packageName) {
        Vorood.database.execSQL("INSERT into virus (package) VALUES (?)", new Object[]{packageName});
    }

    /**
     * Adds a row to the apps table for one package; ScanTask calls it for every launchable app on
     * every scan, with no duplicate check here.
     */
    public static void insertApp(String packageName) {
        Vorood.database.execSQL("INSERT into apps (package) VALUES (?)", new Object[]{packageName});
    }

    /**
     * Exact match on the package name, unlike the prefix match of isInVirusList.
     */
    public static void deleteVirus(String packageName) {
        Vorood.database.execSQL("DELETE FROM virus WHERE package = ?", new Object[]{packageName});
    }

    /**
     * A NameNotFoundException is the only signal for "not installed"; its stack trace is logged
     * each time.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * Builds a toast from the custom_toast layout in iranFont, 100 px above the bottom edge.
     * duration is passed straight to Toast.setDuration. yekanFont is reloaded from assets on every
     * call.
     */
    public static void showToast(String text, Integer duration, Context context, Activity activity) {
        yekanFont = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.CustomScan));
        TextView textView1 = (TextView) layout.findViewById(R.id.tprocesstxt);
        textView1.setText(text);
        textView1.setTypeface(iranFont);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as showToast but inflates the custom_error layout, used for network and upgrade errors.
     */
    public static void showErrorToast(String text, Integer duration, Context context, Activity activity) {
        yekanFont = Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_error,
                (ViewGroup) activity.findViewById(R.id.CustomScan));
        TextView textView1 = (TextView) layout.findViewById(R.id.tprocesstxt);
        textView1.setText(text);
        textView1.setTypeface(iranFont);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shows the green safe dialog, closed by its yes image, and then sets greenDialogShown so
     * showSafeState never shows it again in this process.
     */
    public void showGreenDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.greenv);
        TextView mm1 = (TextView) dialog.findViewById(R.id.mm1);
        TextView diatitle = (TextView) dialog.findViewById(R.id.diatitle);
        ImageView xyes = (ImageView) dialog.findViewById(R.id.xyes);

        xyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mm1.setTypeface(iranFont);
        diatitle.setTypeface(iranFont);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        greenDialogShown = true;
    }

    /**
     * Exit-and-rate dialog. Touching the animated web view or the x_2 button opens this app's
     * store page, falling back to the web store page when no market app handles the link. r_yes
     * dismisses and finishes the activity 300 ms later; r_no only dismisses.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.show();

        WebView webView = (WebView) dialog.findViewById(R.id.WebViewGif);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/webv.html");

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK open the store page in its
                        // own task rather than on top of this activity, and drop it from history
                        // once left.
                        Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                        }
                        showToast("سپاس از حمایت شما", 1500, Main.this, Main.this);

                        break;

                    default:
                        break;
                }
                // Returns false so the web view still receives and handles the touch itself.
                return false;
            }
        });
        TextView r1 = (TextView) dialog.findViewById(R.id.r_1);
        TextView x1 = (TextView) dialog.findViewById(R.id.x_1);
        Button x2 = (Button) dialog.findViewById(R.id.x_2);
        Button ry = (Button) dialog.findViewById(R.id.r_yes);
        Button rn = (Button) dialog.findViewById(R.id.r_no);
        r1.setTypeface(yekanFont);
        x1.setTypeface(yekanFont);
        x2.setTypeface(yekanFont);
        ry.setTypeface(yekanFont);
        rn.setTypeface(yekanFont);
        x2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                }
                showToast("سپاس از حمایت شما", 1500, Main.this, Main.this);
            }


        });
        // The only path in this dialog that closes the activity; the finish is delayed 300 ms
        // after the dismiss.
        ry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 300L);


            }
        });
        rn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Store dialog reached from the satisfaction question: the web view touch and x_2 both open
     * the store page, with the web link as fallback, and thank the user.
     */
    private void showCafeDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cafe);
        dialog.show();
        WebView webView = (WebView) dialog.findViewById(R.id.WebViewGif);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/webv.html");

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                        }
                        showToast("سپاس از حمایت شما", 1100, Main.this, Main.this);

                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        TextView x1 = (TextView) dialog.findViewById(R.id.x_1);
        Button x2 = (Button) dialog.findViewById(R.id.x_2);
        x1.setTypeface(yekanFont);
        x2.setTypeface(yekanFont);
        x2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                }
                showToast("سپاس از حمایت شما", 1500, Main.this, Main.this);
            }


        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Feedback dialog reached from a "no" in the satisfaction question: x_2 dismisses it and opens
     * the Nazar activity; otherwise it only closes.
     */
    public void showNazarDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gonazar);
        dialog.show();

        TextView x1 = (TextView) dialog.findViewById(R.id.x_1);
        Button x2 = (Button) dialog.findViewById(R.id.x_2);
        x1.setTypeface(yekanFont);
        x2.setTypeface(yekanFont);
        x2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent nazar = new Intent(Main.this, Nazar.class);
                startActivity(nazar);
            }


        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Two-step satisfaction question: j_yes leads to the store dialog, j_no to the feedback
     * dialog; each answer dismisses this dialog first.
     */
    public void showRezayatDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rezayat);
        dialog.show();
        TextView j1 = (TextView) dialog.findViewById(R.id.j_1);
        Button jy = (Button) dialog.findViewById(R.id.j_yes);
        Button jn = (Button) dialog.findViewById(R.id.j_no);
        j1.setTypeface(yekanFont);
        jn.setTypeface(yekanFont);

        jy.setTypeface(yekanFont);
        jy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCafeDialog();
            }
        });
        jn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showNazarDialog();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers the upgrade when threats are found, only for premium state 0 and only once per
     * process; the title shows the row count of the virus table. Accepting opens Upgrade and
     * finishes this activity.
     */
    public void showBuyDialog() {
        if (G.getPremiumState() == 0) {
            if (!buyDialogShown) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custombuy);
                TextView mm1 = (TextView) dialog.findViewById(R.id.mm1);
                TextView mm2 = (TextView) dialog.findViewById(R.id.mm2);
                TextView diatitle = (TextView) dialog.findViewById(R.id.diatitle);
                ImageView xno = (ImageView) dialog.findViewById(R.id.xno);
                ImageView xyes = (ImageView) dialog.findViewById(R.id.xyes);
                xno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mm1.setTypeface(iranFont);
                mm2.setTypeface(iranFont);
                diatitle.setText(G.formatText(getVirusCount() + " تهدید کشف شد!"));
                diatitle.setTypeface(iranFont);
                dialog.show();


                xyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent upg = new Intent(Main.this, Upgrade.class);
                        startActivity(upg);
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                buyDialogShown = true;
            }
        }
    }

    /**
     * Writes the status integer under "vaziyat"; commit() is synchronous, so getStatus sees it
     * immediately.
     */
    public void saveStatus(Integer status) {
        SharedPreferences.Editor editi = G.prefs.edit();
        editi.putInt("vaziyat", status);
        editi.commit();
    }

    /**
     * Starts one scan. onPreExecute gathers launchable packages on the UI thread; doInBackground
     * checks the network, starts the upload thread and scanTimer, and returns right away. All
     * later progress and the result happen in scanTimer ticks and retry timers, not in this task.
     */
    class ScanTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            // The list is rebuilt only when the cached status is 0 or 2; with status 1 the earlier
            // list and appCount stay.
            if (status == 0 || status == 2) {
                packageNames.clear();
                PackageManager manager = getPackageManager();
                List<ApplicationInfo> installed = manager.getInstalledApplications(PackageManager.GET_GIDS);
                for (ApplicationInfo info : installed) {
                    if (manager.getLaunchIntentForPackage(info.packageName) != null
                            && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1
                            && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                        packageNames.add(info.packageName);
                        // Each launchable app is also written to the apps table on every scan.
                        insertApp(info.packageName);
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // appCount and scannedCount are fixed here, before any tick reads them; scannedCount
            // restarts at 0 for each scan.
            appCount = packageNames.size();
            scannedCount = 0;
            Log.i("faxz", "g1");

            // Status 1: premium users only refresh the infoText reference; premium state 0 starts
            // Upgrade and finishes from this worker thread. Either way the rest of doInBackground
            // only logs, since the status is neither 0 nor 2.
            if (status == 1) {
                Log.i("faxz", "g2");
                if (G.getPremiumState() == 1) {
                    Log.i("faxz", "g2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoText = (TextView) findViewById(R.id.txtinfo);
                        }
                    });

                } else if (G.getPremiumState() == 0) {
                    Log.i("faxz", "g3");

                    Intent upgrade = new Intent(Main.this, Upgrade.class);
                    startActivity(upgrade);
                    Main.this.finish();
                }

            }
            Log.i("faxz", "g4");
            // safeMode, a status other than 0 or 2, or a display already running (waiting) skips
            // the scan entirely.
            if (!safeMode) {
                if (status != 0 && status != 2) {
                    Log.i("faxz", "xxxxxasd");
                } else {
                    Log.i("faxz", "a");
                    if (!waiting) {
                        Log.i("faxz", "b");

                        // The network probe runs here on the worker thread and writes its own
                        // progress text into the status line.
                        if (checkInternet(true)) {
                            Log.i("faxz", "c");
                            Log.i("faxz", "g4");

                            // Shows the scan layout: waiting set, percent label shown, help image
                            // hidden and the search icon faded out over 500 ms.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("faxz", "~");
                                    showToast("لطفا کمی صبر کنید", 1300, Main.this, Main.this);
                                    waiting = true;
                                    infoText.setVisibility(View.VISIBLE);
                                    pocketBar.setVisibility(View.VISIBLE);
                                    helpImage.setVisibility(View.GONE);

                                    percentLabel = (TextView) findViewById(R.id.txtdarsad);
                                    percentLabel.setVisibility(View.VISIBLE);
                                    percentLabel.setShadowLayer(1, 0, 0, Color.BLACK);
                                    searchIcon.animate().alpha(0.0f).setDuration(500);
                                    TextView statusLine = (TextView) findViewById(R.id.statusline);
                                    statusLine.setVisibility(View.VISIBLE);
                                    statusText.setText("دستگاه شما در حال بررسی است");
                                    Log.i("faxz", "g5");
                                }
                            });

                            // Joins the names with '!' after each, e.g. ["a.b", "c.d"] gives
                            // "a.b!c.d!". The field is kept and reused by UpdateCheckTask.
                            packageList = "";
                            for (int i = 0; i < appCount; i++) {
                                packageList += "" + packageNames.get(i) + "!";
                            }
                            Log.i("Ins", "" + packageList);

                            Log.i("faxz", "gX");
                            // Posts packageList as the "packages" form field in UTF-8 on its own
                            // thread, so the percent display runs while the request is in flight.
                            // A ClientProtocolException or IOException is caught and leaves
                            // scanResult unassigned.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Log.i("faxz", "g6");
                                    HttpClient httpclient = new DefaultHttpClient();
                                    HttpPost httppost = new HttpPost("http://service.example/apk/antivirus/post.php");

                                    try {
                                        // Add your data
                                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                                        nameValuePairs.add(new BasicNameValuePair("packages", packageList));
                                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                                        // Execute HTTP Post Request
                                        InputStream inputStream = httpclient.execute(httppost).getEntity().getContent();
                                        // Trimmed so the newline added by readStream does not
                                        // become part of the last entry's flag character.
                                        scanResult = readStream(inputStream).trim();
                                        if (scanResult != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }
                                    } catch (ClientProtocolException e) {
                                    } catch (IOException e) {
                                    }

                                }

                            }).start();

                            // Every 470 ms moves the percent forward. From 0 the first tick sets
                            // 1, later ticks add 100 / appCount, and a value at or above 100 -
                            // step snaps to 100; with 20 apps that is 1, 6, 11, … 91, 96, then 100
                            // on tick 20 and the finishing work on tick 21, about 10 seconds.
                            scanTimer = new Timer();
                            long delay = 0;
                            long intervalPeriod = 470;
                            scanTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {

                                    // Ticks do nothing once the cached status is 1, so a threat
                                    // result freezes the display.
                                    if (status == 0 || status == 2) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                Log.i("faxz", "g7");
                                                infoText = (TextView) findViewById(R.id.txtinfo);
                                                infoText.setTypeface(iranFont);
                                                // Reads progress back from the exact label, e.g.
                                                // "6.0%" gives 6.0, so the label is the only record
                                                // of progress between ticks.
                                                String percentText = ((String) exactPercentText.getText()).substring(0, exactPercentText.length() - 1);

                                                currentPercent = Double.parseDouble(percentText);
                                                // Normal step: above 0 and below 99.5. With 20 apps
                                                // the step is 5.0, and 96 + 5 is not needed because
                                                // 96 already meets 96 >= 95 and snaps to 100.
                                                if (currentPercent != 0 && currentPercent < 99.5) {
                                                    step = maxPercent / appCount;
                                                    currentPercent += step;
                                                    if (currentPercent >= maxPercent - step && currentPercent < 100) {
                                                        currentPercent = 100;
                                                    }
                                                } else if (currentPercent == 0) {
                                                    currentPercent = 1;
                                                } else if (currentPercent >= 100) {
                                                    // Finishing tick: scanFinished and waiting are
                                                    // cleared, then the reply is parsed, polled for, or
                                                    // applied below.
                                                    scanFinished = true;
                                                    waiting = false;
                                                    pocketBar.setVisibility(View.VISIBLE);
                                                    TextView statusLine = (TextView) findViewById(R.id.statusline);
                                                    statusLine.setVisibility(View.VISIBLE);
                                                    Log.i("faxz", "100");
                                                    // Reply already here and unparsed: the same parse
                                                    // loop as the other timers, counting "0"-flagged
                                                    // entries into virusCount and the virus table.
                                                    if (scanResult != null && scanResult.toString().length() > 5 && !entriesProcessed) {
                                                        pkgEntries = scanResult.split("\\|");
                                                        int i = 0;
                                                        while (i < pkgEntries.length) {
                                                            currentEntry = pkgEntries[i];
                                                            String value = "";
                                                            String last = currentEntry.substring(currentEntry.length() - 1).trim();
                                                            int x = currentEntry.lastIndexOf(":");
                                                            if (x != -1) {
                                                                value = currentEntry.substring(0, x);
                                                            }
                                                            if (last.toString().equals("0")) {
                                                                virusCount++;
                                                                if (!isInVirusList(value)) {
                                                                    insertVirus(value);
                                                                }
                                                            }
                                                            Log.i("faxz", currentEntry + last);
                                                            i++;
                                                        }
                                                        entriesProcessed = true;
                                                    } else if (!resultShown && !pollingReply) {
                                                        // Reply missing and no result on screen: show the
                                                        // loading spinner and start exactly one retry timer;
                                                        // pollingReply keeps later finishing ticks from
                                                        // starting another.
                                                        pollingReply = true;
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        percentLabel.setVisibility(View.GONE);
                                                        statusLine.setText("در حال بارگذاری");
                                                        statusLine.setVisibility(View.VISIBLE);
                                                        pocketBar.setVisibility(View.VISIBLE);
                                                        Log.i("faxz", "GGGG");

                                                        // Polls once per second; starting from 0 it tries
                                                        // while retryCount is at most 40, about 41 seconds.
                                                        // It only parses and stops itself; the next
                                                        // scanTimer tick sees the parsed reply and applies
                                                        // the result. Past the limit with no counted threats
                                                        // it ends the scan as a connection error or as safe.
                                                        final Timer retryTimer = new Timer();
                                                        retryTimer.scheduleAtFixedRate(new TimerTask() {
                                                                                     @Override
                                                                                     public void run() {
                                                                                         Log.i("faxz", "START");

                                                                                         if (retryCount <= 40) {
                                                                                             Log.i("faxz", "v : " + retryCount);
                                                                                             if (!(scanResult == null || scanResult.toString().length() <= 5 || entriesProcessed)) {
                                                                                                 Log.i("faxz", "<>");
                                                                                                 pkgEntries = scanResult.split("\\|");
                                                                                                 int i = 0;
                                                                                                 while (i < pkgEntries.length) {
                                                                                                     currentEntry = pkgEntries[i];
                                                                                                     String value = "";
                                                                                                     String last = currentEntry.substring(currentEntry.length() - 1).trim();
                                                                                                     int x = currentEntry.lastIndexOf(":");
                                                                                                     if (x != -1) {
                                                                                                         value = currentEntry.substring(0, x);
                                                                                                     }
                                                                                                     if (last.toString().equals("0")) {
                                                                                                         virusCount++;
                                                                                                         if (!isInVirusList(value)) {
                                                                                                             insertVirus(value);
                                                                                                         }
                                                                                                     }
                                                                                                     Log.i("faxz", "+" + currentEntry + last);
                                                                                                     i++;
                                                                                                 }
                                                                                                 Log.i("faxz", "FOUND");
                                                                                                 entriesProcessed = true;
                                                                                                 // 158 puts retryCount past 40, and the retry timer
                                                                                                 // is cancelled at once as well.
                                                                                                 retryCount = 158;
                                                                                                 if (retryTimer != null) {
                                                                                                     retryTimer.cancel();
                                                                                                     retryTimer.purge();
                                                                                                 }
                                                                                             } else if (scanResult == null || scanResult.toString().length() <= 5) {
                                                                                                 Log.i("faxz", "SLPEE");
                                                                                                 entriesProcessed = false;
                                                                                             }
                                                                                             Log.i("faxz", "xv:" + retryCount);
                                                                                             retryCount++;
                                                                                         } else if (virusCount == 0 && Main.getStatus() != 1) {
                                                                                             // Past the limit with no counted threats and a
                                                                                             // status other than 1: scanTimer is stopped too,
                                                                                             // because its finishing ticks keep returning while
                                                                                             // no reply exists.
                                                                                             if (scanTimer != null) {
                                                                                                 scanTimer.cancel();
                                                                                                 scanTimer.purge();
                                                                                             }
                                                                                             Log.i("faxz", "NOOOOO");
                                                                                             Log.i("faxz", "(1");
                                                                                             if (retryTimer != null) {
                                                                                                 retryTimer.cancel();
                                                                                                 retryTimer.purge();
                                                                                             }
                                                                                             if (scanResult == null) {
                                                                                                 // the upload failed: without a reply the device is not known to be safe
                                                                                                 retryCount = 0;
                                                                                                 // Clearing retryCount and pollingReply lets a later
                                                                                                 // scan start a new retry timer with the full 40-tick
                                                                                                 // window.
                                                                                                 pollingReply = false;
                                                                                                 runOnUiThread(new Runnable() {
                                                                                                     @Override
                                                                                                     public void run() {
                                                                                                         isScanning = false;
                                                                                                         progressBar.setVisibility(View.GONE);
                                                                                                         statusText.setText("دسترسی به اینترنت ضعیف و کند است");
                                                                                                         showErrorToast("دسترسی اینترنت ضعیف و کند است", 1800, Main.this, Main.this);
                                                                                                     }
                                                                                                 });
                                                                                                 return;
                                                                                             }
                                                                                             // A reply that arrived but was 5 characters or fewer
                                                                                             // was never parsed; it ends here as safe, with
                                                                                             // status 2 saved.
                                                                                             showSafeState(false);
                                                                                             SharedPreferences.Editor editi1x = G.prefs.edit();
                                                                                             editi1x.putInt("vaziyat", 2);
                                                                                             editi1x.commit();
                                                                                         } else {
                                                                                             // Past the limit with threats counted or status 1:
                                                                                             // only this retry timer stops.
                                                                                             Log.i("faxz", "CD DVF");
                                                                                             if (retryTimer != null) {
                                                                                                 retryTimer.cancel();
                                                                                                 retryTimer.purge();
                                                                                             }
                                                                                         }
                                                                                     }
                                                                                 }
                                                                , 0, 1000);

                                                        entriesProcessed = false;
                                                    }
                                                    // Applies the result whenever a usable reply exists,
                                                    // including on a later tick after a retry timer has
                                                    // parsed it, then cancels scanTimer. With no usable
                                                    // reply the tick just returns and scanTimer keeps
                                                    // ticking at 100%.
                                                    if (scanResult != null && scanResult.toString().length() > 5) {
                                                        if (virusCount == 0) {
                                                            Log.i("faxz", "HE _ _ _ __ ");
                                                            // No threats: file total, green state with safeMode
                                                            // set, status 2 saved and scanTimer stopped.
                                                            infoText.setText(G.formatText(((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد"));

                                                            scanFinished = true;
                                                            Log.i("faxz", "(2");

                                                            showSafeState(false);
                                                            SharedPreferences.Editor editi = G.prefs.edit();
                                                            editi.putInt("vaziyat", 2);
                                                            editi.commit();
                                                            if (scanTimer != null) {
                                                                scanTimer.cancel();
                                                                scanTimer.purge();
                                                            }
                                                            return;
                                                        } else if (virusCount >= 1) {
                                                            // Threats: counter and summary updated, buy dialog
                                                            // offered, summary and status 1 saved, red layout
                                                            // shown and scanTimer stopped.
                                                            Log.i("faxz", "+=+");
                                                            countText = " + " + getVirusCount() + " تهدید";

                                                            ((TextView) findViewById(R.id.dangeralarm)).setText("" + getVirusCount());
                                                            String summary = ((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد" + countText;
                                                            infoText.setText(G.formatText(summary));
                                                            showBuyDialog();
                                                            SharedPreferences.Editor editi = G.prefs.edit();
                                                            editi.putString("vaz_string", summary);
                                                            editi.commit();
                                                            SharedPreferences.Editor editiy = G.prefs.edit();
                                                            editiy.putInt("vaziyat", 1);
                                                            editiy.commit();
                                                            showDangerState();
                                                            if (scanTimer != null) {
                                                                scanTimer.cancel();
                                                                scanTimer.purge();
                                                            }
                                                            return;
                                                        }

                                                    }
                                                    return;
                                                }

                                                // Display update for ticks below 100: the big label
                                                // shows the integer part, the exact label keeps the
                                                // full double for the next tick to read.
                                                TextView percent1 = (TextView) findViewById(R.id.txtdarsad);
                                                int percent = (int) currentPercent;
                                                if (percent <= 50) {
                                                } else if (percent > 50 && percent < 60) {
                                                } else if (percent >= 60 && percent < 75) {
                                                } else if (percent < 75) {
                                                }

                                                percent1.setText(((int) currentPercent) + "%");

                                                exactPercentText.setText(currentPercent + "%");
                                                // scannedCount climbs by one per tick until it
                                                // reaches appCount, so the shown file total grows
                                                // during the run; with threats already counted the
                                                // buy dialog can appear mid-scan.
                                                if (scannedCount < appCount) {
                                                    if (virusCount == 0) {
                                                        Log.i("faxz", "*****************");

                                                        infoText.setText(G.formatText(((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد"));
                                                    } else if (virusCount >= 1) {
                                                        countText = " + " + getVirusCount() + " تهدید";

                                                        infoText.setText(G.formatText(((int) (scannedCount * appCount * 1.452)) + " فایل بررسی شد" + countText));
                                                        showBuyDialog();

                                                    }

                                                    scannedCount++;


                                                }
                                            }
                                        });
                                    }
                                }
                            }

                                    , delay, intervalPeriod);


                        } else {
                            // Probe failed: isNetworkAvailable tells "no network at all" apart
                            // from "network present but the server probe failed", and both clear
                            // isScanning so a new tap can retry.
                            Log.i("faxz", "NO ONLINE!");

                            // Inform user:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isNetworkAvailable()) {
                                        isScanning = false;
                                        statusText.setText("دسترسی به اینترنت وجود ندارد");
                                        showErrorToast("دسترسی به اینترنت وجود ندارد", 1800, Main.this, Main.this);
                                    } else {
                                        statusText.setText("دسترسی به اینترنت ضعیف و کند است");
                                        isScanning = false;
                                        showErrorToast("دسترسی اینترنت ضعیف و کند است", 1800, Main.this, Main.this);
                                    }
                                }
                            });
                        }

                    } else {
                        Log.i("faxz", "sssssss");
                    }

                }


            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Asks the server whether this user hash is premium. A worker thread stores the raw body in
     * premiumResponse; a 1200 ms timer waits for it, parses it as an integer and, for 1, stores
     * vije = 1, shows a toast and converts the help slot.
     */
    class PremiumCheckTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs only with a connected network and while premiumRequested is false; otherwise
            // doInBackground returns without a request or timer.
            if (isNetworkAvailable() && !premiumRequested) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpClient httpclient = new DefaultHttpClient();
                        // The user hash travels in the query string; the form entity is built from
                        // an empty list.
                        HttpPost httppost = new HttpPost("http://service.example/p/permium.php?user=" + G.getUserHash());

                        try {
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                            InputStream inputStream = httpclient.execute(httppost).getEntity().getContent();
                            premiumResponse = readStream(inputStream);
                            if (premiumResponse != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("fa", "L3:" + premiumResponse);

                                    }
                                });
                            }
                        } catch (ClientProtocolException e) {
                        } catch (IOException e) {
                        }
                    }
                }).start();


                // While no response has arrived, each tick reaches the "__" branch and returns, so
                // the timer keeps running. The first tick that parses the response posts the UI
                // update and then falls through to the cancel at the end, so the timer stops after
                // one result.
                final Timer timer = new Timer();
                long delay = 0;
                long intervalPeriod = 1200;
                timer.scheduleAtFixedRate(new TimerTask() {
                    private int premiumValue;

                    @Override
                    public void run() {
                        Log.i("fa", "*");

                        if (!premiumReady) {
                            Log.i("fa", "??");
                            if (premiumResponse != null) {
                                Log.i("fa", "333 >> " + premiumResponse);
                                // The trimmed body must be a bare integer such as "1"; any other
                                // text throws NumberFormatException on the timer thread.
                                premiumValue = Integer.parseInt(premiumResponse.toString().trim().toLowerCase());
                                premiumReady = true;
                                Log.i("fa", "TT");
                            } else {
                                Log.i("fa", ":(");
                            }

                            if (premiumReady && !premiumDone) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("fa", "!!");
                                        // Only 1 upgrades; any other value marks the check done
                                        // and cancels the timer without changing anything.
                                        if (premiumValue == 1) {
                                            SharedPreferences.Editor edit = G.prefs.edit();
                                            // Stores vije = 1 in G.prefs; the G.getPremiumState()
                                            // check below then decides whether the help slot is
                                            // converted.
                                            edit.putInt("vije", 1);
                                            edit.commit();

                                            showToast("آنتی ویروس شما ارتقا یافت", 1300, Main.this, Main.this);
                                            premiumReady = true;

                                            premiumDone = true;
                                            if (G.getPremiumState() == 1) {
                                                helpIcon.setImageResource(R.drawable.ichelp);
                                                helpLabel.setText("راهنما");
                                                helpButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent help = new Intent(Main.this, Help.class);
                                                        startActivity(help);


                                                        overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);

                                                    }
                                                });
                                            }
                                            if (timer != null) {
                                                timer.cancel();
                                                timer.purge();
                                            }


                                        } else {
                                            premiumReady = true;
                                            Log.i("fa", "ZZ");


                                            if (timer != null) {
                                                timer.cancel();
                                                timer.purge();
                                            }
                                        }

                                    }
                                });
                            } else {
                                Log.i("fa", "__");
                                return;
                            }

                        } else {
                            Log.i("fa", "==");
                        }
                        // Reached after a result was posted or when premiumReady was already true,
                        // so the timer never outlives its one decision.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }

                    }
                }

                        , delay, intervalPeriod);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Compares this package's versionCode with a number from the server. The request runs once per
     * process; a 1200 ms timer waits for the reply and either marks the app up to date or opens
     * the store page when the server's number is larger.
     */
    class UpdateCheckTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

            // Reads versionCode on the UI thread before the request, so the comparison in the
            // timer has a value to use.
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionCode = pInfo.versionCode;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("لطفا کمی صبر کنید", 1000, Main.this, Main.this);
                    upgradeBar = (ProgressBar) findViewById(R.id.upgradeprogressbar);
                    upgradeBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (checkInternet(true)) {

                // versionChecked is static and only ever set to true, so later taps in the same
                // process skip the request and just hide the spinner.
                if (!versionChecked) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            HttpClient httpclient = new DefaultHttpClient();
                            HttpPost httppost = new HttpPost("http://service.example/p/version.php");

                            try {
                                // Add your data
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                                // Sends packageList as the "packages" field, which is empty until
                                // a scan has run in this instance.
                                nameValuePairs.add(new BasicNameValuePair("packages", packageList));
                                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                                // Execute HTTP Post Request
                                InputStream inputStream = httpclient.execute(httppost).getEntity().getContent();
                                versionResponse = readStream(inputStream);
                                if (versionResponse != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            } catch (ClientProtocolException e) {
                            } catch (IOException e) {
                            }

                        }
                    }).start();


                    // Polls every 1200 ms; the tick that parses the reply sets versionChecked and
                    // posts the comparison, and later ticks only log.
                    final Timer timer = new Timer();
                    long delay = 0;
                    long intervalPeriod = 1200;
                    timer.scheduleAtFixedRate(new TimerTask() {
                        private int versionValue;

                        @Override
                        public void run() {
                            Log.i("fa", "*");

                            if (!versionChecked) {
                                Log.i("fa", "??");
                                if (versionResponse != null) {
                                    Log.i("fa", ">> " + versionResponse);
                                    // The reply must be a bare integer after trimming; a larger
                                    // number than versionCode means a newer release, an equal one
                                    // means up to date.
                                    versionValue = Integer.parseInt(versionResponse.toString().trim().toLowerCase());
                                    versionChecked = true;
                                    Log.i("fa", "TT");
                                } else {
                                    Log.i("fa", ":(");
                                }

                                if (versionChecked && !upToDate) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            upgradeBar.setVisibility(View.GONE);
                                            Log.i("fa", "!!");
                                            // Equal numbers set upToDate, so later taps on the
                                            // update entry only show a toast; a smaller server
                                            // number just hides the spinner.
                                            if (versionValue == versionCode) {
                                                statusText.setText("آنتی ویروس شما به روز است");
                                                showToast("آنتی ویروس شما به روز است", 1300, Main.this, Main.this);

                                                versionChecked = true;
                                                upToDate = true;

                                            } else if (versionValue > versionCode) {
                                                // Newer version: a toast, then this app's store
                                                // page, with the web store page as fallback when no
                                                // market app handles the link.
                                                showToast("نسخه جدید منتشر شده است", 1200, Main.this, Main.this);
                                                Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                                                }

                                                versionChecked = true;

                                                Log.i("fa", "ZZ");

                                            }

                                        }
                                    });
                                } else {
                                    Log.i("fa", "__");
                                }

                            } else {
                                Log.i("fa", "==");
                            }

                        }
                    }

                            , delay, intervalPeriod);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNetworkAvailable()) {
                            upgradeBar = (ProgressBar) findViewById(R.id.upgradeprogressbar);
                            upgradeBar.setVisibility(View.GONE);
                            isScanning = false;
                            statusText.setText("دسترسی به اینترنت وجود ندارد");
                            showErrorToast("دسترسی به اینترنت وجود ندارد", 1800, Main.this, Main.this);
                        } else {
                            statusText.setText("دسترسی به اینترنت ضعیف و کند است");
                            upgradeBar = (ProgressBar) findViewById(R.id.upgradeprogressbar);
                            upgradeBar.setVisibility(View.GONE);
                            isScanning = false;
                            showErrorToast("دسترسی اینترنت ضعیف و کند است", 1800, Main.this, Main.this);
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
