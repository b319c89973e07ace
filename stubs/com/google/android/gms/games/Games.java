// Stand-in for Google Play Games (a sign-in service, not rebuilt).
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    /**
     * Only logs; unlike Play Games, it signs nobody out.
     */
    public static void signOut(GoogleApiClient client) {
        Log.d("Games", "signOut");
    }
}
