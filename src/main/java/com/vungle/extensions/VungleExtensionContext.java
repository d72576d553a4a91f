/*
 * Exposes the Vungle Android ad SDK to an Adobe AIR app as a native extension context.
 * ActionScript calls functions by name through the map built in getFunctions. Each entry reads its
 * FREObject arguments, calls a private helper or the shared VunglePub singleton, and wraps any
 * result back into an FREObject. initVungle must run first: it hooks pause/resume forwarding,
 * starts the SDK and registers listeners that turn SDK callbacks into asynchronous status events.
 * The two back-button flags are held on this context and are read only by playAd.
 */
package com.vungle.extensions;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.milkmangames.plugins.android.AIRPluginAdapter;
import com.milkmangames.plugins.android.MMGPluginActivityProxy;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Demographic;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;
import com.vungle.publisher.env.WrapperFramework;
import com.vungle.publisher.inject.Injector;

import java.util.HashMap;
import java.util.Map;

/**
 * Native extension to wrap Vungle Android SDK.
 */
public class VungleExtensionContext extends FREContext {

	/**
	 * Log tag used by every native-side log call except the orientation and incentive trace lines.
	 */
	private static final String TAG = "VungleAir";

	/* Vungle-specific types */

	/** Fired when the Ad starts. */
	private static final String AD_STARTED = "AD_STARTED";
	/** Fired when the Ad finishes; event value is "wasSuccessfulView,wasCallToActionClicked". */
	private static final String AD_FINISHED = "AD_FINISHED";
	/** Fired when an ad is playable (true) or not playable (false). */
	private static final String AD_PLAYABLE = "AD_PLAYABLE";
	/** Fired when an ad is unavailable; event value is the reason. */
	private static final String AD_UNAVAILABLE = "AD_UNAVAILABLE";
	private static final String AD_VIEWED = "AD_VIEWED";

	private static final int NUMBER_OF_IOS_ORIENTATION_BITS = 2;
	private static final int AUTOROTATION_DISABLED_BITMASK = 0x04;
	private static final int AUTOROTATION_ENABLED_BITMASK = 0x0C;

	/**
	 * Set by ffiSetBackButtonEnabled. playAd reads it only for non-incentivized ads, and only to
	 * turn the back button on.
	 */
	private boolean isBackButtonImmediatelyEnabled;
	/**
	 * Counterpart of the flag above, consulted by playAd when the ad counts as incentivized.
	 */
	private boolean isIncentivizedBackButtonImmediatelyEnabled;

	/**
	 * Single SDK instance shared by all functions and listeners, so settings made through one call
	 * persist for later calls.
	 */
	private final VunglePub vunglePub = VunglePub.getInstance();

	/** Wrapper framework version reported to the SDK. */
	private static final String PLUGIN_VERSION = "3_0_7";

	// ============================================================================================
	// FREContext and Plugin Setup
	// ============================================================================================

    @Override
    public void dispose() {
    	// no need to dispose currently
    }

    /** Registers AS functions mapped to Java functions. */
    @Override
    public Map<String, FREFunction> getFunctions() {
    	// Keys are the names the ActionScript side invokes. Every entry catches Exception, logs it
    	// and returns null. A missing argument or a failed conversion therefore reaches
    	// ActionScript as null rather than as an error.
    	final HashMap<String, FREFunction> functionMap = new HashMap<String, FREFunction> ();

    	functionMap.put("ffiInitVungle", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					// An empty args array throws here. The catch absorbs it and the SDK is never
					// initialised.
					final String vungleAppId = args[0].getAsString();
					initVungle(vungleAppId);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	functionMap.put("ffiSetAutoRotation", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					final boolean isAutoRotationEnabled = args[0].getAsBool();
					setAutoRotation(isAutoRotationEnabled);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	functionMap.put("ffiSetSoundEnabled", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					final boolean isSoundEnabled = args[0].getAsBool();
					setSoundEnabled(isSoundEnabled);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	functionMap.put("ffiIsVideoAvailable", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
    			// Stays null if wrapping fails, so the caller must treat null as distinct from
    			// false.
    			FREObject freIsVideoAvailable = null;
				try {
					final boolean isVideoAvailable = isAdPlayable();
					freIsVideoAvailable = FREObject.newObject(isVideoAvailable);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return freIsVideoAvailable;
			}
		});

    	functionMap.put("ffiIsAndroid", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
    			FREObject freIsAndroid = null;
				try {
					freIsAndroid = FREObject.newObject(true);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return freIsAndroid;
			}
		});

    	functionMap.put("ffiPlayAd", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					final FREObject freAdConfigOpt = args[0];
					final AdConfig adConfig = new AdConfig();
					// If this property comes back null, getAsInt throws, the catch logs it and no
					// ad plays. The same holds for the four boolean properties below.
					final int orientationBitArray = freAdConfigOpt.getProperty("orientation").getAsInt();
					final Boolean isAutoRotationEnabled = isAutoRotationEnabled(orientationBitArray);

					if (isAutoRotationEnabled != null) {
						adConfig.setOrientation(isAutoRotationEnabled ? Orientation.autoRotate : Orientation.matchVideo);
					}
					// The boolean options are required. The string options further down go through
					// getPropertyAsString, so an absent string becomes null instead of an error.
					adConfig.setSoundEnabled(freAdConfigOpt.getProperty("soundEnabled").getAsBool());
					adConfig.setBackButtonImmediatelyEnabled(freAdConfigOpt.getProperty("backButtonImmediatelyEnabled").getAsBool());
					adConfig.setImmersiveMode(freAdConfigOpt.getProperty("immersiveMode").getAsBool());
					adConfig.setIncentivized(freAdConfigOpt.getProperty("incentivized").getAsBool());
					adConfig.setIncentivizedUserId(getPropertyAsString(freAdConfigOpt, "incentivizedUserId"));
					adConfig.setIncentivizedCancelDialogTitle(getPropertyAsString(freAdConfigOpt, "incentivizedCancelDialogTitle"));
					adConfig.setIncentivizedCancelDialogBodyText(getPropertyAsString(freAdConfigOpt, "incentivizedCancelDialogBodyText"));
					adConfig.setIncentivizedCancelDialogCloseButtonText(getPropertyAsString(freAdConfigOpt, "incentivizedCancelDialogCloseButtonText"));
					adConfig.setIncentivizedCancelDialogKeepWatchingButtonText(getPropertyAsString(freAdConfigOpt, "incentivizedCancelDialogKeepWatchingButtonText"));
					adConfig.setExtra1(getPropertyAsString(freAdConfigOpt, "extra1"));
					adConfig.setExtra2(getPropertyAsString(freAdConfigOpt, "extra2"));
					adConfig.setExtra3(getPropertyAsString(freAdConfigOpt, "extra3"));
					adConfig.setExtra4(getPropertyAsString(freAdConfigOpt, "extra4"));
					adConfig.setExtra5(getPropertyAsString(freAdConfigOpt, "extra5"));
					adConfig.setExtra6(getPropertyAsString(freAdConfigOpt, "extra6"));
					adConfig.setExtra7(getPropertyAsString(freAdConfigOpt, "extra7"));
					adConfig.setExtra8(getPropertyAsString(freAdConfigOpt, "extra8"));
					adConfig.setPlacement(getPropertyAsString(freAdConfigOpt, "placement"));

					// Calls the SDK directly rather than the playAd helper. The stored back-button
					// flags are not applied here, and no availability result is returned.
					vunglePub.playAd(adConfig);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	functionMap.put("ffiDisplayAd", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
    			FREObject freDisplayAd = null;
				try {
					final AdConfig adConfig = new AdConfig();
					final int orientationBitArray = args[0].getAsInt();
					final Boolean isAutoRotationEnabled = isAutoRotationEnabled(orientationBitArray);

					if (isAutoRotationEnabled != null) {
						adConfig.setOrientation(isAutoRotationEnabled ? Orientation.autoRotate : Orientation.matchVideo);
					}
					// The result reflects availability sampled just before playing, not whether
					// playback succeeded.
					final boolean wasCachedAdAvailable = playAd(adConfig);
					freDisplayAd = FREObject.newObject(wasCachedAdAvailable);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return freDisplayAd;
			}
		});

    	functionMap.put("ffiDisplayIncentivizedAd", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
    			FREObject freDisplayIncentivizedAd = null;
				try {
					final AdConfig adConfig = new AdConfig();
					// Argument order for this function is user id first (args[0]), then the
					// orientation bit array (args[1]).
					adConfig.setIncentivizedUserId(args[0].getAsString());
					adConfig.setIncentivized(true);
					final int orientationBitArray = args[1].getAsInt();
					final Boolean isAutoRotationEnabled = isAutoRotationEnabled(orientationBitArray);

					if (isAutoRotationEnabled != null) {
						adConfig.setOrientation(isAutoRotationEnabled ? Orientation.autoRotate : Orientation.matchVideo);
					}
					final boolean wasCachedAdAvailable = playAd(adConfig);
					freDisplayIncentivizedAd = FREObject.newObject(wasCachedAdAvailable);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return freDisplayIncentivizedAd;
			}
		});

    	functionMap.put("ffiGetSdkVersion", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
    			FREObject freSdkVersion = null;
				try {
					freSdkVersion = FREObject.newObject("VungleDroid/4.0.3");
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return freSdkVersion;
			}
		});

    	functionMap.put("ffiSetBackButtonEnabled", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					final boolean isBackButtonEnableImmediately = args[0].getAsBool();
					setBackButtonEnabled(isBackButtonEnableImmediately);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	functionMap.put("ffiSetIncentivizedBackButtonEnabled", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					final boolean isIncentivizedBackButtonImmediatelyEnabled = args[0].getAsBool();
					setIncentivizedBackButtonEnabled(isIncentivizedBackButtonImmediatelyEnabled);
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	functionMap.put("ffiGetDemographic", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
    			FREObject freDemographic;
				try {
					// A null age from the SDK is reported as 0, which ffiSetDemographic treats as
					// "unset".
					Integer age = vunglePub.getDemographic().getAge();
					if (age == null) {
						age = 0;
					}
					final Demographic.Gender setGender = vunglePub.getDemographic().getGender();
					// Gender is encoded as 0 for male, 1 for female and -1 when unset or any other
					// value. ffiSetDemographic decodes the same way.
					final int gender;
					if (setGender == null) {
						gender = -1;
					} else switch (setGender) {
					case male:
						gender = 0;
						break;
					case female:
						gender = 1;
						break;
					default:
						gender = -1;
						break;
					}
					// Builds a plain ActionScript Object and fills in "age" and "gender".
					freDemographic = FREObject.newObject("Object", null);
					freDemographic.setProperty("age", FREObject.newObject(age.intValue()));
					freDemographic.setProperty("gender", FREObject.newObject(gender));
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
					freDemographic = null;
				}
				return freDemographic;
			}
		});

    	functionMap.put("ffiSetDemographic", new FREFunction() {
    		@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					final FREObject freDemographic = args[0];
					final FREObject freAge = freDemographic.getProperty("age");
					final FREObject freGender = freDemographic.getProperty("gender");
					if (freAge != null) {
						final int age = freAge.getAsInt();
						// Only positive ages are stored. For example, 25 sets 25, while 0 or -3
						// clear the age to null, so a value read back as 0 round-trips to unset.
						vunglePub.getDemographic().setAge(age > 0 ? Integer.valueOf(age) : null);
					}
					if (freGender != null) {
						final Demographic.Gender gender;
						// Values other than 0 or 1, including the -1 returned by the getter, clear
						// the gender to null.
						switch (freGender.getAsInt()) {
						case 0:
							gender = Demographic.Gender.male;
							break;
						case 1:
							gender = Demographic.Gender.female;
							break;
						default:
							gender = null;
							break;
						}
						vunglePub.getDemographic().setGender(gender);
					}
				} catch (Exception e) {
					Log.e(TAG, "FFI Error:", e);
				}
				return null;
			}
		});

    	return functionMap;
    }

    /** Returns the FREObject property as a String. */
    private static String getPropertyAsString(final FREObject obj, final String fieldName) throws Exception {
    	final FREObject field = obj.getProperty(fieldName);
    	// An absent property yields null instead of throwing, unlike the direct getAsBool/getAsInt
    	// calls.
    	return (field == null) ? null : field.getAsString();
    }

    /** Interprets the bit array of iOS orientations and returns true if autorotation is enabled, false if disabled, null if some other orientation. */
    Boolean isAutoRotationEnabled(final int orientationBitArray) {
		Log.w("Robin", "orientationBitArray = " + orientationBitArray);
		final Boolean isAutoRotationEnabled;
		// The XOR is zero only when the input equals the mask exactly. So 4 gives false, 12 gives
		// true, and 6 or 8 give null, which leaves the AdConfig orientation untouched.
		if ((orientationBitArray ^ AUTOROTATION_DISABLED_BITMASK) == 0) {
			isAutoRotationEnabled = false;
		} else if ((orientationBitArray ^ AUTOROTATION_ENABLED_BITMASK) == 0) {
			isAutoRotationEnabled = true;
		} else {
			isAutoRotationEnabled = null;
		}
		Log.w("Robin", "isAutoRotationEnabled = " + isAutoRotationEnabled);
		return isAutoRotationEnabled;
    }

    private void initVungle(final String vungleAppId) {
		// Only pause and resume are forwarded to the SDK. The other lifecycle callbacks are
		// deliberately empty.
		new AIRPluginAdapter(this).setActivityProxy(new MMGPluginActivityProxy() {
			@Override public void onPaused() { Log.d(TAG, "Vungle->Pause"); vunglePub.onPause(); }
			@Override public void onStopped() { }
			@Override public void onResumed() { Log.d(TAG, "Vungle->Resume"); vunglePub.onResume(); }
			@Override public void onRestarted() { }
			@Override public void onStarted() { }
			@Override public void onDestroyed() { }
			@Override public void onActivityResult(int requestCode, int responseCode, Intent data) { }
		});

		// The wrapper framework and version are set on the injector before init, so they are in
		// place when the SDK starts.
		final Injector injector = Injector.getInstance();
		injector.setWrapperFramework(WrapperFramework.air);
		injector.setWrapperFrameworkVersion(PLUGIN_VERSION);

		vunglePub.init(getActivity(), vungleAppId);

		// Each callback posts a status event whose code is one of the AD_ constants and whose
		// level carries the payload. onVideoView only logs.
		vunglePub.setEventListeners(new EventListener() {
			@Override public void onAdUnavailable(String reason) { Log.d(TAG, "Vungle->onAdUnavailable"); dispatchStatusEventAsync(AD_UNAVAILABLE, reason); }
			@Override public void onAdStart() { Log.d(TAG, "Vungle->onAdStart"); dispatchStatusEventAsync(AD_STARTED, ""); }
			// The level joins both flags with a comma, for example "true,false" for a completed
			// view without a call-to-action click.
			@Override public void onAdEnd(boolean finished, boolean isCallToActionClick) { Log.d(TAG, "Vungle->onAdEnd(" + finished + ", " + isCallToActionClick + ")"); dispatchStatusEventAsync(AD_FINISHED, finished + "," + isCallToActionClick); }
			@Override public void onAdPlayableChanged(boolean isAdPlayable) { Log.d(TAG, "Vungle->onAdPlayableChanged"); dispatchStatusEventAsync(AD_PLAYABLE, isAdPlayable ? "true" : "false"); }
			@Override public void onVideoView(boolean isCompletedView, int watchedMillis, int videoMillis) { Log.d(TAG, "Vungle->onVideoView"); }
		});

        // Called right after init so the SDK starts in the resumed state. Without it, the SDK
        // would wait for the proxy's next onResumed.
        vunglePub.onResume();
    }

    private void setAutoRotation(final boolean isAutoRotationEnabled) {
    	// Writes to the SDK's global config, which applies across ads rather than to a single
    	// AdConfig. isIncentivized also reads this global config.
    	vunglePub.getGlobalAdConfig().setOrientation(isAutoRotationEnabled ? Orientation.autoRotate : Orientation.matchVideo);
	}

    private boolean isAdPlayable() {
    	return vunglePub.isAdPlayable();
    }

    private void setSoundEnabled(final boolean isSoundEnabled) {
    	vunglePub.getGlobalAdConfig().setSoundEnabled(isSoundEnabled);;
    }

    /** Plays the ad using passed-in AdConfig; returns true if a cached ad was available to play, false otherwise. */
    boolean playAd(AdConfig adConfig) {
		Log.d(TAG, "Vungle->displayAd");
		// Sampled before playAd so the return value reports whether a cached ad existed when the
		// request was made.
		final boolean wasAdPlayable = vunglePub.isAdPlayable();

		// A null config is replaced so the flag logic and the SDK call always get an object.
		if (adConfig == null) {
			adConfig = new AdConfig();
		}
		// The stored flags can only switch the back button on. When a flag is false, whatever the
		// AdConfig already holds is kept.
		if (isIncentivized(adConfig)) {
			if (isIncentivizedBackButtonImmediatelyEnabled) {
				adConfig.setBackButtonImmediatelyEnabled(true);
			}
		} else {
			if (isBackButtonImmediatelyEnabled) {
				adConfig.setBackButtonImmediatelyEnabled(true);
			}
		}
		vunglePub.playAd(adConfig);
		return wasAdPlayable;
    }

    private void setBackButtonEnabled(final boolean isBackButtonImmediatelyEnabled) {
    	this.isBackButtonImmediatelyEnabled = isBackButtonImmediatelyEnabled;
	}

    private void setIncentivizedBackButtonEnabled(final boolean isIncentivizedBackButtonImmediatelyEnabled) {
    	this.isIncentivizedBackButtonImmediatelyEnabled = isIncentivizedBackButtonImmediatelyEnabled;
	}

    boolean isIncentivized(AdConfig adConfig) {
		Log.w("Robin", "adConfig.isIncentivized() = " + ((adConfig == null) ? false : adConfig.isIncentivized()));
		Log.w("Robin", "global isIncentivized() = " + vunglePub.getGlobalAdConfig().isIncentivized());
		// An ad counts as incentivized if either the per-call config or the global config says so.
		// A null config contributes false.
		return ((adConfig == null) ? false : adConfig.isIncentivized()) || vunglePub.getGlobalAdConfig().isIncentivized();
    }
}
