/*
 * Looks up the device advertising ID through Google Play services on a background thread and
 * exposes the result with a status. Refresh starts a one-off thread for the blocking lookup, and
 * every outcome is posted back to the main looper. After construction, the two fields are written
 * only there. Until that post runs, getIdfaState reports NotInitialized and getIdfa returns null.
 */
package com.jalvifen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingId {

    private static final String TAG = "NWUnityPlayerActivity";
    /**
     * Stays null until a lookup succeeds. A later failed lookup leaves any earlier value in place,
     * because the failure branches change only the state.
     */
    private String idfa = null;
    private State idfaState = State.NotInitialized;

    public String getIdfa() {
        return idfa;
    }

    public State getIdfaState() {
        return idfaState;
    }

    /**
     * Returns at once. Each call starts its own thread, so overlapping calls each post a result,
     * and whichever post runs last decides the fields. The Handler is bound to the main looper
     * here, before the thread starts.
     */
    public void Refresh(final Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a blocking call, hence the worker thread. Each of the three caught
                    // exception types below maps to NotAvailable.
                    final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // State and ID are written on the main looper, so readers on the main thread
                    // see both values change together. A user who limits ad tracking opts out.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            idfaState = info.isLimitAdTrackingEnabled() ? State.OptOut : State.Available;
                            idfa = info.getId();
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            idfaState = State.NotAvailable;
                        }
                    });
                } catch (GooglePlayServicesNotAvailableException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            idfaState = State.NotAvailable;
                        }
                    });
                } catch (GooglePlayServicesRepairableException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            idfaState = State.NotAvailable;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * NotInitialized holds until a result is posted. Available and OptOut follow a successful
     * lookup that carries an ID, and NotAvailable means the lookup threw one of the caught
     * exceptions.
     */
    public enum State {
        NotInitialized,
        Available,
        OptOut,
        NotAvailable
    }
}
