// Stand-in for the Google Mobile Ads SDK (stubs/): ad services are not rebuilt here.
package com.google.android.gms.ads;

/**
 * Stand-in: the callbacks that the app overrides. The stand-in AdView never calls them.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
