/*
 * Gives the AIR runtime access to rewarded video ads through functions registered as init, create,
 * load, isLoaded and show. It keeps a list of ads, each identified by an integer type.
 * createRewardedVideoAd must run for a type before load, isLoaded or show can act on it; otherwise
 * those methods only log. On construction the context subscribes to the AIR activity wrapper's
 * state changes and forwards pause, resume and destroy to every ad until dispose unsubscribes.
 */
package ru.alterex.interns;

import android.app.Activity;
import android.content.res.Configuration;

import com.adobe.air.AAWStateChangeCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;

import java.util.ArrayList;
import java.util.Map;

import ru.alterex.interns.adMob.AdMobRewardedVideoAd;
import ru.alterex.interns.functions.admob.AdMobCreateRewardedVideoAdFunction;
import ru.alterex.interns.functions.admob.AdMobInitializeFunction;
import ru.alterex.interns.functions.admob.AdMobIsLoadedRewardedVideoAdFunction;
import ru.alterex.interns.functions.admob.AdMobLoadRewardedVideoAdFunction;
import ru.alterex.interns.functions.admob.AdMobShowRewardedVideoAdFunction;

@SuppressWarnings("unused")
public class InternsMobileAdMobContext extends IMContext implements AAWStateChangeCallback {

    /**
     * Holds at most one ad per type, because create refuses a type already present. Lookups are a
     * linear scan.
     */
    private ArrayList<AdMobRewardedVideoAd> _rewardedVideoAds = new ArrayList<>();
    private AndroidActivityWrapper _activityWrapper;

    public InternsMobileAdMobContext() {
        // Because registration happens in the constructor, state callbacks arrive as soon as the
        // context exists.
        _activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _activityWrapper.addActivityStateChangeListner(this);
    }

    @Override
    protected String logPrefix() {
        return "AdMob";
    }

    @Override
    protected void setupFunctions(Map<String, FREFunction> functions) {
        functions.put("init",     new AdMobInitializeFunction());
        functions.put("create",   new AdMobCreateRewardedVideoAdFunction());
        functions.put("load",     new AdMobLoadRewardedVideoAdFunction());
        functions.put("isLoaded", new AdMobIsLoadedRewardedVideoAdFunction());
        functions.put("show",     new AdMobShowRewardedVideoAdFunction());
    }

    /**
     * Returns false and replaces nothing if an ad of this type exists. For example, create(1, "x")
     * followed by create(1, "y") keeps the ad with unit "x". Each new ad is bound to the current
     * activity and to this context.
     */
    public boolean createRewardedVideoAd(int rewardedVideoAdType, String adUnit) {
        AdMobRewardedVideoAd rewardedVideoAd = getRewardedVideoAdByType(rewardedVideoAdType);

        if (rewardedVideoAd != null) {
            log("Attempt to create rewarded video ad with type <" + rewardedVideoAdType + "> failed. Ad already exists.");

            return false;
        }

        Activity activity = getActivity();
        rewardedVideoAd = new AdMobRewardedVideoAd(activity, this, adUnit, rewardedVideoAdType);
        _rewardedVideoAds.add(rewardedVideoAd);

        return true;
    }

    public void loadRewardedVideoAd(int rewardedVideoAdType) {
        AdMobRewardedVideoAd rewardedVideoAd = getRewardedVideoAdByType(rewardedVideoAdType);

        if (rewardedVideoAd != null) {
            rewardedVideoAd.load();
        } else {
            log("Attempt to load rewarded video ad with type <" + rewardedVideoAdType + "> failed. Ad with specified type not found.");
        }
    }

    /**
     * Returns false both for an unloaded ad and for an unknown type; only the log tells them
     * apart.
     */
    public boolean isRewardedVideoAdLoaded(int rewardedVideoAdType) {
        AdMobRewardedVideoAd rewardedVideoAd = getRewardedVideoAdByType(rewardedVideoAdType);

        if (rewardedVideoAd != null) {
            return rewardedVideoAd.isLoaded();
        } else {
            log("Attempt to check whether rewarded video ad with type <" + rewardedVideoAdType + "> loaded or not failed. Ad with specified type not found.");
        }

        return false;
    }

    public void showRewardedVideoAd(int rewardedVideoAdType) {
        AdMobRewardedVideoAd rewardedVideoAd = getRewardedVideoAdByType(rewardedVideoAdType);

        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        } else {
            log("Attempt to show rewarded video ad with type <" + rewardedVideoAdType + "> failed. Ad with specified type not found.");
        }
    }

    /**
     * Configuration changes are ignored; only activity state changes reach the ads.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        // States other than PAUSED, RESUMED and DESTROYED pass through the switch with no effect.
        switch (state) {
            case PAUSED:
                for (int i = 0; i < _rewardedVideoAds.size(); i++) {
                    _rewardedVideoAds.get(i).onPause();
                }
                break;
            case RESUMED:
                for (int i = 0; i < _rewardedVideoAds.size(); i++) {
                    _rewardedVideoAds.get(i).onResume();
                }
                break;
            // Destroyed ads stay in the list, so later lookups still find them.
            case DESTROYED:
                for (int i = 0; i < _rewardedVideoAds.size(); i++) {
                    _rewardedVideoAds.get(i).onDestroy();
                }
                break;
        }
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose a no-op. The ad list is not cleared here.
        if (_activityWrapper != null) {
            _activityWrapper.removeActivityStateChangeListner(this);
            _activityWrapper = null;
        }
    }

    /**
     * Returns the first non-null ad whose getType equals the argument, or null if there is none.
     */
    private AdMobRewardedVideoAd getRewardedVideoAdByType(int rewardedVideoAdType) {
        if (_rewardedVideoAds != null) {
            for (int i = 0; i < _rewardedVideoAds.size(); i++) {
                AdMobRewardedVideoAd rewardedVideoAd = _rewardedVideoAds.get(i);
                if (rewardedVideoAd != null && rewardedVideoAd.getType() == rewardedVideoAdType) {
                    return rewardedVideoAd;
                }
            }
        }

        return null;
    }

}
