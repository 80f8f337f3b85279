/*
 * Stand-in for the Airpush ad SDK, an outside ad service that is not rebuilt here: it takes the
 * one constructor the wallpaper calls and shows no ad.
 */
package com.airpush.android;

import android.content.Context;

public class Airpush {
    public Airpush(Context context, String appId, String apiKey, boolean option1,
            boolean option2, boolean option3) {
    }
}
