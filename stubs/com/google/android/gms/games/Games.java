// Stand-in for Play Games' entry point. Each context (activity) gets one real-time client, bound
// to the account it was first asked with, so two activities in one process are two players.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.WeakHashMap;

public class Games {
    private static final WeakHashMap<Context, RealTimeMultiplayerClient> clients = new WeakHashMap<>();

    public static synchronized RealTimeMultiplayerClient getRealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        RealTimeMultiplayerClient client = clients.get(context);
        if (client == null) {
            client = new RealTimeMultiplayerClient(account);
            clients.put(context, client);
        }
        return client;
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(getRealTimeMultiplayerClient(context, account).account);
    }
}
