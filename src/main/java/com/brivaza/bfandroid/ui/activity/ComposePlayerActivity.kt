/*
 * Hosts a video player screen built from a player fragment and two Compose areas, a header and an
 * info panel. It reads a broadcast and its settings from the launching intent, then starts
 * playback once the player's service binding is emitted, fetching the broadcast by site and
 * broadcast id when none was passed. Orientation drives the layout: portrait shows the Compose
 * areas with a 16:9 player, and landscape hides them and the system bars. Player UI presses come
 * in through onUIElementPressed and are routed to playback controls, orientation changes,
 * picture-in-picture or one of several reused bottom sheets. When content completes, a 60-second
 * timer closes the activity unless playback starts again. A receiver registered from onResume to
 * onStop lets other components close or resume the player.
 */
package com.brivaza.bfandroid.ui.activity

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Rational
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.brivaza.bfandroid.R
import com.brivaza.bfandroid.databinding.ActivityComposePlayerBinding
import com.brivaza.bfandroid.ui.fragment.MenuBottomSheetFragment
import com.brivaza.bfandroid.ui.fragment.ToggleMenuBottomSheetFragment
import com.brivaza.bfcommon.BFApplication
import com.brivaza.bfcommon.BootStrapConfig
import com.brivaza.bfcommon.ConfigType
import com.brivaza.bfcommon.PlayerServiceConnection
import com.brivaza.bfcompose.working.team1SportsColors
import com.brivaza.bfsdk.AmazonQuirks
import com.brivaza.bfsdk.BFCache
import com.brivaza.bfsdk.clientapi.BFClient
import com.brivaza.bfsdk.clientapi.interfaces.fetchAppConfigAsync
import com.brivaza.bfsdk.clientapi.interfaces.fetchBroadcastsAsync
import com.brivaza.bfsdk.clientapi.request.BroadcastRequest
import com.brivaza.bfsdk.models.api.BFBroadcast
import com.brivaza.bfsdk.models.appconfig.BFAppConfig
import com.brivaza.bfsdk.models.enums.MediaType
import com.brivaza.bfsdk.models.enums.PlaybackState
import com.brivaza.bfsdk.models.general.BFSerializable
import com.brivaza.bfsdk.player.BFPlayer
import com.brivaza.bfsdk.player.BFPlayerUIFragment
import com.brivaza.bfsdk.player.PlayerState
import com.brivaza.bfsdk.player.bottomsheets.FeatureToggleBottomSheetViewModel
import com.brivaza.bfsdk.player.bottomsheets.PlaybackSpeedBottomSheetViewModel
import com.brivaza.bfsdk.player.bottomsheets.PlayerOptionsBottomSheetViewModelImpl
import com.brivaza.bfsdk.player.bottomsheets.TrackSelectionBottomSheetViewModel
import com.brivaza.bfsdk.player.listeners.StateChangeListener
import com.brivaza.bfsdk.player.ui.PlayerViewModelValueID
import com.brivaza.bfsdk.player.ui.UIElement
import com.brivaza.bfsdk.player.ui.viewmodel.PlayerTrackMenuOptions
import com.brivaza.bfsdk.player.ui.viewmodel.PlayerUIViewModel
import com.brivaza.bfsdk.viewmodels.content.ContentViewModelKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.serialization.decodeFromString

class ComposePlayerActivity : FragmentActivity() {

    /**
     * Companion vars are static, so their values outlive a single activity instance; onResume
     * resets isPictureInPictureEnabled to false each time, and onPlayerFinishedTimeOut resets
     * allowBackgrounding.
     */
    companion object {
        /**
         * One of the three conditions that isCastingAllowed ANDs together.
         */
        var isCastingAllowedFromRootAppConfig: Boolean = false
        var isPlaying = false
        var allowBackgrounding = false
        var isPictureInPictureEnabled = false
        /**
         * Intent extra keys; SITE_ID_KEY and BROADCAST_ID_KEY carry ids as strings, which
         * startPlayerFromNotification parses to Long.
         */
        const val SITE_ID_KEY = "site_id"
        const val BROADCAST_ID_KEY = "broadcast_id"
        const val BROADCAST_KEY = "broadcast_key"
        const val OVERRIDE_URL_KEY = "override_url_key"
        const val AUDIO_ONLY_KEY = "audio_only_key"
        /**
         * Intent actions handled by PlayerActivityBroadcastReceiver: close saves position 0 and
         * finishes, resume calls play.
         */
        const val ACTION_RESUME_PLAYER = "action_resume_player"
        const val ACTION_CLOSE_PLAYER = "action_close_player"
    }

    /**
     * Re-read from the player on every access and may be null, so every post below uses a safe
     * call and is skipped when no view model exists.
     */
    private val playerUiViewModel: PlayerUIViewModel?
        get() = player.getPlayerUIViewModel()

    /**
     * Filled from intent extras in onCreate and set to empty strings when the extras are absent.
     */
    lateinit var primaryThemeColor: String
    lateinit var secondaryThemeColor: String

    lateinit var binding: ActivityComposePlayerBinding
        private set
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered, so onStop is
     * only harmful if it runs without a matching onResume.
     */
    private var broadcastReceiverRegistered: Boolean = false
    private var key: ContentViewModelKey? = null
    private var overrideUrl: String? = null
    private var isCastingAllowedInCurrentAppConfig: Boolean = false
    /**
     * Set to true by finishPlaying, both on content completion and on a close request.
     */
    private var wasFinished: Boolean = false

    /**
     * Each sheet fragment is created once and reused; its viewModel is replaced just before every
     * show, so each open reflects the state at press time.
     */
    val optionsBottomSheet = MenuBottomSheetFragment()
    val closedCaptionBottomSheet = ToggleMenuBottomSheetFragment()
    val VideoQualityBottomSheet = ToggleMenuBottomSheetFragment()
    val playbackSpeedBottomSheet = ToggleMenuBottomSheetFragment()
    val pipBottomSheet = ToggleMenuBottomSheetFragment()
    val playInBackgroundBottomSheet = ToggleMenuBottomSheetFragment()

    /**
     * Compose state, so composables that read it recompose when fetchBroadcast fills it in;
     * whether it is null decides in the binding observer between attaching directly and fetching
     * first.
     */
    internal val broadcast: MutableState<BFBroadcast?> = mutableStateOf(null)

    internal lateinit var player: BFPlayer
    private var playerTimeOutRunnable: Runnable? = null
    /**
     * Main-looper handler, so the timeout runnable runs on the UI thread where finish() is called.
     */
    private val playerTimeOutHandler = Handler(Looper.getMainLooper()) { false }
    /**
     * Milliseconds, so 60000 gives 60 seconds between content completing and the activity closing.
     */
    private val timeOutTime: Long = 60000

    private val stateChangeListener: StateChangeListener =
        object : StateChangeListener {

            // Completion of content starts the close timer and any playing state cancels it; for
            // example, if content ends and the user replays it 20 seconds later, the timer is
            // disposed and the activity stays open.
            override fun onStateChange(previousState: PlayerState, currentState: PlayerState) {

                // Both conditions are required, so completion of a state whose media type is not
                // Content does not start the close timer.
                if (
                    currentState.getPlaybackState() == PlaybackState.Complete
                    && currentState.getMediaType() == MediaType.Content
                ) {
                    finishPlaying()
                }

                if (currentState.isCurrentlyPlaying()) {
                    disposePlayerTimeOutTimer()
                } else {
                    isPortrait()
                }

            }

        }

    /**
     * Holds a reference to this activity and is registered only between onResume and onStop.
     */
    private val broadcastReceiver = PlayerActivityBroadcastReceiver(this)

    private val intentFilter = IntentFilter()

    /**
     * Starts as true, so on entering PiP before the options sheet was ever opened, onPause still
     * calls play.
     */
    private var wasPlayingBeforeOptionsOpened = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is inflated and set as content first, since findFragmentById below can only
        // find the player fragment after the layout containing it is in place.
        binding = ActivityComposePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.composeContainerHeader.setContent {
            PlayerHeader()
        }

        binding.composeContainerInfo.setContent {
            MaterialTheme(
                colors = team1SportsColors(),
            ) {
                PlayerContent(this).invoke()
            }
        }

        // The fragment with id player_fragment in the layout must be a BFPlayer; the unchecked
        // cast throws ClassCastException otherwise.
        player = supportFragmentManager.findFragmentById(R.id.player_fragment) as BFPlayer

        // An absent extra gives null; a present but malformed JSON string makes decodeFromString
        // throw during onCreate.
        key = intent.getStringExtra("ViewModelKey")?.let {
            BFSerializable.serializer.decodeFromString<ContentViewModelKey?>(it)
        }

        overrideUrl = intent.getStringExtra(OVERRIDE_URL_KEY)

        primaryThemeColor = intent.getStringExtra("primary_theme_color") ?: ""

        secondaryThemeColor =
            intent.getStringExtra("seconday_theme_color") ?: ""

        isCastingAllowedInCurrentAppConfig =
            intent.getBooleanExtra("CASTING_ENABLED_IN_CURRENT_APP_CONFIG_KEY", false)

        // When this extra is present, the binding observer attaches the player directly; when
        // absent, it calls startPlayer(null), which fetches the broadcast using ids from the
        // intent.
        broadcast.value =
            intent.getStringExtra(BROADCAST_KEY)?.let {
                BFSerializable.serializer.decodeFromString<BFBroadcast?>(it)
            }

        // The filter is filled here, before the first onResume registers the receiver with it.
        intentFilter.addAction(ACTION_RESUME_PLAYER)
        intentFilter.addAction(ACTION_CLOSE_PLAYER)

        binding.playerFragment.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View) {
                player.addStateChangeListener(stateChangeListener)
                player.bindToLifeCycle(lifecycle)

                val serviceBindingInfo = player.getServiceBindingInfoLiveData()

                // This fires on every binding emission, held by launchWhenResumed until the activity
                // is resumed. With a broadcast loaded, the first bound emission attaches the player
                // and stops the observing.
                serviceBindingInfo.observe(this@ComposePlayerActivity) { serviceInfo ->
                    this@ComposePlayerActivity.lifecycleScope.launchWhenResumed {
                        // Playback starts once the player service binding is available
                        if (serviceInfo != null) {
                            // The null branch goes the notification route, which reads the site
                            // and broadcast ids from this activity's intent.
                            if (broadcast.value != null) attachPlayer(this@ComposePlayerActivity, serviceInfo) else startPlayer(null)
                        }
                    }
                }

            }

            override fun onViewDetachedFromWindow(v: View) { }
        })

        // Sizes the status bar spacer to the system status bar height; onConfigurationChanged
        // repeats this, since that height can differ between orientations.
        binding.statusBar.layoutParams.apply {
            height = BFApplication.getStatusBarHeight(BFApplication.applicationContext().resources)
        }
    }

    /**
     * super.onBackPressed finishes the activity by default; onPlayerFinishedTimeOut then also
     * clears allowBackgrounding and unbinds the player service.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        onPlayerFinishedTimeOut()
    }

    /**
     * Rotating to landscape, for example, hides the bars, posts true for IsInFullScreen and
     * HasEscapeButton, hides the header, info and status bar views, and makes the player fill the
     * screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        adjustFullScreen(newConfig)

        binding.statusBar.layoutParams.apply {
            height = BFApplication.getStatusBarHeight(BFApplication.applicationContext().resources)
        }

        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        playerUiViewModel?.postValue(PlayerViewModelValueID.IsInFullScreen.ordinal, isLandscape)
        playerUiViewModel?.postValue(PlayerViewModelValueID.HasEscapeButton.ordinal, isLandscape)

        if (isLandscape) {
            // This sets the flag directly; below R, updateSystemUI then replaces it with the full
            // immersive flag set.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        updateSystemUI(isLandscape)
        updateContentUI(!isLandscape)
    }

    /**
     * Each resume registers the receiver, reapplies the bar state, gives the player the shared
     * service connection and pushes the current backgrounding and casting permissions to the
     * service and the UI.
     */
    override fun onResume() {
        super.onResume()
        registerBroadcastReceiver()

        val newConfig = resources.configuration

        adjustFullScreen(newConfig)
        
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        player.setService(PlayerServiceConnection.getConnection())
        isPictureInPictureEnabled = false
        PlayerServiceConnection.getConnection().setAllowBackgrounding(canPlayInBackground())
        PlayerServiceConnection.getConnection().setAllowCasting(isCastingAllowed())
        playerUiViewModel?.postValue(PlayerViewModelValueID.HasCasting.ordinal, isCastingAllowed())

        updateContentUI(!isLandscape)
    }

    /**
     * Entering PiP pauses the activity; if playback was running before the options sheet opened
     * (true by default), play is called so that video continues in the PiP window.
     */
    override fun onPause() {
        super.onPause()

        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            isInPictureInPictureMode
        ) {
            if (wasPlayingBeforeOptionsOpened) {
                player.getPlayerControls()?.play()
            }
        }
    }

    /**
     * Close and resume broadcasts are therefore delivered from onResume until onStop, which
     * includes time spent paused, such as in PiP.
     */
    override fun onStop() {
        super.onStop()
        unregisterBroadcastReceiver()
    }

    override fun onDestroy() {
        // The pending close is cancelled, and the lifecycle detached and the service unbound, before
        // super.onDestroy.
        disposePlayerTimeOutTimer()
        PlayerServiceConnection.getConnection().removeFromLifeCycle(lifecycle)
        PlayerServiceConnection.unBind(applicationContext)

        super.onDestroy()
        // Releases the keep-screen-on flag that startBroadcast added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Hides the player controls overlay on every PiP change, both entering and leaving, and tells
     * the player the new mode.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        playerUiViewModel?.postValue(PlayerViewModelValueID.IsUIVisible.ordinal, false)
        player.setIsInPictureInPicture(isInPictureInPictureMode)
    }

    /**
     * Reapplies the bar state when focus returns, so bars hidden in landscape are hidden again
     * after another window, such as a bottom sheet dialog, closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            val newConfig = resources.configuration
            adjustFullScreen(newConfig)
        }
    }

    /**
     * Keys go to the player only while its view has focus; its return value reports whether the
     * event was consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (player.getView()?.hasFocus() == true) {
            return player.dispatchKeyEvent(event)
        }

        return super.dispatchKeyEvent(event)
    }

    internal fun startPlayer(broadcast: BFBroadcast?) {

        if (broadcast != null) {
            startPlayerFromBroadcast(broadcast)
        } else {
            startPlayerFromNotification()
        }
    }

    /**
     * Each step returns silently on failure: no root config, a site id or broadcast id that is
     * missing or not a number (for example "abc" gives null from toLongOrNull), or no broadcast.
     * launchWhenResumed suspends the block while the activity is not resumed.
     */
    private fun startPlayerFromNotification() {

        lifecycleScope.launchWhenResumed {
            val client = BFClient(null, this@ComposePlayerActivity)
            val configType = BootStrapConfig.getConfigType()
            val url = BootStrapConfig.getAppConfigURL(configType, applicationContext)

            val config = fetchRootAppConfigDomain(url, client) ?: return@launchWhenResumed

            val siteId = intent.getStringExtra(SITE_ID_KEY)?.toLongOrNull() ?: return@launchWhenResumed
            val broadcastId = intent.getStringExtra(BROADCAST_ID_KEY)?.toLongOrNull() ?: return@launchWhenResumed
            // Broadcasts are fetched from the domain given by the root config's vCloud section.
            val baseUrl = config.vCloud.domain

            val broadcast = fetchBroadcast(siteId, broadcastId, baseUrl) ?: return@launchWhenResumed

            startBroadcast(broadcast)
        }

    }

    private fun startPlayerFromBroadcast(broadcast: BFBroadcast) {
        startBroadcast(broadcast)
    }

    /**
     * Keeps the screen on for the rest of the activity, since only onDestroy clears the flag; then
     * it posts the UI capabilities and starts playback, using overrideUrl when the intent supplied
     * one.
     */
    private fun startBroadcast(broadcast: BFBroadcast) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        playerUiViewModel?.postValue(PlayerViewModelValueID.HasClosedCaptions.ordinal, true)
        playerUiViewModel?.postValue(PlayerViewModelValueID.HasClosedCaptions.ordinal, true)
        playerUiViewModel?.postValue(PlayerViewModelValueID.HasCasting.ordinal, isCastingAllowed())
        playerUiViewModel?.postValue(PlayerViewModelValueID.IsPosterVisible.ordinal, true)

        player.startBroadcast(broadcast, overrideUrl)
    }

    /**
     * Called by the receiver on ACTION_RESUME_PLAYER; does nothing if the player has no controls.
     */
    private fun resumePlayer() {
        player.getPlayerControls()?.play()
    }

    // Follows app config overrides and redirects until the root config is reached
    private suspend fun fetchRootAppConfigDomain(url: String, client: BFClient): BFAppConfig? {
        // Any exception from the fetch becomes null, and the whole chain then returns null.
        val config = runCatching { client.fetchAppConfigAsync(url) }.getOrNull() ?: return null

        // A platform override URL takes precedence and the lookup restarts from it.
        val appConfigOverride = config.getAppConfigOverride("android")
        if (appConfigOverride != null) return fetchRootAppConfigDomain(appConfigOverride, client)

        val meetsOverride = config.meetsVersionOverride(310401003, "android")
        if (meetsOverride) {
            val nextUrl = BootStrapConfig.getAppConfigURL(ConfigType.Redirect, applicationContext)

            // Comparing to the current URL stops the redirect branch from fetching the same
            // redirect URL again and again.
            if (nextUrl != url) {
                return fetchRootAppConfigDomain(nextUrl, client)
            }

        }

        return config
    }

    /**
     * Stores seek position 0 for the broadcast, so a later playback of it starts from the
     * beginning, then schedules the close.
     */
    private fun finishPlaying() {
        wasFinished = true

        broadcast.value?.let { broadcast ->
            BFCache.saveBroadcastSeekPosition(applicationContext, 0, broadcast.id, BFApplication.getDomain())
        }

        startPlayerTimeOutTimer()
    }

    private fun startPlayerTimeOutTimer() {
        // Replaces a pending close, so that playing again leaves none pending.
        disposePlayerTimeOutTimer()
        playerTimeOutRunnable = Runnable {
            onPlayerFinishedTimeOut()
        }
        // Non-null here, since it was assigned just above on the same thread.
        playerTimeOutHandler.postDelayed(playerTimeOutRunnable!!, timeOutTime)
    }

    /**
     * Removing the pending runnable and nulling the field makes repeated calls harmless.
     */
    private fun disposePlayerTimeOutTimer() {
        playerTimeOutRunnable?.let {
            playerTimeOutHandler.removeCallbacks(it)
        }
        playerTimeOutRunnable = null
    }

    /**
     * Reached from the 60-second timer and from the back button.
     */
    private fun onPlayerFinishedTimeOut() {
        allowBackgrounding = false
        PlayerServiceConnection.unBind(applicationContext)
        finish()
    }

    /**
     * Reads the display rotation, not the configuration: rotations 0 and 180 count as portrait, 90
     * and 270 do not, and a null display gives false.
     */
    private fun isPortrait(): Boolean {
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.rotation
        } else {
            windowManager?.defaultDisplay?.rotation
        }
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
    }

    // Starts playback of the fetched broadcast itself; the caller always receives null
    private suspend fun fetchBroadcast(siteId: Long, broadcastID: Long, domain: String): BFBroadcast? {
        // Requests at most one broadcast, matching both the given site and the given broadcast id.
        val request = BroadcastRequest(limit = 1, siteIds = arrayListOf(siteId), broadcastId = broadcastID)

        runCatching { BFClient(null, this).fetchBroadcastsAsync(request, domain) }
            .onSuccess { result ->
                val broadcast = result.broadcasts.firstOrNull()

                if (broadcast != null) {
                    this.broadcast.value = broadcast
                    // Attaches at once only if binding info has already been emitted; otherwise
                    // the observer in onCreate attaches on the next emission, now that
                    // broadcast.value is non-null.
                    player.getServiceBindingInfoLiveData().value?.let { attachPlayer(this, it) }
                } else {
                    BFApplication.showAlert(supportFragmentManager, "Alert", "No broadcast returned for play back.")
                }

            }
            .onFailure {
                BFApplication.showAlert(supportFragmentManager, "Alert", "Failed to get broadcast.")
            }

        return null
    }

    /**
     * A name that UIElement.valueOf rejects returns early, so neither the UI fragment nor the
     * service hears of it.
     */
    internal fun onUIElementPressed(name: String?) {
        val element = try {
            UIElement.valueOf(name ?: "")
        } catch (e: Exception) {
            null
        } ?: return

        when (element) {
            UIElement.ClosedCaptions -> onCCPressed()
            UIElement.Options -> onOptionPressed()
            // Toggles the orientation: while portrait, isPortrait is true, so
            // changeOrientation(false) requests landscape, and the reverse happens while
            // landscape.
            UIElement.FullScreen -> changeOrientation(!isPortrait())
            UIElement.Casting -> onCastingPressed()
            UIElement.PlayPause -> {
                player.getPlayerControls()?.let {
                    if (it.isPlaying) {
                        it.pause()
                    } else {
                        it.play()
                    }
                }
            }
            UIElement.Play -> {
                player.getPlayerControls()?.play()
            }
            UIElement.Pause -> {
                player.getPlayerControls()?.pause()
            }
            UIElement.Rewind -> {
                player.getPlayerControls()?.rewind()
            }
            UIElement.Forward -> {
                player.getPlayerControls()?.fastForward()
            }
            UIElement.PictureInPicture -> { minimize() }
            UIElement.SeekPrevious -> {
                player.getPlayerControls()?.seekToBeginning()
            }
            UIElement.Live -> {
                player.getPlayerControls()?.seekToLive()
            }
            // Escape always requests portrait, which leaves full screen.
            UIElement.Escape -> { changeOrientation(true) }
            else -> {
            }
        }

        // After every handled press, the raw name is forwarded to the UI fragment and
        // backgrounding is recomputed, since casting or allowBackgrounding may have changed.
        val playerUIFragment: BFPlayerUIFragment? = player.getPlayerUIFragment()
        playerUIFragment?.onUIElementInteraction(name)

        PlayerServiceConnection.getConnection().setAllowBackgrounding(canPlayInBackground())
    }

    /**
     * Setting requestedOrientation locks the activity to that orientation until it is set again.
     */
    private fun changeOrientation(toPortrait: Boolean) {
        requestedOrientation =
            if (toPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Records whether playback was running and pauses it, so closing the sheet resumes only what
     * the sheet itself paused.
     */
    private fun onOptionPressed() {
        wasPlayingBeforeOptionsOpened = player.getPlayerControls()?.isPlaying ?: false
        player.getPlayerControls()?.pause()

        val dialog = optionsBottomSheet.dialog as? BottomSheetDialog
        // dialog is null while the sheet is not showing (DialogFragment drops it on dismissal), so
        // no peek height is set here. The same holds for the other sheets.
        dialog?.behavior?.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO, true)

        // The picture-in-picture entry is passed as null when the device lacks the feature.
        val viewModel = PlayerOptionsBottomSheetViewModelImpl(
            onVideoQualityPressed = VideoQualityAction(this),
            onPlaybackSpeedPressed = PlaybackSpeedAction(this),
            onClosedCaptionsPressed = CcPressedAction(this),
            onPictureInPicturePressed = if (isPipFeatureAvailable()) PipAction(this) else null,
            onPlayInBackgroundPressed = PlayInBackgroundAction(this),
        )

        // Assigned on every open, replacing any earlier callback on the reused fragment.
        optionsBottomSheet.onDismiss = { tryResumePlayWhenOptionsClosed() }

        optionsBottomSheet.viewModel = viewModel
        optionsBottomSheet.show(
            supportFragmentManager,
            MenuBottomSheetFragment.TAG,
        )
    }

    internal fun onVideoQualityPressed() {
        val dialog = VideoQualityBottomSheet.dialog as? BottomSheetDialog
        dialog?.behavior?.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO, true)
        
        // A snapshot of the LiveData at press time; it is null if nothing has been emitted, and
        // later track changes do not update this sheet.
        val videoQualityTracks = player.getVideoQualityTrackViewModelLiveData().value
        
        // The track menu offers the Off and Auto options, and the passed lambda dismisses this
        // sheet.
        val viewModel = TrackSelectionBottomSheetViewModel(videoQualityTracks, {VideoQualityBottomSheet.dismiss()}, options = PlayerTrackMenuOptions(listOf(PlayerTrackMenuOptions.Option.Off, PlayerTrackMenuOptions.Option.Auto)), title = "Audio Only")

        VideoQualityBottomSheet.viewModel = viewModel
        VideoQualityBottomSheet.show(
            supportFragmentManager,
            ToggleMenuBottomSheetFragment.TAG,
        )
    }

    internal fun onCCPressed() {

        val dialog = closedCaptionBottomSheet.dialog as? BottomSheetDialog
        dialog?.behavior?.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO, true)
        
        // Same snapshot rule as video quality: the caption tracks are taken as the LiveData holds
        // them when the sheet opens.
        val ccTracks = player.getClosedCaptionTrackViewModelLiveData().value
        
        val viewModel = TrackSelectionBottomSheetViewModel(ccTracks, {closedCaptionBottomSheet.dismiss()})

        closedCaptionBottomSheet.viewModel = viewModel
        closedCaptionBottomSheet.show(
            supportFragmentManager,
            ToggleMenuBottomSheetFragment.TAG,
        )
    }

    internal fun onPlaybackSpeedPressed() {
        val dialog = playbackSpeedBottomSheet.dialog as? BottomSheetDialog
        dialog?.behavior?.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO, true)
        
        // Wraps the player's speed view model; the lambda dismisses the speed sheet.
        val viewModel = PlaybackSpeedBottomSheetViewModel(
            player.getPlaybackSpeedViewModel(),
            { playbackSpeedBottomSheet.dismiss() }
        )

        playbackSpeedBottomSheet.viewModel = viewModel
        playbackSpeedBottomSheet.show(
            supportFragmentManager,
            ToggleMenuBottomSheetFragment.TAG,
        )
    }

    /**
     * The toggle state is the static isPictureInPictureEnabled; on dismissal, if it is on, the
     * options sheet closes, the activity enters PiP and playback resumes. The options sheet is
     * closed in both cases, which also runs its resume-on-dismiss callback.
     */
    internal fun onPiPPressed() {

        val dialog = pipBottomSheet.dialog as? BottomSheetDialog
        dialog?.behavior?.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO, true)

        val viewModel = FeatureToggleBottomSheetViewModel(
            title = "Enter Picture-in-Picture",
            isOn = isPictureInPictureEnabled,
            onToggle = PipToggle,
            onDismiss = {
                pipBottomSheet.dismiss()

                if (isPictureInPictureEnabled) {
                    optionsBottomSheet.dismiss()
                    minimize()
                    player.getPlayerControls()?.play()
                }

                optionsBottomSheet.dismiss()
            },
        )

        pipBottomSheet.viewModel = viewModel
        pipBottomSheet.show(
            supportFragmentManager,
            ToggleMenuBottomSheetFragment.TAG,
        )
    }

    internal fun onPlayInBackgroundPressed() {

        val dialog = playInBackgroundBottomSheet.dialog as? BottomSheetDialog
        dialog?.behavior?.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO, true)

        // Shows the static allowBackgrounding as the initial switch state.
        val viewModel = FeatureToggleBottomSheetViewModel(
            title = "Play in background",
            isOn = allowBackgrounding,
            onToggle = BackgroundingToggle,
            onDismiss = {
                playInBackgroundBottomSheet.dismiss()
            },
        )

        playInBackgroundBottomSheet.viewModel = viewModel
        playInBackgroundBottomSheet.show(
            supportFragmentManager,
            ToggleMenuBottomSheetFragment.TAG,
        )
    }

    /**
     * Casting only recomputes whether the service may keep playing in the background;
     * canPlayInBackground is true while casting.
     */
    private fun onCastingPressed() {
        PlayerServiceConnection.getConnection().setAllowBackgrounding(canPlayInBackground())
    }

    /**
     * True when the player is casting or backgrounding is allowed; either is enough.
     */
    private fun canPlayInBackground() = player.isCasting() || allowBackgrounding

    /**
     * Returns null below Android O. Otherwise it builds 16:9 params whose source hint is the
     * player view's visible bounds on screen (an empty rect when the view is null), and also sets
     * them on the activity as a side effect.
     */
    private fun updatePictureInPictureParams(): PictureInPictureParams? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null

        val aspectRatio = Rational(16, 9)

        val sourceRect = Rect()
        player.getView()?.getGlobalVisibleRect(sourceRect)

        val pipParams = PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio)
            .setSourceRectHint(sourceRect)

        // From Android S, auto-enter follows isPictureInPictureEnabled, so leaving the app can
        // enter PiP without a press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pipParams.setAutoEnterEnabled(isPictureInPictureEnabled)
                .setSeamlessResizeEnabled(false)
        }

        return pipParams.build().also { setPictureInPictureParams(it) }
    }

    private fun minimize() {
        if (!isPipFeatureAvailable()) return

        // The player is marked as in PiP before the mode request; onPictureInPictureModeChanged
        // later sets it again from the actual mode.
        player.setIsInPictureInPicture(true)
        val params = updatePictureInPictureParams()
        params?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) enterPictureInPictureMode(it) }
    }

    /**
     * Requires Android O or later and the picture-in-picture system feature.
     */
    private fun isPipFeatureAvailable(): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            false
        } else {
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        }

    private fun adjustFullScreen(newConfig: Configuration) {

        val windowInsetsController = ViewCompat.getWindowInsetsController(window.decorView)

        // Hidden bars can be revealed for a moment by a swipe and then hide again.
        windowInsetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            windowInsetsController?.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * In portrait, the player height is width × 9 / 16 in integer math; a 1080 px wide window
     * gives 607 px. In landscape, both dimensions fill the parent, and the portrait branch later
     * sets only the height.
     */
    private fun updateContentUI(isPortrait: Boolean) {
        val portraitVisibility = if (isPortrait) View.VISIBLE else View.GONE

        binding.composeContainerHeader.visibility = portraitVisibility
        binding.composeContainerInfo.visibility = portraitVisibility
        binding.statusBar.visibility = portraitVisibility

        if (isPortrait) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R, the width comes from the window's current bounds; earlier
                // versions read the real display width.
                windowManager.currentWindowMetrics.apply {
                    binding.playerHolder.layoutParams.height = bounds.width() * 9 / 16
                }
            } else {
                val displayMetrics = DisplayMetrics()
                windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
                val widthPx = displayMetrics.widthPixels

                binding.playerHolder.layoutParams.height = widthPx * 9 / 16
            }
        } else {
            binding.playerHolder.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.playerHolder.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Casting needs all three: allowed by the intent's app config, allowed by the root config, and
     * not an Amazon device.
     */
    private fun isCastingAllowed(): Boolean {
        return isCastingAllowedInCurrentAppConfig && isCastingAllowedFromRootAppConfig && !AmazonQuirks.isAmazonDevice()
    }

    /**
     * In landscape, R and later call setDecorFitsSystemWindows(true); earlier versions apply
     * immersive sticky flags that hide both bars, while portrait keeps only LAYOUT_STABLE.
     */
    private fun updateSystemUI(shouldHide: Boolean) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.setDecorFitsSystemWindows(shouldHide)
        } else {
            val flags = if (shouldHide) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            window?.decorView?.systemUiVisibility = flags
        }
    }

    private fun closePlayer() {
        // This saves position 0 before finishing; onDestroy cancels the timeout it schedules.
        finishPlaying()
        finish()
    }

    private fun tryResumePlayWhenOptionsClosed() {
        if (wasPlayingBeforeOptionsOpened) {
            player.getPlayerControls()?.play()
        }
    }

    /**
     * A nested, not inner, class, so it holds the activity explicitly; being declared inside the
     * activity lets it call the private closePlayer and resumePlayer.
     */
    class PlayerActivityBroadcastReceiver(private val playerActivity: ComposePlayerActivity) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            when(intent.action) {
                ACTION_CLOSE_PLAYER -> playerActivity.closePlayer()
                ACTION_RESUME_PLAYER -> playerActivity.resumePlayer()
            }

        }

    }

    private fun registerBroadcastReceiver() {
        // Called on every onResume; the flag records it for the check in
        // unregisterBroadcastReceiver.
        registerReceiver(broadcastReceiver, intentFilter)
        broadcastReceiverRegistered = true
    }

    private fun unregisterBroadcastReceiver() {
        if (!broadcastReceiverRegistered) {
            return
        }

        unregisterReceiver(broadcastReceiver)
        broadcastReceiverRegistered = false
    }

}
