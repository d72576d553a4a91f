/*
 * Serves as the AIR extension entry point: for each requested type name it builds the matching
 * context and keeps the latest one of each type. Other native code reaches these contexts through
 * the static instance and the accessor methods. Activity lifecycle changes reported by the
 * activity wrapper are stored so that isResumed can answer from that state. Logging flags and the
 * public key are static, so they are shared by every instance. dispose drops the context
 * references and the state listener.
 */
package ru.alterex.interns;

import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AAWStateChangeCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class InternsMobileExtension implements FREExtension, AAWStateChangeCallback
{
	/**
	 * Holds the most recently constructed extension; getInstance returns it.
	 */
	private static InternsMobileExtension _instance;
	
    //fields
	private static String _publicKey;
    /**
     * Log tag used by log() for Android logcat output.
     */
    static String TAG = "InternsMobile";
    /**
     * Both flags are true unless IMBuildSettings.PRODUCTION is set; log() checks only
     * nativeLogEnabled, while isLogEnabled reports true if either flag is on.
     */
    static Boolean nativeLogEnabled = !IMBuildSettings.PRODUCTION;
    static Boolean as3LogEnabled = !IMBuildSettings.PRODUCTION;
	/**
	 * Each field keeps the last context created for its type name, so a second createContext with
	 * the same name replaces the reference.
	 */
	private InternsMobileCommonContext _common;
    private InternsMobileFBContext _fb;
    private InternsMobileOKContext _ok;
    private InternsMobileVKContext _vk;
    private InternsMobileBillingContext _billing;
    private InternsMobileStorageContext _storage;
    private InternsMobileAPKExpansionContext _apkExpansion;
    private InternsMobileAppMetricaContext _appMetrica;
    private InternsMobileVideoPlayerContext _videoPlayer;
    private InternsMobilePermissionManager _permissions;
    private InternsMobileGameService _gameService;
    private InternsMobilePushContext _push;
    
    private AndroidActivityWrapper _activityWrapper;
    /**
     * Starts as RESUMED, is updated on each state change, and becomes null after dispose.
     */
    private AndroidActivityWrapper.ActivityState _currentState;
    
	public static String getPublicKey()
	{ return _publicKey; }
	
	public static void setPublicKey( String value )
	{ _publicKey = value; }
	
	public static Boolean isLogEnabled()
	{ return nativeLogEnabled || as3LogEnabled; }
	
	public static InternsMobileExtension getInstance()
	{ return _instance; }
	
    //constructor
    public InternsMobileExtension()
    {
    	// Assigned here so getInstance works as soon as the runtime constructs the extension.
    	_instance = this;
    	_activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
    	_activityWrapper.addActivityStateChangeListner(this);
    	// Assumed resumed at construction, so isResumed is true until the first state callback
    	// reports otherwise.
    	_currentState = AndroidActivityWrapper.ActivityState.RESUMED;
    }
    
    @Override
    public void initialize()
    {
        log( "initialize" );
    }
    
    @Override
    public FREContext createContext( String contextType )
    {
        log( "createContext: " + contextType );
        IMContext _context = null;
        
        // A type name that matches no case leaves _context null, and that null is returned.
        switch( contextType )
        {
            case "common": {
            	_common = new InternsMobileCommonContext();
            	_context = _common;
            } break;
               
            case "fb": {
                _fb = new InternsMobileFBContext();
                _context = _fb;
            } break;
               
            case "ok": {
                _ok = new InternsMobileOKContext();
                _context = _ok;
            } break;
            
            case "vk": {
                _vk = new InternsMobileVKContext();
                _context = _vk;
            } break;
            
            case "billing": {
            	_billing = new InternsMobileBillingContext();
                _context = _billing;
            } break;
            
            case "storage": {
                _storage = new InternsMobileStorageContext();
                _context = _storage;
            } break;
            
            case "apkExpansion": {
            	_apkExpansion = new InternsMobileAPKExpansionContext();
                _context = _apkExpansion;
            } break;
            
            case "appMetrica": {
                _appMetrica = new InternsMobileAppMetricaContext();
                _context = _appMetrica;
            } break;
            
            case "videoPlayer": {
            	_videoPlayer = new InternsMobileVideoPlayerContext();
            	_context = _videoPlayer;
            } break;
            
            case "permissions": {
                _permissions = new InternsMobilePermissionManager();
                _context = _permissions;
            } break;
            
            case "gameService": {
            	_gameService = new InternsMobileGameService();
            	_context = _gameService;
            } break;
            
            case "push": {
            	_push = new InternsMobilePushContext();
            	_context = _push;
            } break;
        }
        
        return _context;
    }
    
    @Override
    public void dispose()
    {
        log( "dispose" );
        
        // Only the references are dropped here; this method does not call dispose on any context.
        _common = null;
        _fb = null;
        _ok = null;
        _vk = null;
        _billing = null;
        _storage = null;
        _apkExpansion = null;
        _appMetrica = null;
        _videoPlayer = null;
        _permissions = null;
        _push = null;
        _gameService = null;
        _currentState = null;
        
        // The null check makes a second dispose skip the listener removal.
        if( _activityWrapper != null )
        {
        	_activityWrapper.removeActivityStateChangeListner(this);
        	_activityWrapper = null;
        }
        
        // The identity check leaves a newer extension registered in _instance untouched.
        if( this == _instance )
        { _instance = null; }
    }
    
    /**
     * Like the other accessors below, returns null until createContext has built that type, and
     * again after dispose.
     */
    public InternsMobileFBContext fb()
    {
    	return _fb;
    }
    
    public InternsMobileOKContext ok()
    {
    	return _ok;
    }

    public InternsMobileVKContext vk()
    {
    	return _vk;
    }
    
    public InternsMobileBillingContext billing()
    {
    	return _billing;
    }
    
    public InternsMobileStorageContext storage()
    {
    	return _storage;
    }
    
    public InternsMobileAPKExpansionContext apkExpansion()
    {
    	return _apkExpansion;
    }
    
    public InternsMobileAppMetricaContext appMetrica()
    {
    	return _appMetrica;
    }
    
    public InternsMobileVideoPlayerContext videoPlayer()
    {
    	return _videoPlayer;
    }
    
    public InternsMobilePermissionManager permissions()
    {
    	return _permissions;
    }
    
    public InternsMobileCommonContext common()
    {
    	return _common;
    }
    
    public InternsMobileGameService gameService()
    {
    	return _gameService;
    }
    
    public InternsMobilePushContext push()
    {
    	return _push;
    }
    
    private void log( String msg )
    {
    	// as3LogEnabled is not consulted here.
    	if( nativeLogEnabled )
    	{ Log.i( TAG, msg ); }
    }

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {
		log("onActivityStateChanged: " + activityState.name());
		// Keeps only the latest state, so isResumed reflects the most recent callback.
		_currentState = activityState;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {}
	
	/**
	 * Returns false after dispose, because _currentState is then null.
	 */
	public Boolean isResumed()
	{ return _currentState == AndroidActivityWrapper.ActivityState.RESUMED; }
}
