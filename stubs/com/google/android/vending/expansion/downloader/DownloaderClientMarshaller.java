// Stand-in for the expansion downloader library's client marshaller: it starts the downloader
// service and binds a client to it, passing state and progress as messages.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {

    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    public static final String EXTRA_PENDING_INTENT = "EPI";

    /** Starts the service to check the licence and fetch what is missing; nothing is fetched yet. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return start(context, new Intent().putExtra(EXTRA_PENDING_INTENT, notificationClient), serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return start(context, new Intent().putExtra(EXTRA_PENDING_INTENT, notificationClient), serviceClass);
    }

    private static int start(Context context, Intent intent, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the app's own package can't be read.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        intent.setClass(context, serviceClass);
        context.startService(intent);
        // This stub always starts the service and returns LVL_CHECK_REQUIRED, whereas the library
        // first checks its download records and returns NO_DOWNLOAD_REQUIRED, starting nothing,
        // when the expansion files are already fetched.
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    client.onDownloadStateChanged(msg.arg1);
                } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                    client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                }
            }
        });
        return new IStub() {
            private final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            private boolean bound;

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                bound = c.bindService(new Intent(c, downloaderService), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                if (bound) c.unbindService(connection);
                bound = false;
            }
        };
    }
}
