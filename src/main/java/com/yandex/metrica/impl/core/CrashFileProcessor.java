/*
 * Runnable that turns one crash file into a CrashReport for a receiver. It reads the file's text,
 * parses it when non-empty, hands the report on and deletes the file. Failures at every step are
 * swallowed, so the executing thread never sees an exception.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.File;

public class CrashFileProcessor implements Runnable {

    @NonNull
    private final Context context;
    @NonNull
    private final File file;
    @NonNull
    private final Receiver<CrashReport> receiver;

    public CrashFileProcessor(@NonNull Context context, @NonNull File file,
                              @NonNull Receiver<CrashReport> receiver) {
        this.context = context;
        this.file = file;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (file.exists()) {
            try {
                processCrashContent(FileUtils.readText(context, file));
            } catch (Throwable ignored) {

            } finally {
                // Deletion runs in finally, so a file that cannot be read or parsed is removed as
                // well and is not processed a second time.
                try {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                } catch (Throwable ignored) {

                }
            }
        }
    }

    @VisibleForTesting
    void processCrashContent(@Nullable String crashContent) {
        // Null or empty text produces no report and no receiver call.
        if (!TextUtils.isEmpty(crashContent)) {
            try {
                CrashReport crashReport = new CrashReport(crashContent);
                receiver.receive(crashReport);
            } catch (Throwable e) {

            }
        }
    }
}
