// Stand-in for Google Play services' advertising id (a device service, not rebuilt): without Play
// services on the device there is none; with it, the id is a random UUID kept for the device, and
// ad tracking is limited when the device's limitAdTracking setting is true.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String KEY_ID = "advertisingId";
    private static final String KEY_LIMIT_AD_TRACKING = "limitAdTracking";

    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (code != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(code);
        }
        SharedPreferences device = context.getSharedPreferences(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        String id = device.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            device.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id, device.getBoolean(KEY_LIMIT_AD_TRACKING, false));
    }

    public static class Info {

        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
