package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

// Starts the app the way Android does and follows the intents it sends.
final class Flow {

    static final String SAFE = "دستگاه شما ایمن است";
    static final String DANGER = "جهت ایمن سازی اینجا کلیک کنید";

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private static final List<String> dropped = new ArrayList<>();

    private Flow() {
    }

    /**
     * Launches Vorood from the launcher, waits out its splash and starts the Main it asks for.
     * Each launch is a new process: the last run's timers end, and the app's static state begins anew.
     */
    static Main launch() {
        try {
            endTimers();
            for (Field field : Main.class.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers()) && (type == Boolean.class || type == boolean.class)) {
                    field.set(null, false);
                } else if (Modifier.isStatic(field.getModifiers()) && (type == Integer.class || type == int.class)) {
                    field.set(null, 0);
                }
            }
            StubServer.start();
            restoreReplies();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        G.virusApps.clear();
        G.killShown = false;
        device();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bribevel.greenbooster", Vorood.class.getName());
        Vorood vorood = Robolectric.buildActivity(Vorood.class, launcher).setup().get();
        idle(1700);
        return follow(vorood, Main.class);
    }

    /** Cancels every Timer, as Timer.cancel does, and runs what they posted: on a device they die with the process. */
    private static void endTimers() throws Exception {
        Class<?> timerThread = Class.forName("java.util.TimerThread");
        Field queueField = timerThread.getDeclaredField("queue");
        Field mayBeScheduled = timerThread.getDeclaredField("newTasksMayBeScheduled");
        Method clear = Class.forName("java.util.TaskQueue").getDeclaredMethod("clear");
        queueField.setAccessible(true);
        mayBeScheduled.setAccessible(true);
        clear.setAccessible(true);
        boolean found = true;
        while (found) {
            found = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (timerThread.isInstance(thread)) {
                    found = true;
                    Object queue = queueField.get(thread);
                    synchronized (queue) {
                        mayBeScheduled.set(thread, false);
                        clear.invoke(queue);
                        queue.notify();
                    }
                    thread.join();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives the device the id that Android gives every device. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * A device with one app from the threat list: the user scans it, and Main ends in danger.
     * Main can show danger up to one scan tick before it stops waiting, and a tap in that tick only asks to wait.
     */
    static Main scanThreat() {
        install("com.threat.flashlight");
        final Main main = launch();
        main.findViewById(R.id.search).performClick();
        await(() -> DANGER.equals(status(main)) && !Main.waiting);
        return main;
    }

    /** Starts the activity that {@code from} last asked for, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The server closes the connection on each request to {@code path}, with no reply, until the next launch. */
    static void dropReplies(String path) {
        try {
            server().createContext(path, exchange -> exchange.close());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        dropped.add(path);
    }

    static void restoreReplies() throws Exception {
        for (String path : dropped) {
            server().removeContext(path);
        }
        dropped.clear();
    }

    private static HttpServer server() throws Exception {
        Field server = StubServer.class.getDeclaredField("server");
        server.setAccessible(true);
        return (HttpServer) server.get(null);
    }

    /** The user leaves an activity that {@link #follow} or {@link #launch} started, and Android destroys it. */
    static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
    }

    /** The user comes back to an activity that {@link #follow} or {@link #launch} started. */
    static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    static void premium() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("vije", 1).commit();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads and timers run, in real time, until {@code done}. */
    static void await(BooleanSupplier done) {
        await(done, 20);
    }

    static void await(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(50);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.diatitle)).getText().toString();
    }

    /** The text of the latest toast, plain or of the app's own toast layouts. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.tprocesstxt)).getText().toString();
    }

    static String status(Main main) {
        return text(main, R.id.statusline);
    }

    /** Installs a launchable app that is no system app. */
    static void install(String packageName) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = packageName;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Start");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
