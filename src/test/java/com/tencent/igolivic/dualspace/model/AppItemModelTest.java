/*
 * Checks an AppItemModel built from a host package: the label, icon and source dir it reports, its
 * serial info, and which of those values it reads again from the package manager once the package
 * is gone.
 */
package com.tencent.igolivic.dualspace.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppItemModelTest {
    @Test
    public void hostPackageItem() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        info.applicationInfo.sourceDir = "/data/app/notes.apk";
        // Installed in the shadow package manager, so getPackageInfo returns it together with its
        // applicationInfo.
        shadowOf(pm).installPackage(info);
        AppItemModel item = new AppItemModel(pm.getPackageInfo(info.packageName, 0), true);
        assertEquals("Notes", item.getName());
        assertNotNull(item.getLogoDrawable());
        assertEquals("/data/app/notes.apk", item.getSourceDir());
        // Built with true as the second argument; the serial info reports the package installed
        // and not recommended.
        AppItemModel.SerialInfo serial = item.getSerialInfo();
        assertEquals(info.packageName, serial.pkgName);
        assertTrue(serial.installed);
        assertFalse(serial.isRecommend);
        // Icon and source dir are looked up again: gone with the package; the label stays.
        shadowOf(pm).deletePackage(info.packageName);
        assertNull(item.getLogoDrawable());
        assertNull(item.getSourceDir());
        assertEquals("Notes", item.getName());
    }
}
