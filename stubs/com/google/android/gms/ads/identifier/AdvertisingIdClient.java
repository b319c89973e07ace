// Stand-in for Google Play services' advertising id (a device service, not rebuilt): without Play
// services on the device there is none; with it, the id is a random UUID kept for the device.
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
        return new Info(id);
    }

    public static class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
