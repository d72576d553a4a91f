/*
 * Checks the storage and permissions contexts against what Robolectric's Android reports for the
 * same app. Storage facts are compared with the activity's external files directory. Permission
 * answers are compared with the package manager's state, which the tests change through
 * Robolectric shadows. Missing shared storage or a wrong argument count makes a call return false
 * and record one ERROR event.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import host.AirHost;

@RunWith(RobolectricTestRunner.class)
public class StorageAndPermissionsTest {

    @Test
    public void storageFactsDescribeTheExternalFilesDir() throws Exception {
        AirHost host = new AirHost();
        File dir = host.airActivity.getExternalFilesDir(null);
        assertEquals(Environment.MEDIA_MOUNTED, host.call("storage", "getExternalStorageState").getAsString());
        assertEquals(dir.getPath(), host.call("storage", "getExternalFilesDirPath").getAsString());
        // Free space may change between the two reads, so a tolerance of 1 << 20 bytes (one MiB)
        // is allowed; total space must match exactly.
        assertEquals(dir.getFreeSpace(), host.call("storage", "getFreeSpace").getAsDouble(), 1 << 20);
        assertEquals(dir.getTotalSpace(), host.call("storage", "getTotalSpace").getAsDouble(), 0);
    }

    @Test
    public void withoutSharedStorageTheFactsAreErrors() throws Exception {
        AirHost host = new AirHost();
        // Shared storage becomes unavailable after the host is built. The path call and both space
        // calls then fail, each with one 5000 ERROR event.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        assertFalse(host.call("storage", "getExternalFilesDirPath").getAsBool());
        assertFalse(host.call("storage", "getFreeSpace").getAsBool());
        assertFalse(host.call("storage", "getTotalSpace").getAsBool());
        assertEquals(java.util.Collections.nCopies(3, "storage 5000:5000 ERROR"), host.events());
    }

    @Test
    public void permissionChecksAnswerAsAndroidDoesForTheApp() throws Exception {
        AirHost host = new AirHost();
        assertTrue(host.call("permissions", "isAvailable").getAsBool());
        // Before any grant, only ACCESS_NETWORK_STATE is expected to be granted; READ_CONTACTS and
        // CAMERA come back denied.
        assertEquals(PackageManager.PERMISSION_GRANTED, host.call("permissions", "checkPermission", Manifest.permission.ACCESS_NETWORK_STATE).getAsInt());
        assertEquals(PackageManager.PERMISSION_DENIED, host.call("permissions", "checkPermission", Manifest.permission.READ_CONTACTS).getAsInt());
        assertEquals(PackageManager.PERMISSION_DENIED, host.call("permissions", "checkPermission", Manifest.permission.CAMERA).getAsInt());
        // Granting through the application's shadow changes the very next checkPermission answer,
        // so the answer follows Android's current state rather than one read earlier.
        shadowOf(host.airActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, host.call("permissions", "checkPermission", Manifest.permission.CAMERA).getAsInt());
        assertFalse(host.call("permissions", "shouldShowRequestPermissionRationale", Manifest.permission.CAMERA).getAsBool());
        // The rationale answer stays false until the package manager shadow is told otherwise for
        // READ_CONTACTS.
        shadowOf(host.airActivity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        assertTrue(host.call("permissions", "shouldShowRequestPermissionRationale", Manifest.permission.READ_CONTACTS).getAsBool());
        // With no permission name the call returns false and records a 5001 ERROR, the first and
        // only event of this test.
        assertFalse(host.call("permissions", "checkPermission").getAsBool());
        assertEquals("permissions 5001:5001 ERROR", host.events().get(0));
    }

    @Test
    public void requirePermissionsTakesOneListOfNames() throws Exception {
        AirHost host = new AirHost();
        // The names go in as one list argument; with no argument the call fails with the same 5001
        // ERROR as other wrong argument counts.
        assertTrue(host.call("permissions", "requirePermissions", Arrays.asList(Manifest.permission.CAMERA)).getAsBool());
        assertFalse(host.call("permissions", "requirePermissions").getAsBool());
        assertEquals("[permissions 5001:5001 ERROR]", host.events().toString());
    }
}
