/*
 * Serves as the launch screen. It applies the saved language, makes sure storage permission is
 * granted, and then either opens MainActivity at once or shows a full-screen splash. The splash
 * creates the app folders on an IO thread, waits a delay chosen from SplashAdManager, then may
 * show an ad before MainActivity takes over and this activity finishes. ToggleState gates the ads:
 * while it is enabled, shouldShowAds is false and no ad is loaded or shown.
 */
package statussaver.statussaverforwhatsapp.statusdownloader

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.Window
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import statussaver.statussaverforwhatsapp.statusdownloader.ads.SplashAdManager
import statussaver.statussaverforwhatsapp.statusdownloader.models.ToggleState
import statussaver.statussaverforwhatsapp.statusdownloader.util.DarkModeHelper
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager
import statussaver.statussaverforwhatsapp.statusdownloader.util.PermissionHelper
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore
import statussaver.statussaverforwhatsapp.statusdownloader.util.FileExtKt.createDirectories
import java.io.File

class StartActivity : BaseActivity(), CoroutineScope by MainScope() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = this

        // Uses the stored "langage_index" value, or -1 when none is saved. attachBaseContext reads
        // the same key earlier, before onCreate runs.
        LanguageManager.setLanguage(context, PrefsStore.readIntOrDefault(context, "langage_index", -1))

        // A new user gets ToggleState enabled, so this launch skips ads and lets showAdAndStartApp
        // copy the dark-mode setting into PrefsStore.
        if (PrefsStore.isNewUser(context)) {
            ToggleState.setEnabled(true)
        }

        setContentView(R.layout.activity_start)

        // Without permission the flow stops here. onRequestPermissionsResult resumes it for
        // request code 10001, or closes the screen.
        if (!PermissionHelper.instance.hasStoragePermission(context)) {
            PermissionHelper.instance.requestStoragePermission(this, 10001)
        } else {
            showAdOrStartApp()
        }
    }

    private fun showAdOrStartApp() {
        val context = this
        // When the splash is not allowed, MainActivity opens directly, skipping folder creation
        // and the delay.
        if (SplashAdManager.getInstance().isSplashAllowed(context)) {
            // Full screen splash without a title bar
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }

            // Three cases pick the wait. If ads are off or not allowed, it waits SplashAdManager's
            // stop time. If an ad is already ready, it waits 1000 ms. Otherwise loading starts and
            // the stop-time wait follows.
            if (!shouldShowAds() || !SplashAdManager.getInstance().isAdAllowed(context)) {
                showAdAndStartApp(SplashAdManager.getInstance().getStopTime(context).toLong())
            } else if (SplashAdManager.getInstance().isAdReady(context)) {
                showAdAndStartApp(1000)
            } else {
                SplashAdManager.getInstance().loadAd(this@StartActivity)
                showAdAndStartApp(SplashAdManager.getInstance().getStopTime(context).toLong())
            }
        } else {
            startMainActivity()
        }
    }

    private fun showAdAndStartApp(delay: Long) {
        // Creates the app folders in the background, waits, then opens the main screen
        launch {
            withContext(Dispatchers.IO) {
                createAppDirectories()
            }

            delay(delay)

            if (ToggleState.isEnabled() && DarkModeHelper.isDarkModeEnabled(this@StartActivity)) {
                PrefsStore.setDarkTheme(this@StartActivity, true)
            }

            // The ad checks are made again after the delay, because readiness can differ from when
            // the wait was chosen. MainActivity is started before showAd is called with this
            // activity.
            if (shouldShowAds() && SplashAdManager.getInstance().isAdAllowed(this@StartActivity)) {
                if (SplashAdManager.getInstance().shouldShow(this@StartActivity) && SplashAdManager.getInstance().isAdReady(this@StartActivity)) {
                    startMainActivity()
                    SplashAdManager.getInstance().showAd(this@StartActivity)
                } else {
                    startMainActivity()
                }
            } else {
                startMainActivity()
            }
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this@StartActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Creates the image cache, media cache and saved-files folders from AppKeys paths. It is
     * called only from the IO block in showAdAndStartApp.
     */
    private fun createAppDirectories() {
        val imageCacheDirectory = File(AppKeys.instance.imageCacheDirPath)
        val mediaCacheDirPath = AppKeys.instance.mediaCacheDirPath

        val savedDirectory = File(AppKeys.instance.appDirPath)

        createDirectories(imageCacheDirectory)
        createDirectories(File(mediaCacheDirPath))
        createDirectories(savedDirectory)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 10001 is handled here. An empty grantResults array counts as a denial,
        // so the screen finishes without opening MainActivity.
        if (requestCode == 10001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showAdOrStartApp()
            } else {
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Ads are shown only while ToggleState is disabled.
     */
    private fun shouldShowAds(): Boolean {
        return !ToggleState.isEnabled()
    }

    /**
     * Runs before onCreate and wraps the base context in one localized to the saved language
     * index, so resources load in that language.
     */
    override fun attachBaseContext(base: Context) {
        val lang = PrefsStore.readIntOrDefault(base, "langage_index", -1)
        super.attachBaseContext(LanguageManager.createLocalizedContext(base, lang))
    }
}
