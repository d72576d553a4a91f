/*
 * Handles an alarm broadcast by passing its intent to the downloader library, which restarts
 * APKExpansionDownloaderService only when a download is still needed.
 */
package ru.alterex.interns.receiver.xapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import ru.alterex.interns.service.xapk.APKExpansionDownloaderService;

public class APKExpansionAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
                    APKExpansionDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A package lookup failure is only printed, so the broadcast ends without any other
            // effect.
            e.printStackTrace();
        }
    }
}
