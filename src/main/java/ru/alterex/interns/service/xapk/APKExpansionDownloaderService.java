/*
 * Configures the Google expansion-file downloader by answering its three callbacks: the licensing
 * public key from InternsMobileExtension, a fixed salt array, and the alarm receiver class.
 */
package ru.alterex.interns.service.xapk;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.receiver.xapk.APKExpansionAlarmReceiver;

/**
 * Implementation of Google APK Expansion Downloader
 */
public class APKExpansionDownloaderService extends DownloaderService
{
    // !!! CHANGE THIS FOR YOUR APPLICATION !!!
    private static final byte[] SALT = new byte[] {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};

    @Override
    public String getPublicKey() {
        return InternsMobileExtension.getPublicKey();
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Returns the fully qualified name as a String, which is the type this override must
        // return.
        return APKExpansionAlarmReceiver.class.getName();
    }
}
