// Stand-in for the expansion downloader library's service marshaller: a proxy that sends the
// client's calls to the downloader service as messages.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

    public static final int MSG_REQUEST_CLIENT_UPDATE = 1;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 2;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(Message message) {
                try {
                    service.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setDownloadFlags(int flags) {
                // Flags ride in arg1 here, while the downloader library's marshaller sends them in
                // the message's data Bundle.
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                message.replyTo = clientMessenger;
                send(message);
            }
        };
    }
}
