// Stand-in for Google Play services' exception (a device service, not rebuilt).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super(ConnectionResult.name(errorCode));
    }
}
