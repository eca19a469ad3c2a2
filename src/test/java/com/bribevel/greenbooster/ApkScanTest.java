package com.bribevel.greenbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkScanTest {

    @Test
    public void handsApkToInstallerAfterScan() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Download/app.apk"),
                "application/vnd.android.package-archive");
        view.setClassName("com.bribevel.greenbooster", Scan.class.getName());
        Scan scan = Robolectric.buildActivity(Scan.class, view).setup().get();
        assertEquals("در حال اسکن فایل...", Flow.text(scan, R.id.tprocesstxt));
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
}
