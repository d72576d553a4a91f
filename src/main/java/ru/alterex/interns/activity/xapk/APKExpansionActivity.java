/*
 * Connects the expansion-file downloader service to the extension context and turns its callbacks
 * into XAPK events. onCreate creates a client stub tied to APKExpansionDownloaderService, onStart
 * and onStop connect and disconnect it, and onServiceConnected builds a proxy, registers the
 * stub's messenger and allows cellular downloads. Each state change is stored and forwarded;
 * completed and failure states add their own event and close the activity. Progress is forwarded
 * as a fraction in text form.
 */
package ru.alterex.interns.activity.xapk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import ru.alterex.interns.InternsMobileAPKExpansionContext;
import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.events.xapk.XAPKEvent;
import ru.alterex.interns.service.xapk.APKExpansionDownloaderService;

public class APKExpansionActivity extends Activity implements IDownloaderClient {
    
	/**
	 * Last state from onDownloadStateChanged; 0 until the first callback, which isPaused treats as
	 * not paused.
	 */
	private int _state = 0;
    
    /**
     * The downloader service.
     */
    private IDownloaderService _remoteService;
    
    /**
     * The stub our service will use to receive updates about the state of our
     * download. This is used to pass into DownloaderServiceMarshaller.
     */
    private IStub _downloaderStub;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a stub for our service's client.
        _downloaderStub = DownloaderClientMarshaller.CreateStub(
                        this, APKExpansionDownloaderService.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stub exists only after onCreate; connecting in onStart and disconnecting in onStop
        // ties the service link to the started period of the activity.
        if (null != _downloaderStub) {
			_downloaderStub.connect(this);
		}
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (null != _downloaderStub) {
			_downloaderStub.disconnect(this);
		}
    }

    @Override
    public void onServiceConnected(Messenger m) {
        _remoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registers the stub's messenger with the service so state and progress callbacks reach
        // this activity.
        _remoteService.onClientUpdated(_downloaderStub.getMessenger());
        // Allows the download to proceed over a cellular connection.
        _remoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
    	InternsMobileAPKExpansionContext context = context();
    	// Stored first so isPaused reflects the newest state.
    	_state = newState;
    	// Every state is sent raw first; completed and failure states then add their own event and
    	// finish, while any other state leaves the activity open.
    	context.dispatchStatusEventAsync(XAPKEvent.DOWNLOAD_STATUS_CHANGED, newState);
    	
        switch (newState) {
        case IDownloaderClient.STATE_COMPLETED:
            context.dispatchStatusEventAsync(XAPKEvent.EXPANSION_FILES_READY);
            finish();
            break;
            
        // All five failure states collapse into one DOWNLOAD_FAILED event.
        case IDownloaderClient.STATE_FAILED:
        case IDownloaderClient.STATE_FAILED_CANCELED:
        case IDownloaderClient.STATE_FAILED_FETCHING_URL:
        case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
        case IDownloaderClient.STATE_FAILED_UNLICENSED:
        	context.dispatchStatusEventAsync(XAPKEvent.DOWNLOAD_FAILED);
        	finish();
            break;
        }
    }

    // Failed and paused download states
    public Boolean isPaused() {
    	// Compares the state stored by onDownloadStateChanged. Before any callback it returns
    	// false, since 0 is not listed.
    	return 	_state == IDownloaderClient.STATE_FAILED_CANCELED || _state == IDownloaderClient.STATE_FAILED ||
    			_state == IDownloaderClient.STATE_FAILED_FETCHING_URL ||
    			_state == IDownloaderClient.STATE_FAILED_UNLICENSED ||
    			_state == IDownloaderClient.STATE_FAILED_SDCARD_FULL || _state == 9 || _state == 8 || _state == 7 ||
    			_state == 12 || _state == 14 || _state == 6 || _state == 10 ||
    			_state == 11 || _state == 13;
    }
    
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
    	InternsMobileAPKExpansionContext context = context();
        context.log("Download progress: " + progress.mOverallProgress + "/" + 
        		progress.mOverallTotal + ", speed: " + progress.mCurrentSpeed + 
        		" KB/s, time remaining: " + progress.mTimeRemaining + " s");
        // Overall fraction sent as text: 25 of 100 gives "0.25". A zero total reports 0 instead of
        // dividing by zero, which would give NaN or Infinity.
        double progressVal = progress.mOverallTotal == 0 ? 0 : (double) progress.mOverallProgress / progress.mOverallTotal;
        context.dispatchStatusEventAsync(XAPKEvent.PROGRESS_CHANGED, String.valueOf(progressVal));
    }
    
    /**
     * Looked up from the extension singleton on every call rather than cached.
     */
    private InternsMobileAPKExpansionContext context() {
    	return InternsMobileExtension.getInstance().apkExpansion();
    }
        
}
