/*
 * Owns one ExoPlayer per fragment instance. onCreate builds it and registers it with
 * PlayerWrapper, onCreateView puts a StyledPlayerView under a container for BFPlayerUIFragment,
 * and onDestroy unregisters and releases it. A single Player.Listener drives the rest: playback
 * and playing changes rebuild a PlayerState and notify StateChangeListeners, track changes publish
 * new TrackSelectionViewModels, and the first rendered frame hides the poster. The service
 * connection, the lifecycle and the UI view model may arrive in any order relative to each other
 * and to the view, so setService, bindToLifeCycle and setPlayerUiViewModel each apply whatever the
 * other side has already stored. Because player is assigned in onCreate, startBroadcast and the
 * key handling need onCreate to have run.
 */
package com.brivaza.bfsdk.player;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivaza.bfsdk.models.api.BFBroadcast;
import com.brivaza.bfsdk.models.enums.MediaType;
import com.brivaza.bfsdk.models.enums.PlaybackState;
import com.brivaza.bfsdk.player.listeners.StateChangeListener;
import com.brivaza.bfsdk.player.ui.PlayerViewModelValueID;
import com.brivaza.bfsdk.player.ui.viewmodel.PlaybackSpeedViewModel;
import com.brivaza.bfsdk.player.ui.viewmodel.PlayerUIViewModel;
import com.brivaza.bfsdk.player.ui.viewmodel.TrackSelectionViewModel;
import com.brivaza.bfsdk.service.BFPlayerServiceConnection;
import com.brivaza.bfsdk.service.BindingInfo;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import player.PlayerWrapper;

/**
 * Plays broadcasts in an ExoPlayer shown in a StyledPlayerView, with BFPlayerUIFragment's controls
 * on top. The ExoPlayer lives as long as this fragment and is registered with PlayerWrapper, so the
 * player service can show it in its notification once setService has bound it.
 */
public class BFPlayer extends Fragment {
    /**
     * The tag under which the UI fragment is added, and by which it is found again when the view
     * is recreated.
     */
    private static final String UI_FRAGMENT_TAG = "BFPlayerUIFragment";
    private static final long SEEK_INCREMENT_MS = 10_000;

    private ExoPlayer player;
    /**
     * The handle returned by PlayerWrapper.register. setService passes it to the connection, and
     * onDestroy unregisters it.
     */
    private int playerId;
    private PlayerControls playerControls;
    private PlaybackSpeedViewModel playbackSpeedViewModel;
    private TrackNameProvider trackNameProvider;
    private FrameLayout uiContainer;
    private BFPlayerUIFragment playerUIFragment;
    private PlayerUIViewModel playerUIViewModel;
    private BFPlayerServiceConnection service;
    /**
     * Kept so that a connection set later can still be attached to this lifecycle.
     */
    private Lifecycle lifecycle;
    /**
     * Starts as idle, content and not playing, and serves as the previous state for the first
     * change reported.
     */
    private PlayerState state = new PlayerState(PlaybackState.Idle, MediaType.Content, false);
    /**
     * Listeners are called in the order they were added, and the same listener added twice is
     * called twice.
     */
    private final List<StateChangeListener> stateChangeListeners = new ArrayList<>();
    /**
     * Mirrors the binding info of the current connection. setService swaps the source, so an old
     * connection stops feeding it.
     */
    private final MediatorLiveData<BindingInfo> serviceBindingInfoLiveData = new MediatorLiveData<>();
    /**
     * Each track change replaces the value with a new view model rather than changing the existing
     * one.
     */
    private final MutableLiveData<TrackSelectionViewModel> videoQualityTrackViewModelLiveData = new MutableLiveData<>();
    private final MutableLiveData<TrackSelectionViewModel> closedCaptionTrackViewModelLiveData = new MutableLiveData<>();

    /**
     * Added to the player in onCreate and removed from it in onDestroy before release.
     */
    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Both state callbacks go through updateState, which notifies listeners only when the
            // combined state differs from the previous one.
            updateState();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updateState();
        }

        @Override
        public void onTracksChanged(@NonNull Tracks tracks) {
            // A change to the available tracks or to the selection rules rebuilds both track view
            // models.
            updateTrackViewModels();
        }

        @Override
        public void onTrackSelectionParametersChanged(@NonNull TrackSelectionParameters parameters) {
            updateTrackViewModels();
        }

        @Override
        public void onRenderedFirstFrame() {
            // Skipped when no view model has been set yet.
            if (playerUIViewModel != null) {
                // The value is keyed by the ordinal of IsPosterVisible.
                playerUIViewModel.postValue(PlayerViewModelValueID.IsPosterVisible.ordinal(), false);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView, so the player survives the view being
        // destroyed and recreated while the fragment stays, such as on the back stack.
        player = new ExoPlayer.Builder(requireContext())
                .setSeekBackIncrementMs(SEEK_INCREMENT_MS)
                .setSeekForwardIncrementMs(SEEK_INCREMENT_MS)
                .build();
        player.addListener(listener);
        // After registration the player is reachable by this id, which setService hands to the
        // connection.
        playerId = PlayerWrapper.register(player);
        // PlayerControls and PlaybackSpeedViewModel wrap the same player, so controls and speed
        // changes act on what the view shows.
        playerControls = new PlayerControls(player);
        playbackSpeedViewModel = new PlaybackSpeedViewModel(player);
        // Uses this fragment's resources to name tracks in both track view models.
        trackNameProvider = new DefaultTrackNameProvider(getResources());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code: the video fills the root and the UI container covers it. In a
        // FrameLayout a later child draws above an earlier one, so the controls sit on top.
        FrameLayout root = new FrameLayout(requireContext());
        StyledPlayerView playerView = new StyledPlayerView(requireContext());
        // ExoPlayer's own controller is off because BFPlayerUIFragment supplies the controls.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        uiContainer = new FrameLayout(requireContext());
        // A generated id is needed because the fragment transaction below places the UI fragment
        // by container id.
        uiContainer.setId(View.generateViewId());
        root.addView(uiContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new UI fragment is made for each view. It gets the player and whatever view model is
        // set so far, which may be null; setPlayerUiViewModel passes later ones on.
        playerUIFragment = new BFPlayerUIFragment();
        playerUIFragment.setPlayer(player);
        playerUIFragment.setViewModel(playerUIViewModel);
        // A restored UI fragment would look for a container id of the previous view, so it is replaced.
        Fragment restored = getChildFragmentManager().findFragmentByTag(UI_FRAGMENT_TAG);
        if (restored != null) {
            // commitNow carries out the removal at once, before the new fragment is added under
            // the same tag.
            getChildFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        getChildFragmentManager().beginTransaction()
                .add(uiContainer.getId(), playerUIFragment, UI_FRAGMENT_TAG)
                .commitNow();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration and the listener from onCreate, then frees the player's
        // resources.
        super.onDestroy();
        PlayerWrapper.unregister(playerId);
        player.removeListener(listener);
        player.release();
    }

    public void startBroadcast(BFBroadcast broadcast, @Nullable String overrideUrl) {
        // An override URL takes precedence over the broadcast's streamUrl. With neither, the call
        // returns and whatever was loaded keeps playing.
        String url = overrideUrl != null ? overrideUrl : broadcast.getStreamUrl();
        if (url == null) {
            return;
        }
        // setMediaItem replaces any earlier item; prepare starts loading it, and play makes it
        // start as soon as it is ready.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    public PlayerControls getPlayerControls() {
        return playerControls;
    }

    public void addStateChangeListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.add(stateChangeListener);
    }

    /**
     * The service connection, set before or after through setService, follows this lifecycle (it
     * pauses the player on stop unless backgrounding is allowed).
     */
    public void bindToLifeCycle(Lifecycle lifecycle) {
        // Kept so setService can attach a later connection; a connection that is already set
        // starts observing now.
        this.lifecycle = lifecycle;
        if (service != null) {
            lifecycle.addObserver(service);
        }
    }

    /**
     * Binds the player service through the connection and hands it this player.
     */
    public void setService(BFPlayerServiceConnection connection) {
        // Setting the same connection again skips the source swap but still adds the lifecycle
        // observer and binds. LifecycleRegistry ignores an observer it already holds.
        if (service != connection) {
            if (service != null) {
                // Removes the old connection's LiveData as a source, so only the current
                // connection feeds the mediator.
                serviceBindingInfoLiveData.removeSource(service.getBindingInfoLiveData());
            }
            service = connection;
            // Each binding info value is passed straight through. A MediatorLiveData observes its
            // sources only while it is itself observed.
            serviceBindingInfoLiveData.addSource(connection.getBindingInfoLiveData(), serviceBindingInfoLiveData::setValue);
        }
        if (lifecycle != null) {
            lifecycle.addObserver(connection);
        }
        // requireContext throws unless the fragment is attached. The service receives the
        // PlayerWrapper id, not the player object.
        connection.bind(requireContext(), playerId);
    }

    public LiveData<BindingInfo> getServiceBindingInfoLiveData() {
        return serviceBindingInfoLiveData;
    }

    @Nullable
    public PlayerUIViewModel getPlayerUIViewModel() {
        return playerUIViewModel;
    }

    public void setPlayerUiViewModel(PlayerUIViewModel playerUIViewModel) {
        // Kept for a UI fragment made later in onViewCreated, and passed on now if one already
        // exists.
        this.playerUIViewModel = playerUIViewModel;
        if (playerUIFragment != null) {
            playerUIFragment.setViewModel(playerUIViewModel);
        }
    }

    @Nullable
    public BFPlayerUIFragment getPlayerUIFragment() {
        return playerUIFragment;
    }

    public LiveData<TrackSelectionViewModel> getVideoQualityTrackViewModelLiveData() {
        return videoQualityTrackViewModelLiveData;
    }

    public LiveData<TrackSelectionViewModel> getClosedCaptionTrackViewModelLiveData() {
        return closedCaptionTrackViewModelLiveData;
    }

    public PlaybackSpeedViewModel getPlaybackSpeedViewModel() {
        return playbackSpeedViewModel;
    }

    /**
     * The controls are hidden in picture-in-picture.
     */
    public void setIsInPictureInPicture(boolean isInPictureInPicture) {
        // Ignored before the view exists, and the flag is not kept for later.
        if (uiContainer != null) {
            // GONE rather than INVISIBLE, so the hidden controls take no space.
            uiContainer.setVisibility(isInPictureInPicture ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * There is no cast device support, so playback is always local.
     */
    public boolean isCasting() {
        return false;
    }

    /**
     * Media keys act on the player; other keys go to the focused view within the player.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down events of these five media keys are consumed here; their key-up events
        // fall through to the view below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // ExoPlayer's Util helper prepares an idle player or restarts an ended one
                    // before playing, and pauses a player that is playing.
                    Util.handlePlayPauseButtonAction(player);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // The other media keys go through PlayerControls, which wraps the same player.
                    playerControls.play();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    playerControls.pause();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    playerControls.fastForward();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    playerControls.rewind();
                    return true;
            }
        }
        // Without a view, the event is reported as not handled.
        View view = getView();
        return view != null && view.dispatchKeyEvent(event);
    }

    private void updateState() {
        PlayerState previousState = state;
        // All three parts are read fresh from the player, so either callback yields a complete
        // snapshot.
        state = new PlayerState(toPlaybackState(player.getPlaybackState()),
                player.isPlayingAd() ? MediaType.Ad : MediaType.Content, player.isPlaying());
        // Listeners hear only when the new PlayerState is not equal to the previous one, and they
        // receive both states.
        if (!state.equals(previousState)) {
            for (StateChangeListener stateChangeListener : stateChangeListeners) {
                stateChangeListener.onStateChange(previousState, state);
            }
        }
    }

    /**
     * STATE_IDLE and any unlisted value become Idle; for example, STATE_ENDED gives Complete.
     */
    private static PlaybackState toPlaybackState(int exoPlaybackState) {
        switch (exoPlaybackState) {
            case Player.STATE_BUFFERING:
                return PlaybackState.Buffering;
            case Player.STATE_READY:
                return PlaybackState.Ready;
            case Player.STATE_ENDED:
                return PlaybackState.Complete;
            default:
                return PlaybackState.Idle;
        }
    }

    private void updateTrackViewModels() {
        // Two new view models are built from the player's current tracks, one for video quality
        // and one for text captions. setValue needs the main thread, and ExoPlayer calls its
        // listeners on the looper of the thread it was built on, which is the main thread for a
        // player built in onCreate.
        videoQualityTrackViewModelLiveData.setValue(new TrackSelectionViewModel(player, C.TRACK_TYPE_VIDEO, trackNameProvider));
        closedCaptionTrackViewModelLiveData.setValue(new TrackSelectionViewModel(player, C.TRACK_TYPE_TEXT, trackNameProvider));
    }
}
