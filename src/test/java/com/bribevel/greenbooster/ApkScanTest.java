/*
 * Robolectric tests that open Scan on an APK view intent and check that, after a timed scan, it
 * forwards the same file to the package installer and finishes. scanOn registers a fake installer
 * activity that accepts package-archive views, and makes the device refuse activities it doesn't
 * have. The forwarded intent must therefore resolve to a real installer. Time is advanced on the
 * main looper through Flow.idle.
 */
package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkScanTest {

    /** A device whose package installer is the given activity, and that starts only activities it has. */
    static Scan scanOn(ComponentName installer) throws Exception {
        // With checkActivities on, starting an intent that resolves to no activity throws, so a
        // forward to a missing installer fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
        apk.addAction(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apk);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Download/app.apk"),
                "application/vnd.android.package-archive");
        view.setClassName("com.bribevel.greenbooster", Scan.class.getName());
        return Robolectric.buildActivity(Scan.class, view).setup().get();
    }

    @Test
    public void handsApkToInstallerAfterScan() throws Exception {
        Scan scan = scanOn(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"));
        assertEquals("در حال اسکن فایل...", Flow.text(scan, R.id.tprocesstxt));
        // At 2000 ms the scan is still running and nothing has been started. The next 1800 ms,
        // 3800 ms in all, carry it past its end.
        Flow.idle(2000);
        assertNull(shadowOf(scan).getNextStartedActivity());

        Flow.idle(1800);
        Intent install = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file:///sdcard/Download/app.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.android.packageinstaller", install.getComponent().getPackageName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void installerUnderAnotherNameIsFound() throws Exception {
        // Uses a different package and activity class, so Scan can't depend on one fixed component
        // name. The check is that the intent resolves to whichever installer is present.
        Scan scan = scanOn(new ComponentName("com.google.android.packageinstaller", "com.android.packageinstaller.InstallStart"));
        Flow.idle(3800);
        Intent install = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.google.android.packageinstaller",
                scan.getPackageManager().resolveActivity(install, 0).activityInfo.packageName);
    }
}
