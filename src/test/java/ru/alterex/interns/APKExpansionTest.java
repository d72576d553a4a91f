/*
 * Runs the apkExpansion context through AirHost. These tests create expansion files of chosen
 * sizes in the directory the extension reports, call appLaunch, and compare the status events that
 * reach ActionScript, checking that AirActivity is back on top afterwards.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;

import host.AirHost;
import ru.alterex.interns.activity.xapk.APKExpansionActivity;

@RunWith(RobolectricTestRunner.class)
public class APKExpansionTest {

    /**
     * Builds a file named kind.version.package.obb, such as main.3.<package>.obb, inside the
     * extension's own files directory. setLength gives it exactly the requested size.
     */
    private static File expansionFile(AirHost host, String kind, int version, long size) throws Exception {
        String dir = host.call("apkExpansion", "getFilesDirPath").getAsString();
        File file = new File(dir, kind + "." + version + "." + host.airActivity.getPackageName() + ".obb");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) { out.setLength(size); }
        return file;
    }

    @Test
    public void filesPresentAtTheirSizesAreReady() throws Exception {
        AirHost host = new AirHost();
        // Before any file exists, both path getters return null.
        assertNull(host.call("apkExpansion", "getMainFilePath").getAsString());
        assertNull(host.call("apkExpansion", "getPatchFilePath").getAsString());
        File main = expansionFile(host, "main", 3, 1024);
        File patch = expansionFile(host, "patch", 4, 10);
        // Arguments are main version, main size, patch version and patch size; both files match,
        // so the launch reports ready.
        assertTrue(host.call("apkExpansion", "appLaunch", 3, 1024, 4, 10).getAsBool());
        assertEquals(main.getPath(), host.call("apkExpansion", "getMainFilePath").getAsString());
        assertEquals(patch.getPath(), host.call("apkExpansion", "getPatchFilePath").getAsString());
        // with patch version 0 only the main file counts
        host.call("apkExpansion", "appLaunch", 3, 1024, 0, 99);
        // Exactly two READY events, one per appLaunch; nothing else was reported.
        assertEquals(Collections.nCopies(2, "apkExpansion EXPANSION_FILES_READY STATUS"), host.events());
        assertTrue(host.top() == host.airActivity);
    }

    @Test
    public void aMissingFileStartsTheDownloadWhichTheLicenceCheckRefuses() throws Exception {
        AirHost host = new AirHost();
        File main = expansionFile(host, "main", 3, 1000);
        assertTrue(host.call("apkExpansion", "appLaunch", 3, 1024, 0, 0).getAsBool());
        // The existing file is 1000 bytes against the 1024 declared, so it doesn't count and is
        // removed.
        assertFalse("a file of the wrong size is deleted", main.exists());
        assertEquals(Arrays.asList("apkExpansion DOWNLOAD_STARTED STATUS", "apkExpansion DOWNLOAD_STATUS_CHANGED:15 STATUS",
                "apkExpansion DOWNLOAD_FAILED STATUS"), host.events());
        assertTrue(host.top() == host.airActivity);
    }

    @Test
    public void theDownloaderActivityReportsProgressAndCompletion() throws Exception {
        AirHost host = new AirHost();
        host.call("apkExpansion", "appLaunch", 3, 1024, 0, 0);
        // Built without create, so the callbacks are invoked directly. Progress 50 of 200 is
        // reported as 0.25.
        APKExpansionActivity activity = org.robolectric.Robolectric.buildActivity(APKExpansionActivity.class).get();
        activity.onDownloadProgress(new com.google.android.vending.expansion.downloader.DownloadProgressInfo(200, 50, 3, 1.5f));
        activity.onDownloadStateChanged(5);
        assertEquals(Arrays.asList("apkExpansion PROGRESS_CHANGED:0.25 STATUS", "apkExpansion DOWNLOAD_STATUS_CHANGED:5 STATUS",
                "apkExpansion EXPANSION_FILES_READY STATUS"), host.events().subList(3, 6));
        assertTrue(activity.isFinishing());
        APKExpansionActivity full = org.robolectric.Robolectric.buildActivity(APKExpansionActivity.class).get();
        // State 17 ends in DOWNLOAD_FAILED instead of READY, and the activity finishes in both
        // cases.
        full.onDownloadStateChanged(17);
        assertEquals(Arrays.asList("apkExpansion DOWNLOAD_STATUS_CHANGED:17 STATUS", "apkExpansion DOWNLOAD_FAILED STATUS"),
                host.events().subList(6, 8));
        assertTrue(full.isFinishing());
    }

    @Test
    public void aWrongArgumentCountIsAnError() throws Exception {
        AirHost host = new AirHost();
        // Two arguments instead of four: the call returns false and reports one ERROR event.
        assertFalse(host.call("apkExpansion", "appLaunch", 3, 1024).getAsBool());
        assertEquals(Collections.singletonList("apkExpansion 5001:5001 ERROR"), host.events());
    }
}
