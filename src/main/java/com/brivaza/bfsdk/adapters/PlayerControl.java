/*
 * Holds the abstract binder through which a bound client picks the player the service shows,
 * forwards pause and resume, and ends it.
 */
package com.brivaza.bfsdk.adapters;

import android.os.Binder;

public class PlayerControl {

    /**
     * The binder that PlayerService returns: its client names the player to show by id (a negative
     * id detaches it) and disposes of the notification when done.
     */
    public abstract static class Callback extends Binder {
        public abstract void setPlayer(int id);

        public abstract void onPause();

        public abstract void onResume();

        public abstract void dispose();
    }
}
