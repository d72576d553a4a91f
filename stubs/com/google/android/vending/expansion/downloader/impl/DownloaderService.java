// Stand-in for the expansion downloader library's DownloaderService. Behind it stands a licence
// server that can't be had: its licence check always refuses, whatever key it is given, so a
// connected client is told STATE_FAILED_UNLICENSED and nothing is downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {

    private int state = IDownloaderClient.STATE_FETCHING_URL;
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                client = msg.replyTo;
                notifyClient();
            }
        }
    });

    private void notifyClient() {
        if (client == null) return;
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The licence server refuses every check, whatever getPublicKey() gives: nothing is fetched.
        if (state != IDownloaderClient.STATE_FAILED_UNLICENSED) {
            state = IDownloaderClient.STATE_FAILED_UNLICENSED;
            notifyClient();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
