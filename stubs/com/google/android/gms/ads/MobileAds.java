// Stand-in for the Google Mobile Ads SDK (stubs/): ad services are not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: initialisation keeps nothing and reaches no ad service.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
