/*
 * Keeps one BFPlayerServiceConnection in a static field created when the class loads, so every
 * caller gets the same instance; unBind passes the context to it.
 */
package com.brivaza.bfcommon;

import android.content.Context;

import com.brivaza.bfsdk.service.BFPlayerServiceConnection;

/**
 * The app's one connection to the player service, shared by every player screen.
 */
public final class PlayerServiceConnection {
    public static final BFPlayerServiceConnection connection = new BFPlayerServiceConnection();

    public static BFPlayerServiceConnection getConnection() {
        return connection;
    }

    public static void unBind(Context context) {
        connection.unBind(context);
    }
}
