// Stand-in for Google Sign-In (a sign-in service, not rebuilt). The sign-in screen's result Intent
// carries the chosen account in the extra "account"; the ID token is an unsigned JWT made from that
// account and the server client id that the sign-in intent requested.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final int SIGN_IN_CANCELLED = 12501;

    private String requestedServerClientId;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        requestedServerClientId = options.getServerClientId();
        return new Intent(ACTION_SIGN_IN)
                .setPackage("com.google.android.gms")
                .putExtra(EXTRA_SERVER_CLIENT_ID, requestedServerClientId);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        String payload = "{\"aud\":" + JSONObject.quote(requestedServerClientId) + ",\"sub\":" + JSONObject.quote(account) + "}";
        String idToken = encode("{\"alg\":\"none\"}") + "." + encode(payload) + ".";
        return new GoogleSignInResult(new GoogleSignInAccount(idToken), new Status(0));
    }

    public void signOut(GoogleApiClient client) {
        Log.d("GoogleSignIn", "signOut");
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
