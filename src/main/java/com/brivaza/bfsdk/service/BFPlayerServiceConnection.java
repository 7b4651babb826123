/*
 * Keeps at most one binding to PlayerService, made through the application context, and passes the
 * player id to the binder when it is a PlayerControl.Callback. The first bind starts the binding.
 * Later calls only record the id until the service connects, then push it directly. A connect
 * posts BindingInfo(true), a disconnect while bound posts false, and unBind disposes the callback,
 * unbinds and posts null. As a lifecycle observer, it pauses the player for the stored id on
 * ON_STOP unless backgrounding is allowed.
 */
package com.brivaza.bfsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivaza.bfsdk.adapters.PlayerControl;
import com.brivaza.bfsdk.adapters.PlayerService;
import com.google.android.exoplayer2.Player;

import player.PlayerWrapper;

/**
 * Binds PlayerService and hands it the player to show in its media notification. Added to the
 * screen's lifecycle, it pauses that player when the screen stops unless backgrounding is allowed.
 */
public class BFPlayerServiceConnection implements ServiceConnection, LifecycleEventObserver {
    private final MutableLiveData<BindingInfo> bindingInfoLiveData = new MutableLiveData<>();
    private PlayerControl.Callback callback;
    private boolean isBound = false;
    /**
     * -1 until bind is called. The service receives whatever id is current when it connects.
     */
    private int playerId = -1;
    private boolean allowBackgrounding = false;

    /**
     * Null until the service connects, and again after unBind.
     */
    public LiveData<BindingInfo> getBindingInfoLiveData() {
        return bindingInfoLiveData;
    }

    /**
     * Binds the service once; while it stays bound, a new player id goes straight to it.
     */
    public void bind(Context context, int playerId) {
        this.playerId = playerId;
        // Between bindService and onServiceConnected, callback is null but isBound is true, so
        // this only records the id. For example, bind(ctx, 3) followed by bind(ctx, 5) before the
        // connection delivers 5.
        if (callback != null) {
            callback.setPlayer(playerId);
        } else if (!isBound) {
            // Binding and unbinding both use the application context, so the two calls match
            // whatever context each caller passes.
            Context applicationContext = context.getApplicationContext();
            // When bindService fails, isBound stays false and the next bind tries again.
            isBound = applicationContext.bindService(
                    new Intent(applicationContext, PlayerService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void unBind(Context context) {
        if (callback != null) {
            callback.dispose();
            callback = null;
        }
        if (isBound) {
            context.getApplicationContext().unbindService(this);
            isBound = false;
        }
        // LiveData.setValue must be called on the main thread.
        bindingInfoLiveData.setValue(null);
    }

    public void setAllowBackgrounding(boolean allowBackgrounding) {
        this.allowBackgrounding = allowBackgrounding;
    }

    /**
     * No cast device exists here, so the flag changes nothing.
     */
    public void setAllowCasting(boolean allowCasting) {
    }

    public void removeFromLifeCycle(Lifecycle lifecycle) {
        lifecycle.removeObserver(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder that is not a Callback still reports a binding, but no player id reaches it.
        if (service instanceof PlayerControl.Callback) {
            callback = (PlayerControl.Callback) service;
            callback.setPlayer(playerId);
        }
        bindingInfoLiveData.setValue(new BindingInfo(true));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callback = null;
        // Robolectric also reports a disconnect after unbindService; that binding is already over.
        if (isBound) {
            bindingInfoLiveData.setValue(new BindingInfo(false));
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP && !allowBackgrounding) {
            // The player is looked up by the stored id each time. When none is found, nothing is
            // paused.
            Player player = PlayerWrapper.create(playerId).getPlayer();
            if (player != null) {
                player.pause();
            }
        }
    }
}
