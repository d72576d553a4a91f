/*
 * FileObserver that, for each CLOSE_WRITE event with a file name, builds the File from the watched
 * directory and the relative name and passes it to the receiver. As with any FileObserver, events
 * arrive only after startWatching is called.
 */
package com.yandex.metrica.impl.core;

import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

/**
 * Notifies when a file in the directory is closed after writing.
 */
public class FileCreationObserver extends FileObserver {

    private final Receiver<File> receiver;
    private final File directory;

    public FileCreationObserver(@NonNull File directory, @NonNull Receiver<File> receiver) {
        super(directory.getAbsolutePath(), CLOSE_WRITE);
        this.receiver = receiver;
        this.directory = directory;
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        if (event == CLOSE_WRITE && !TextUtils.isEmpty(path)) {
            receiver.receive(new File(directory, path));
        }
    }

}
