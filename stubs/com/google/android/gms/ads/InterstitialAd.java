// Stand-in for Google Mobile Ads (ad service, not rebuilt): loads a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Runnable {

    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        mLoaded = true;
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows nothing in this stub; Google Mobile Ads displays the loaded interstitial here.
     */
    public void show() {
    }
}
