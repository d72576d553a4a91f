/*
 * Exposes device and OS queries, a native log hook and an app-details settings launcher to the AIR
 * side through a fixed function table, and reports back with asynchronous status events. The
 * constructor takes the shared AIR activity wrapper and registers this context for component
 * callbacks on the current activity, so every memory trim level is forwarded as a TRIM_MEMORY
 * event. openSettings and onActivityResult form a pair: the first registers a result listener and
 * launches the screen, the second removes it and sends SETTINGS_OPENED. dispose undoes both
 * registrations, and prefs are built only on first request.
 */
package ru.alterex.interns;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;

import com.adobe.air.AAWActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;

import java.util.Map;

import ru.alterex.interns.common.IMPrefs;
import ru.alterex.interns.events.common.CommonEvent;
import ru.alterex.interns.functions.common.GetAdsIdFunction;
import ru.alterex.interns.functions.common.GetBrandFunction;
import ru.alterex.interns.functions.common.GetDeviceIDFunction;
import ru.alterex.interns.functions.common.GetManufacturerFunction;
import ru.alterex.interns.functions.common.GetMemoryInfoFunction;
import ru.alterex.interns.functions.common.GetModelFunction;
import ru.alterex.interns.functions.common.GetOSFunction;
import ru.alterex.interns.functions.common.GetOSVersionCodeFunction;
import ru.alterex.interns.functions.common.GetOSVersionFunction;
import ru.alterex.interns.functions.common.InitFunction;
import ru.alterex.interns.functions.common.NativeLogFunction;
import ru.alterex.interns.functions.common.OpenSettingsFunction;

/**
 * Context for device queries and the app settings screen. It hears activity results only while a
 * settings request is pending, and memory trim callbacks from its creation on.
 */
public class InternsMobileCommonContext extends IMContext implements AAWActivityResultCallback, ComponentCallbacks2
{
	/**
	 * Set once in the constructor and used by openSettings, onActivityResult and dispose; dispose
	 * sets it to null.
	 */
	private AndroidActivityWrapper _activityWrapper;
	
	/**
	 * Built lazily by prefs() and dropped by dispose.
	 */
	private IMPrefs _prefs;
	
	public InternsMobileCommonContext()
	{
		_activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		// Registration needs an activity at construction time; if none is available, this context
		// gets no trim callbacks.
		registerLackMemoryCallback();
	}
	
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet )
	{
		// Each key is the name the AIR side calls; a repeated key would replace the earlier
		// function.
		functionsToSet.put( "init", new InitFunction() );
		functionsToSet.put( "getOS", new GetOSFunction() );
		functionsToSet.put( "getOSVersion", new GetOSVersionFunction() );
		functionsToSet.put( "getOSVersionCode", new GetOSVersionCodeFunction() );
		functionsToSet.put( "getDeviceID", new GetDeviceIDFunction() );
		functionsToSet.put( "getAdsID", new GetAdsIdFunction() );
		functionsToSet.put( "getManufacturer", new GetManufacturerFunction() );
		functionsToSet.put( "getModel", new GetModelFunction() );
		functionsToSet.put( "getBrand", new GetBrandFunction() );
		functionsToSet.put( "getMemoryInfo", new GetMemoryInfoFunction() );
		functionsToSet.put( "openSettings", new OpenSettingsFunction() );
		functionsToSet.put( "nativeLog", new NativeLogFunction() );
	}
	
	@Override
	public void dispose()
	{
		if( _prefs != null )
		{ _prefs = null; }
		
		// Also covers a settings request still pending at dispose time.
		_activityWrapper.removeActivityResultListener( this );
		_activityWrapper = null;
		
		// Goes through getCurrentActivity so a missing activity skips unregistering instead of
		// throwing IllegalStateException.
		Activity _activity = getCurrentActivity();
		if( _activity != null )
		{ _activity.unregisterComponentCallbacks(this); }
	}
	
	public IMPrefs prefs()
	{
		// The first call builds IMPrefs from the activity, and later calls return that same object
		// until dispose clears it.
		if( _prefs == null )
		{ _prefs = new IMPrefs( this.getActivity() ); }
		
		return _prefs;
	}
	
	/**
	 * Lets onActivityResult pick out this launch from other results delivered to the wrapper.
	 */
	private static final int RC_OPEN_SETTINGS = 12501; 
 	
	public void openSettings()
	{
		// Added before the launch so the result cannot arrive unheard; it is removed only when
		// that result comes back or on dispose.
		_activityWrapper.addActivityResultListener( this );
	
		// For an app with package com.example.game, the URI is "package:com.example.game".
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + _activityWrapper.getActivity().getPackageName()));
		_activityWrapper.getActivity().startActivityForResult( intent, RC_OPEN_SETTINGS );
	}
	
	private Activity getCurrentActivity()
    {
        // Returns null rather than propagating IllegalStateException, and logs the failure.
        Activity out = null;
        try
        { out = getActivity(); }
        catch(IllegalStateException e)
        { log( "getCurrentActivity exception: " + e.toString() ); }
        
        return out;
    }
	
	public void registerLackMemoryCallback()
	{
		Activity _activity = this.getCurrentActivity();
		if( _activity != null )
		{ _activity.registerComponentCallbacks(this); }
	}
	
	@Override 
	protected String logPrefix()
	{
		return "COMMON";
	}
	
	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent intent)
	{
		// Results with any other request code are ignored, and the listener stays registered.
		switch( requestCode )
		{
			case RC_OPEN_SETTINGS:
			{
				// Removal comes first so each openSettings registration is matched by one removal.
				_activityWrapper.removeActivityResultListener( this );
				this.dispatchStatusEventAsync(CommonEvent.SETTINGS_OPENED);
			} break;
		}
		
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{}

	@Override
	public void onLowMemory()
	{}

	@Override
	public void onTrimMemory( int level )
	{
		log("onTrimMemory level " + level);
		// The raw trim level goes to AIR unchanged as the event argument.
		this.dispatchStatusEventAsync(CommonEvent.TRIM_MEMORY, level );
	}
}
