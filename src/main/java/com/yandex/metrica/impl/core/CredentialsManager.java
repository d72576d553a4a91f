/*
 * Persists device identifiers plus a device snapshot as JSON in credentials.dat and reads them
 * back. Writes go to the app's files directory, and also to a second copy in the no-backup
 * directory when FileStorage reports that directory as supported. Reads require the
 * files-directory copy and prefer the no-backup copy when both exist. Paths are built for the
 * current package and rebased onto the data directory of the package being read. Read and write
 * failures are swallowed, so callers see null or nothing at all.
 */
package com.yandex.metrica.impl.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.File;

import org.json.JSONObject;

public class CredentialsManager {

    private static final String CREDENTIALS_FILE_NAME = "credentials.dat";

    private final PackageInfoHelper packageInfoHelper = new PackageInfoHelper();

    /**
     * Record device identifiers to file.
     */
    public void updateCredentials(@NonNull final Context context, @NonNull DeviceIdentifiers deviceIdentifiers,
                                  @NonNull LocationProvider locationProvider) {
        try {
            // The previous snapshot's serial is carried forward, so DeviceSnapshot can fall back
            // to it when the serial cannot be read on this device.
            SavedCredentials lastCred = loadCredentials(context);
            String lastSerial = lastCred == null || lastCred.getDeviceSnapshot() == null
                    ? null
                    : lastCred.getDeviceSnapshot().getSerial();
            SavedCredentials creds =
                    new SavedCredentials(
                            deviceIdentifiers,
                            new DeviceSnapshot(context, lastSerial, locationProvider),
                            System.currentTimeMillis());
            final String content = creds.toJson();
            // The no-backup copy is written first and gets the same JSON. The files-directory
            // write happens even when the no-backup write is skipped.
            if (isSupported()) {
                writeNoBackupFile(context, content);
            }
            writeFile(context, CREDENTIALS_FILE_NAME, content);
        } catch (Throwable e) {
            // Swallow
        }
    }

    @SuppressLint("WorldReadableFiles")
    private void writeFile(Context context, String fileName, String content) {
        FileStorage.writeToFilesDir(context, fileName, content);
    }

    @VisibleForTesting
    void writeNoBackupFile(Context context, String content) {
        FileStorage.writeToNoBackupDir(context, CREDENTIALS_FILE_NAME, content);
    }

    @Nullable
    public DeviceIdentifiers getCredentials(@NonNull Context context) {
        SavedCredentials saved = loadCredentials(context);
        // Returns null when there is no readable files-directory copy, because loadCredentials
        // treats that as having no credentials.
        return saved == null ? null : saved.getDeviceIdentifiers();
    }

    @Nullable
    private SavedCredentials loadCredentials(Context context) {
        // The files-directory copy acts as the existence check. When it is absent, null is
        // returned without looking in the no-backup directory.
        SavedCredentials savedCreds = loadFromFilesDir(context, context.getPackageName());
        if (savedCreds == null) {
            return null;
        }
        if (isSupported()) {
            SavedCredentials savedNoBackupCreds = loadFromNoBackupDir(context, context.getPackageName());
            // When both copies are readable, the no-backup copy wins. If it is missing or
            // unreadable, the files-directory copy is returned.
            return savedNoBackupCreds == null ? savedCreds : savedNoBackupCreds;
        }
        return savedCreds;
    }

    boolean isSupported() {
        return FileStorage.isNoBackupDirSupported();
    }

    @Nullable
    SavedCredentials loadFromFilesDir(Context context, String packageName) {
        return loadFromPackageFile(context, packageName, context.getFileStreamPath(CREDENTIALS_FILE_NAME));
    }

    @TargetApi(21)
    @Nullable
    SavedCredentials loadFromNoBackupDir(Context context, String packageName) {
        // getNoBackupFilesDir needs API 21, so this is reached only after isSupported returns
        // true.
        return loadFromPackageFile(context, packageName, new File(context.getNoBackupFilesDir(), CREDENTIALS_FILE_NAME));
    }

    @Nullable
    private SavedCredentials loadFromPackageFile(final Context context,
                                                 final String packageName,
                                                 File file) {
        ApplicationInfo externalAppInfo =
                packageInfoHelper.getApplicationInfo(context, packageName, 8192);
        // If ApplicationInfo for the package cannot be obtained, null is returned without touching
        // the file.
        if (null != externalAppInfo) {
            final ApplicationInfo currentAppInfo = context.getApplicationInfo();
            return readCredentials(
                    context,
                    packageName,
                    rebasePath(
                            file,
                            currentAppInfo.dataDir,
                            externalAppInfo.dataDir));
        }
        return null;
    }


    @Nullable
    private SavedCredentials readCredentials(final Context context,
                                             final String packageName,
                                             final String path) {
        SavedCredentials result = null;
        try {
            File input = new File(path);
            // A missing file, null content, bad JSON or any other error all leave the result null.
            // The file's last-modified time becomes the record's timestamp.
            if (input.exists()) {
                String content = FileStorage.readFile(context, input);
                if (content != null) {
                    result = new SavedCredentials(new JSONObject(content), input.lastModified());
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    @NonNull
    private String rebasePath(File file, String fromDir, String toDir) {
        // Replaces the current app's data directory with the target's inside the absolute path.
        // For example, /data/data/a/files/credentials.dat with fromDir /data/data/a and toDir
        // /data/data/b becomes /data/data/b/files/credentials.dat. String.replace changes every
        // occurrence, and a path that does not contain fromDir comes back unchanged.
        return file.getAbsolutePath().replace(fromDir, toDir);
    }
}
