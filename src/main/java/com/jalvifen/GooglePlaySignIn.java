/*
 * Runs a two-stage Google sign-in: a Play Games client connects first, and once it reports
 * connected, a separate Google Sign-In client launches the sign-in screen that yields an ID token.
 * HandleResult takes the activity results for the request codes defined here and routes them: the
 * sign-in result stores the token, while the two resolution codes either retry connect or tear
 * everything down. Outcomes are reported through
 * NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken, with the token on success and null on
 * failure, cancellation or sign-out. A flag in shared preferences remembers a past successful
 * sign-in so callers can choose to sign in automatically, and ResetAll clears it together with
 * both clients and the token.
 */
package com.jalvifen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

public class GooglePlaySignIn {
    /**
     * Preference key for the persisted flag. It is written true on a successful sign-in and
     * removed, not set false, by ResetAll.
     */
    private static final String KEY_ISSIGNEDIN = "GooglePlayIsSignedIn";
    private SharedPreferences preferences;

    /**
     * Request codes passed when launching the sign-in screen and connection resolutions, and
     * matched in HandleResult; they must differ from any other request codes the activity handles.
     */
    public final static int GAMES_CONNECT_FAILURE_RESOLVED = 9020;
    public final static int SIGNIN_REQUEST = 9021;
    public final static int SIGNIN_CONNECT_FAILURE_RESOLVED = 9022;

    private final static String TAG = "GooglePlaySignIn";

    /**
     * Non-null while a connect attempt or connection is live; null after sign-out, a declined
     * resolution or ResetAll.
     */
    GoogleApiClient gamesApiClient = null;
    /**
     * Built lazily by SignInGoogle and reused until ResetAll drops it.
     */
    GoogleApiClient signInApiClient = null;
    String accountIdToken = null;
    /**
     * Loaded from preferences at construction, so it reflects earlier sessions rather than the
     * live connection, which IsSignedIn checks instead.
     */
    boolean isSignedIn = false;

    public GooglePlaySignIn(Context context) {
        this.preferences = context.getSharedPreferences("googleplaysignin", Context.MODE_PRIVATE);
        // Defaults to false when the key is absent, as on first launch or after ResetAll removed
        // it.
        this.isSignedIn = this.preferences.getBoolean(KEY_ISSIGNEDIN, false);
        this.accountIdToken = null;
    }

    /**
     * Depends only on the games client being connected, not on the token or the persisted flag.
     */
    public boolean IsSignedIn() {
        return gamesApiClient != null && gamesApiClient.isConnected();
    }

    public boolean HasIdToken() {
        return accountIdToken != null;
    }

    public String GetIdToken() {
        return accountIdToken;
    }

    public boolean ShouldAutoSignIn() {
        return this.isSignedIn;
    }

    /**
     * Entry point of the full flow; the token arrives later, after HandleResult processes
     * SIGNIN_REQUEST.
     */
    public void SignIn(NWUnityPlayerActivity activity) {
        SignInGames(activity);
    }

    /**
     * The callback gets null on both branches. When connected, the code signs out of Games and
     * drops the client, then ResetAll clears the rest; when not connected, no state is reset.
     */
    public void SignOut(NWUnityPlayerActivity playerActivity) {
        if (IsSignedIn()) {
            Games.signOut(gamesApiClient);
            gamesApiClient.disconnect();
            gamesApiClient = null;
            // gamesApiClient is already null here, so ResetAll only handles the sign-in client,
            // the token and the flag.
            ResetAll();
            //force invalid access token when signed out from Google
            NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
         } else {
            NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
        }
    }

    /**
     * Gets a fresh ID token without reconnecting Games. This works only while the games client is
     * connected; otherwise null is reported at once.
     */
    public void SignInForToken(NWUnityPlayerActivity playerActivity) {
        if (IsSignedIn()) {
            SignInGoogle(playerActivity);
        } else {
            NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
        }
    }

    private void SignInGames(NWUnityPlayerActivity activity) {
        if (!IsSignedIn()) {
            // A new client is built on each attempt, and one still connecting from an earlier
            // attempt is dropped. onConnected then chains into SignInGoogle.
            if (gamesApiClient != null) {
                gamesApiClient.disconnect();
            }
            gamesApiClient = CreateGoogleGamesBuilder(activity).build();
            gamesApiClient.connect();
        }
    }

    /**
     * The sign-in client is built once and kept, so repeated token requests reuse it. The outcome
     * returns to HandleResult under SIGNIN_REQUEST.
     */
    private void SignInGoogle(NWUnityPlayerActivity activity) {
        if (signInApiClient == null) {
            signInApiClient = CreateGoogleSignInBuilder(activity).build();
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(signInApiClient);
        activity.startActivityForResult(signInIntent, SIGNIN_REQUEST);
    }

    /**
     * onConnected chains into SignInGoogle. A failure that has a resolution launches it under
     * GAMES_CONNECT_FAILURE_RESOLVED so HandleResult can retry. Without a resolution, or if
     * launching fails, null is reported and no state is reset.
     */
    private GoogleApiClient.Builder CreateGoogleGamesBuilder(final NWUnityPlayerActivity playerActivity) {
        return new GoogleApiClient.Builder(playerActivity)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                .addScope(new Scope("profile"))
                .addConnectionCallbacks(new GamesConnectionCallbacks() {
                    public void onConnected(Bundle connectionHint) {
                        SignInGoogle(playerActivity);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        Log.d(TAG, String.format("onConnectionFailed %s", result));
                        if (result.hasResolution()) {
                            try {
                                Log.d(TAG,"onConnectionFailed start resolving failure");
                                result.startResolutionForResult(playerActivity, GAMES_CONNECT_FAILURE_RESOLVED);
                            } catch (IntentSender.SendIntentException e) {
                                NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
                            }
                        } else {Log.d(TAG, "onConnectionFailed no resolution");NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);}
                    }
                });
    }


    private GoogleApiClient.Builder CreateGoogleSignInBuilder(final NWUnityPlayerActivity playerActivity) {
        // Configure sign-in to request an ID token. ID and basic profile are included in DEFAULT_SIGN_IN.
        String serverClientId = playerActivity.getString(R.string.signin_request_id_token);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .build();

        return new GoogleApiClient.Builder(playerActivity).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new GoogleSignInConnectionCallbacks() {
                    // No follow-up step runs when this client connects.
                    public void onConnected(Bundle connectionHint) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        Log.d(TAG, String.format("onConnectionFailed %s", result));
                        if (result.hasResolution()) {
                            try {
                                Log.d(TAG,"onConnectionFailed start resolving failure");
                                // If the user resolves the failure, HandleResult reconnects this
                                // client under SIGNIN_CONNECT_FAILURE_RESOLVED.
                                result.startResolutionForResult(playerActivity, SIGNIN_CONNECT_FAILURE_RESOLVED);
                            } catch (IntentSender.SendIntentException e) {
                                NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
                            }
                        } else {Log.d(TAG, "onConnectionFailed no resolution"); NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);}
                    }
                });
    }

    public void HandleResult(NWUnityPlayerActivity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "HandleResult: requestCode: " + requestCode + " resultCode: " + resultCode +" (-1 == RESULT_OK)");
        // Request codes not listed here are ignored.
        if (requestCode == SIGNIN_REQUEST) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            HandleGoogleSignInResult(activity, result);
        } else if (requestCode == GAMES_CONNECT_FAILURE_RESOLVED) {
            if (resultCode == Activity.RESULT_OK) {
                // Retries the same client: success leads again to onConnected and SignInGoogle,
                // and failure goes back to onConnectionFailed.
                gamesApiClient.connect();
            } else {
                // The client is nulled before ResetAll, so ResetAll skips disconnecting it.
                gamesApiClient = null;
                ResetAll();
                NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
            }
        } else if (requestCode == SIGNIN_CONNECT_FAILURE_RESOLVED) {
            if (resultCode == Activity.RESULT_OK) {
                signInApiClient.connect();
            } else {
                // Unlike the games branch, ResetAll here still disconnects the games client if it
                // is connected.
                ResetAll();
                NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
            }
        }
    }

    private void HandleGoogleSignInResult(NWUnityPlayerActivity activity, GoogleSignInResult result) {
        Log.d(TAG, "HandleGoogleSignInResult: isSuccess: " + result.isSuccess() );
        Log.d(TAG, "HandleGoogleSignInResult: statusCode: " + result.getStatus().getStatusCode() + ", status: "+ result.getStatus());

        if (result.isSuccess()) {
            // The token is stored before the flag is saved and the result is reported, so
            // HasIdToken and GetIdToken already return it when the callback runs.
            accountIdToken = result.getSignInAccount().getIdToken();
            isSignedIn = true;
            SaveIsSignedIn(isSignedIn);
            NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(accountIdToken);
        } else {
            ResetAll();
            NWUnityPlayerActivity.GoogleAuthCompletedWithAccessToken(null);
        }
    }

    /**
     * The games client is disconnected and the sign-in client signed out only if connected, but
     * both references are dropped either way. Called on sign-out, a failed sign-in result and a
     * declined resolution.
     */
    private void ResetAll() {
        if (gamesApiClient != null) {
            if (gamesApiClient.isConnected()) {
                gamesApiClient.disconnect();
            }
            gamesApiClient = null;
        }

        if (signInApiClient != null) {
            if (signInApiClient.isConnected()){
                Auth.GoogleSignInApi.signOut(signInApiClient);
            }

            signInApiClient = null;
        }
        accountIdToken = null;
        isSignedIn = false;
        ClearIsSignedIn();
    }

    private void SaveIsSignedIn(boolean isSignedIn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ISSIGNEDIN, isSignedIn);
        // apply queues the disk write and returns, while reads through these preferences see the
        // new value immediately.
        editor.apply();
    }

    private void ClearIsSignedIn() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removing the key reads back the same as false, because the constructor's getBoolean
        // defaults to false.
        editor.remove(KEY_ISSIGNEDIN);
        editor.apply();
    }

    /**
     * These no-op bases let the builders override only onConnected; onConnectionSuspended does
     * nothing for either client.
     */
    class GamesConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        public void onConnected(Bundle connectionHint) {}
        public void onConnectionSuspended(int result) {}
    }

    class GoogleSignInConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        public void onConnected(Bundle connectionHint) {}
        public void onConnectionSuspended(int result) {}
    }




}
