/*
 * Keeps a pool of native ads with a target of five. loadAd sends a request only when fewer are
 * held and no request is running. Each loaded ad is appended and then calls loadAd again, so loads
 * chain until the pool is full. After destroy the manager is finished: the held ads are destroyed,
 * ads that arrive later are destroyed on receipt, and loadAd returns at once.
 */
package com.mellarix.vimory.HomePage;

import android.content.Context;
import android.util.Log;

import com.mellarix.vimory.R;
import com.mellarix.vimory.ThisApplication;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
    private static final String TAG =  "NativeAdManager";
    /**
     * Target pool size, used by loadAd to decide whether another request is needed.
     */
    final private int NUMBER_OF_NATIVE_ADS = 5;
    private Listener listener;
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private boolean destroyed;

    /**
     * Builds a single loader for the ad unit id taken from resources, with videos starting muted
     * and this object receiving each loaded ad.
     */
    public NativeAdManager(Context context)
    {
        Log.e(TAG, "Dana NativeAdManager: call");
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.admob_native_id));

        adLoader = builder.forUnifiedNativeAd(this)
                .withNativeAdOptions(adOptions)
                .build();

    }
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public List<UnifiedNativeAd> getNativeAds()
    {
        return nativeAds;
    }

    public void loadAd()
    {
        Log.e(TAG, "Dana loadAd: call" );
        if(isDestroyed() || adLoader.isLoading())
            return;
        // For example, with 3 ads held, 2 are still needed and one request is sent; at 5 or more,
        // nothing is requested.
        int neededNativeAds = NUMBER_OF_NATIVE_ADS - nativeAds.size();
        if(neededNativeAds > 0 && neededNativeAds <= NUMBER_OF_NATIVE_ADS)
        {
            AdRequest.Builder builder = new AdRequest.Builder();

            // Every id in ThisApplication.adTestDeviceIds is registered as a test device on the
            // request.
            for (int i=0; i <ThisApplication.adTestDeviceIds.size(); i++)
            {
                builder.addTestDevice(ThisApplication.adTestDeviceIds.get(i));
            }

            adLoader.loadAd(builder.build());
        }
    }

    /**
     * The destroyed flag is never reset, so this manager cannot load again; the caller needs a new
     * instance for that.
     */
    public void destroy()
    {
        Log.e(TAG, "Dana NativeAdManager destroy: call" );

        listener = null;
        destroyed = true;
        for(int i = 0; i < nativeAds.size(); i++)
        {
            UnifiedNativeAd nativeAd = nativeAds.get(i);
            if(nativeAd != null)
                nativeAd.destroy();
        }
        nativeAds.clear();
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
    {
        if(isDestroyed())
        {
            unifiedNativeAd.destroy();
            return;
        }
        nativeAds.add(unifiedNativeAd);
        // The listener is told only when no request is still in progress on the loader.
        if(!adLoader.isLoading() && listener != null)
            listener.onNewAddLoaded();
        // Requests the next ad, which chains loads until the pool reaches its target.
        loadAd();
    }

    public interface Listener
    {
        public void onNewAddLoaded();
    }
}
