/*
 * Plays the inherited list of video paths in one ExoPlayer, starting at the inherited position. It
 * takes audio focus only when other music is already playing. The player plays on resume, pauses
 * on pause, and is released on destroy, when any focus is given back. Deleting removes the current
 * file, then its media source and path at the same index, so player window indexes keep matching
 * filePaths. The action bar follows the visibility of the player controls.
 */
package statussaver.statussaverforwhatsapp.statusdownloader

import android.graphics.Color
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import statussaver.statussaverforwhatsapp.statusdownloader.models.DeleteResult
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager
import java.io.File

/**
 * Plays every path in filePaths as one playlist, starting at position.
 */
class VideoDetailActivity : BaseViewerActivity() {
    /**
     * Created and prepared in setupViews. All lifecycle and delete methods assume setupViews has
     * already run.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var mediaSource: ConcatenatingMediaSource
    private lateinit var audioManager: AudioManager
    /**
     * Set only on API 26 and above, and only when music was active at setup. While it is null,
     * onDestroy has no request to abandon.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    override fun getLayoutId(): Int {
        return R.layout.vimo_act
    }

    override fun setupViews() {
        audioManager = this.getSystemService(AUDIO_SERVICE) as AudioManager
        val isMusicActive = audioManager.isMusicActive

        // Take the audio focus when other audio is playing
        if (isMusicActive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Requests AUDIOFOCUS_GAIN with no focus-change listener. The request object is
                // kept so onDestroy can abandon the same request.
                val playbackAttributes = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .build()
                audioManager.requestAudioFocus(playbackAttributes)
                audioFocusRequest = playbackAttributes

            } else {
                // Before API 26 the request uses STREAM_MUSIC and a null listener.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            }
        }

        val defaultTimeBar = findViewById<DefaultTimeBar>(R.id.exo_progress)
        // Unplayed and buffered parts of the time bar both show as white.
        defaultTimeBar.setUnplayedColor(Color.WHITE)
        defaultTimeBar.setBufferedColor(Color.WHITE)
        val defaultTrackSelector = DefaultTrackSelector()
        val defaultLoadControl = DefaultLoadControl()
        val defaultRenderersFactory = DefaultRenderersFactory(this)

        mediaSource = ConcatenatingMediaSource()
        // One child source per path, in list order, so a player window index equals the index in
        // filePaths.
        for (position in filePaths.indices) {
            mediaSource.addMediaSource(buildMediaSource(Uri.fromFile(File(filePaths[position]))))
        }

        // Uses a default track selector, load control and renderers, then prepares the whole
        // concatenated playlist at once.
        player = ExoPlayerFactory.newSimpleInstance(this, defaultRenderersFactory, defaultTrackSelector, defaultLoadControl)
        player.prepare(mediaSource)
        // Starts the item at position from position 0.
        player.seekTo(position, 0)

        player.setPlayWhenReady(true)
        val simpleExoPlayerView = findViewById<PlayerView>(R.id.player)
        simpleExoPlayerView.setPlayer(player)
        simpleExoPlayerView.setKeepScreenOn(true)
        simpleExoPlayerView.requestFocus()
        // The action bar starts hidden and appears only while the controls are visible.
        supportActionBar?.hide()

        // The action bar is shown and hidden together with the player controls
        simpleExoPlayerView.setControllerVisibilityListener(object : PlayerControlView.VisibilityListener {
            override fun onVisibilityChange(visibility: Int) {
                if (visibility == View.VISIBLE) supportActionBar?.show()
                else supportActionBar?.hide()
            }
        })
    }

    override fun getCurrentIndex(): Int {
        // Valid as a filePaths index only while sources and paths stay aligned.
        return player.currentWindowIndex
    }

    /**
     * Marks the list changed so finishWithResult reports it. An empty list closes the screen. The
     * last remaining item is validated, possibly removed, then the screen closes. Otherwise the
     * current item is validated and possibly removed while the screen stays open.
     */
    override fun deleteStatus() {
        setResultNeeded(true)
        // The player's window index is copied into position, so the file, source and path removed
        // below share one index. For example, with three paths and window 1 showing, success
        // removes source 1 and path 1, leaving two aligned entries.
        val playerPosition = getCurrentIndex()
        position = playerPosition
        // With an empty list there is nothing to delete; the result is reported and the screen
        // closes.
        if (filePaths.size == 0) {
            finishWithResult()
            finish()
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else if (filePaths.size == 1 && position == filePaths.size - 1) {
            val deleteResult = StatusFileManager.deleteStatus(getFile(getCurrentIndex()))
            // The source and path are removed only on DeleteSuccess. Otherwise both lists stay
            // unchanged, and the toast shows the result's message resource.
            if (deleteResult is DeleteResult.DeleteSuccess) {
                mediaSource.removeMediaSource(position)
                filePaths.removeAt(position)
            }
            Toast.makeText(applicationContext, deleteResult.messageRes, Toast.LENGTH_SHORT).show()
            finishWithResult()
            finish()
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else {
            // With more than one item, the screen stays open and the player continues over the
            // remaining sources.
            val deleteResult = StatusFileManager.deleteStatus(getFile(getCurrentIndex()))
            if (deleteResult is DeleteResult.DeleteSuccess) {
                mediaSource.removeMediaSource(position)
                filePaths.removeAt(position)
            }
            Toast.makeText(applicationContext, deleteResult.messageRes, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Each file Uri is read through DefaultDataSourceFactory, using a user agent built from
     * "ExoPlayer". DefaultExtractorsFactory detects the container format.
     */
    private fun buildMediaSource(content: Uri): MediaSource {
        return ExtractorMediaSource.Factory(DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer")))
            .setExtractorsFactory(DefaultExtractorsFactory()).createMediaSource(content)
    }

    override fun onResume() {
        super.onResume()
        resumePlayer()
    }

    override fun onPause() {
        pausePlayer()
        super.onPause()
    }

    /**
     * super.onDestroy runs before the player is released and audio focus is abandoned.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        // Gives back the audio focus that setupViews may have taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, focus is abandoned only if a request was stored. Before API 26,
            // abandonAudioFocus(null) is called whether or not focus was requested.
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(null)
        }
    }

    private fun pausePlayer() {
        player.setPlayWhenReady(false)
    }

    private fun resumePlayer() {
        player.setPlayWhenReady(true)
    }

    /**
     * Stops playback, then releases the player's resources. The player cannot be used after this.
     */
    private fun releasePlayer() {
        player.stop()
        player.release()
    }
}
