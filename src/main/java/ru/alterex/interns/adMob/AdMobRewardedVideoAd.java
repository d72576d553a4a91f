/*
 * Wraps one Google Mobile Ads rewarded video for a single ad unit id, loading and showing it on
 * request. Every listener callback is forwarded to the shared AdMob context as an asynchronous
 * status event tagged with this wrapper's integer type. Callers load first and show once loaded.
 * The lifecycle methods pass the host's resume, pause and destroy to the ad with the stored
 * context.
 */
package ru.alterex.interns.adMob;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import ru.alterex.interns.InternsMobileAdMobContext;
import ru.alterex.interns.events.IMEvent;
import ru.alterex.interns.events.adMob.AdMobEvent;

public class AdMobRewardedVideoAd implements RewardedVideoAdListener {
    @NonNull private Context _context;
    @NonNull private String _key;
    @NonNull private RewardedVideoAd _rewardedVideoAd;
    @NonNull private InternsMobileAdMobContext _adMobContext;
    private int _type;

    public AdMobRewardedVideoAd(@NonNull Context context, @NonNull InternsMobileAdMobContext adMobContext, @NonNull String id, int type) {
        _context = context;
        _key = id;
        _type = type;
        _adMobContext = adMobContext;

        _rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // Registering this object routes the SDK callbacks below into dispatchEvent; without it no
        // load, reward or failure events would reach the context.
        _rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    public int getType() {
        return _type;
    }

    public boolean isLoaded() {
        return _rewardedVideoAd.isLoaded();
    }

    public void show() {
        // Showing is attempted only when loaded; otherwise the attempt is just logged with the
        // type, so callers should wait for the loaded event.
        if (isLoaded()) {
            _rewardedVideoAd.show();
        } else {
            _adMobContext.log("Attempt to show rewarded video is failed: video is not loaded (type: " + _type + ")");
        }
    }

    public void load() {
        // Each call builds a fresh default request for the ad unit id held in _key.
        _rewardedVideoAd.loadAd(_key, new AdRequest.Builder().build());
    }


    // Lifecycle

    public void onResume() {
        _rewardedVideoAd.resume(_context);
    }

    public void onPause() {
        _rewardedVideoAd.pause(_context);
    }

    public void onDestroy() {
        _rewardedVideoAd.destroy(_context);
    }


    // Events

    @Override
    public void onRewardedVideoAdLoaded() {
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_AD_LOADED);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_AD_OPENED);
    }

    @Override
    public void onRewardedVideoStarted() {
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_STARTED);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_AD_CLOSED);
    }

    @Override
    public void onRewarded(@NonNull RewardItem rewardItem) {
        // The amount is sent as text, so a reward of 10 coins arrives as the values "coins" and
        // "10".
        dispatchEvent(AdMobEvent.ON_REWARDED, rewardItem.getType(), String.valueOf(rewardItem.getAmount()));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_AD_LEFT_APPLICATION);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The numeric error code is sent as its decimal string.
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_AD_FAILED_TO_LOAD, String.valueOf(errorCode));
    }

    @Override
    public void onRewardedVideoCompleted() {
        dispatchEvent(AdMobEvent.ON_REWARDED_VIDEO_COMPLETED);
    }


    // Private

    private void dispatchEvent(IMEvent event) {
        // Events without values send the type as a string, unlike the varargs form below, which
        // passes the int type and the values to another overload.
        _adMobContext.dispatchStatusEventAsync(event, String.valueOf(_type));
    }

    private void dispatchEvent(IMEvent event, String... values) {
        _adMobContext.dispatchStatusEventAsync(event, _type, values);
    }
}
