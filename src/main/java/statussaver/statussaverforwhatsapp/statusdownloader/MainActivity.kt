/*
 * Hosts the main screen, where a navigation drawer picks which status folder is shown and a
 * three-page pager shows images, videos and saved items. The folder is held in the shared
 * companion path, which is set first from restored state, then from the launching intent's type
 * extra, then from drawer taps. When the folder changes, the two grid pages are told to reload.
 * Pages report through setBatchVisibility whether their batch action applies, and the options menu
 * is rebuilt from those flags and the current tab. An open selection on a page locks the drawer
 * closed until it ends.
 */
package statussaver.statussaverforwhatsapp.statusdownloader

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.support.design.widget.NavigationView
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import statussaver.statussaverforwhatsapp.statusdownloader.adapter.TabsPagerAdapter
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.StatusGridFragment
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.SavedFragment
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.SelectionModeListener
import statussaver.statussaverforwhatsapp.statusdownloader.service.NotificationService
import statussaver.statussaverforwhatsapp.statusdownloader.models.ToggleState
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore
import statussaver.statussaverforwhatsapp.statusdownloader.util.RatePromptHelper
import statussaver.statussaverforwhatsapp.statusdownloader.util.Share
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager
import statussaver.statussaverforwhatsapp.statusdownloader.util.TabLayoutAdjuster
import statussaver.statussaverforwhatsapp.statusdownloader.util.PackageCheckKt.isGbWhatsAppInstalled
import statussaver.statussaverforwhatsapp.statusdownloader.util.PackageCheckKt.isLbeParallelInstalled
import statussaver.statussaverforwhatsapp.statusdownloader.util.PackageCheckKt.isParallelSpaceInstalled
import statussaver.statussaverforwhatsapp.statusdownloader.util.PackageCheckKt.isWhatsAppBusinessInstalled
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare.openWhatsApp

/**
 * Acts as the callback target for its own pages: AdapterCallback brings setBatchVisibility and
 * SelectionModeListener brings onSelectionModeChanged.
 */
class MainActivity : BaseActivity(), AdapterCallback, SelectionModeListener {

    companion object {
        /**
         * It lives in the companion, so it is shared by every instance and lasts as long as the
         * process. It starts at the default status path and is then overwritten by restore, intent
         * extras and drawer choices.
         */
        var currentPath: String = AppKeys.instance.whatsAppPath
    }


    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    /**
     * Pager index: 0 images, 1 videos, 2 saved. The options menu reads it to decide which batch
     * action can show.
     */
    private var currentTab = 0
    private lateinit var viewPagerAdapter: TabsPagerAdapter
    /**
     * Kept so getFragmentAt can tell a fresh start from a restore.
     */
    private var savedState: Bundle? = null
    /**
     * One flag per page, indexed the same way as currentTab; setBatchVisibility writes it and
     * onCreateOptionsMenu reads it.
     */
    private val batchMenuVisibility = mutableListOf(false, false, false)

    /**
     * Drawer item that matches currentPath. Taps are compared with it so that choosing the active
     * source again does not reload.
     */
    private var checkedNavItemId = R.id.home

    /**
     * Views are looked up on first use, so none of these may be touched before setContentView runs
     * in onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }
    private val navigationView by lazy { findViewById<NavigationView>(R.id.navigationView) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        savedInstanceState?.let {
            checkedNavItemId = it.getInt("lastCheckedNavItemId", checkedNavItemId)
            // The restored path replaces the companion value; if the key is missing, the present
            // value is kept.
            currentPath = it.getString("path", currentPath)
        }

        setContentView(R.layout.activity_main)
        initAds()
        checkPrivacyPolicy()
        setupNavigationDrawer()
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(getString(R.string.status_saver))
        startNotificationServiceIfNeeded()
        val statusType = intent.getStringExtra("type")
        currentTab = 0
        // Intent extras override the restored path and drawer item. A blank type keeps the current
        // path, and an unknown type falls back to home.
        statusType?.let {
            if(statusType.isNotBlank()){
                val (path, navItemId) = when (statusType) {
                    "gb" -> AppKeys.instance.gbWhatsAppPath to R.id.gb
                    "business" -> AppKeys.instance.whatsAppBusinessPath to R.id.business
                    "ps" -> AppKeys.instance.parallelIntlPath to R.id.ps
                    "psLite" -> AppKeys.instance.parallelLitePath to R.id.ps_lite
                    else -> AppKeys.instance.whatsAppPath to R.id.home
                }
                currentPath = path
                checkedNavItemId = navItemId
                navigationView.setCheckedItem(checkedNavItemId)
            }
        }
        // isImage defaults to true, so an intent without it opens images and false opens videos.
        // Example: type ps with isImage false shows the parallel intl path on tab 1.
        currentTab = if (intent.getBooleanExtra("isImage", true)) 0 else 1

        // Runs only after path and tab are settled, so the first page selected is the final one.
        setupTabs(currentPath, currentTab)

        // Hand fragments restored by the fragment manager back to the adapter
        savedInstanceState?.run {
            // After a restore, the fragment manager has already recreated the pages while
            // setupTabs built new, unattached ones. For each position found by its tag,
            // instantiateItem returns the existing fragment, which is then passed to setFragment
            // for that slot.
            for (i in 0..2) {
                getFragmentAt(i)?.let {
                    val savedFragment = viewPagerAdapter.instantiateItem(viewPager, i) as Fragment
                    viewPagerAdapter.setFragment(i, savedFragment)
                }
            }
        }
    }

    private fun startNotificationServiceIfNeeded() {
        // Either preference is enough to start the service. When both are off nothing is started
        // here, and this method never stops a running service.
        if (PrefsStore.isNotifyEnabled(this) || PrefsStore.isAutoSaveEnabled(this)) {
            NotificationService.startNotificationService(this)
        }
    }

    private fun setupNavigationDrawer() {
        // Both accessibility description arguments use the same app-name resource.
        actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.status_saver_app_name, R.string.status_saver_app_name)
        actionBarDrawerToggle.isDrawerIndicatorEnabled = true

        drawerLayout.addDrawerListener(actionBarDrawerToggle)

        // Every tap closes the drawer first and is then dispatched. Returning true lets the tapped
        // item be shown as checked.
        navigationView.setNavigationItemSelectedListener { item ->
            drawerLayout.closeDrawers()

            when (item.itemId) {
                R.id.home -> {
                    // Only a change of source reloads the grids and jumps to images; tapping home
                    // again just reasserts the check.
                    if (checkedNavItemId != R.id.home) {
                        currentPath = AppKeys.instance.whatsAppPath
                        currentTab = 0
                        refreshFragments(currentPath, currentTab)
                    }
                    checkedNavItemId = R.id.home
                }
                // Items that open a dialog, a share or settings leave checkedNavItemId and the
                // path untouched.
                R.id.how_to -> showHowTo()
                R.id.share -> Share.getInstance().shareApp(this)
                R.id.settings -> startActivity(Intent(this, SettingActivity::class.java))
                R.id.gb -> {
                    // The four other sources share applyNavigationResult and differ only in
                    // install check, item id, message and path.
                    applyNavigationResult(isGbWhatsAppInstalled(packageManager), R.id.gb, buildNotInstalledMessage(R.string.gbwhatsapp), AppKeys.instance.gbWhatsAppPath)
                }
                R.id.ps -> {
                    applyNavigationResult(isLbeParallelInstalled(packageManager), R.id.ps, buildNotInstalledMessage(R.string.parallel_space), AppKeys.instance.parallelIntlPath)
                }
                R.id.ps_lite -> {
                    applyNavigationResult(isParallelSpaceInstalled(packageManager), R.id.ps_lite, buildNotInstalledMessage(R.string.parallel_space_lite), AppKeys.instance.parallelLitePath)
                }
                R.id.business -> {
                    applyNavigationResult(isWhatsAppBusinessInstalled(packageManager), R.id.business, buildNotInstalledMessage(R.string.whatsapp_business), AppKeys.instance.whatsAppBusinessPath)
                }

            }

            true
        }
        // Brings the drawer indicator in line with the drawer's current state after the listener
        // is attached.
        actionBarDrawerToggle.syncState()

        // Shows the restored or default item as checked; onCreate checks it again if the intent
        // carries a type.
        navigationView.setCheckedItem(checkedNavItemId)
    }

    private fun setupTabs(path: String, tab: Int) {
        setupViewPager(path)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any tab change ends open action modes on all three pages, so a selection never
                // stays open on a page that is no longer shown. The saved page is handled
                // separately because it is cast to SavedFragment.
                tab?.run { currentTab = position }
                (viewPagerAdapter.getItem(0) as StatusGridFragment).actionMode?.finish()
                (viewPagerAdapter.getItem(1) as StatusGridFragment).actionMode?.finish()
                val actionMode = (viewPagerAdapter.getItem(2) as SavedFragment).actionMode
                if (actionMode != null) {
                    actionMode.finish()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // The safe call means an index with no tab selects nothing.
        tabLayout.getTabAt(tab)?.select()
    }

    private fun setupViewPager(path: String) {
        // Both grids get the activity as their callback; status types 0 and 1 match the tab titles
        // added for them below.
        val imagesFragment = StatusGridFragment().also {
            it.setActivity(this)
            it.setStatusType(0)
        }
        val videosFragment = StatusGridFragment().also {
            it.setActivity(this)
            it.setStatusType(1)
        }
        // Insertion order fixes the page positions 0, 1 and 2, which every cast by index in this
        // class relies on.
        viewPagerAdapter = TabsPagerAdapter(supportFragmentManager).apply {
            addFragment(imagesFragment, getString(R.string.tab_images))
            addFragment(videosFragment, getString(R.string.tab_videos))
            addFragment(SavedFragment(), getString(R.string.tab_saved))
        }
        viewPager.adapter = viewPagerAdapter
        TabLayoutAdjuster(tabLayout, viewPager).setListening(true)
    }

    /**
     * Only the two grid pages are reloaded; the saved page is left as it is. Selecting the tab
     * then moves the pager there.
     */
    private fun refreshFragments(path: String, tab: Int) {
        (viewPagerAdapter.getItem(0) as StatusGridFragment).reloadAdapter()
        (viewPagerAdapter.getItem(1) as StatusGridFragment).reloadAdapter()
        tabLayout.getTabAt(tab)?.select()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // On the saved page only delete can show, and elsewhere only save can; each follows its
        // page's flag. Example: after setBatchVisibility(1, true) while on tab 1, save shows and
        // delete stays hidden.
        if (currentTab == 2) {
            menu?.findItem(R.id.action_batch_delete)?.isVisible = batchMenuVisibility[currentTab]
            menu?.findItem(R.id.action_batch_save)?.isVisible = false
        } else {
            menu?.findItem(R.id.action_batch_delete)?.isVisible = false
            menu?.findItem(R.id.action_batch_save)?.isVisible = batchMenuVisibility[currentTab]
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toggle gets first claim, so the home button opens the drawer instead of reaching the
        // branches below.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        when (item?.itemId) {
            R.id.action_how_to -> showHowTo()
            R.id.action_batch_save -> {
                // Batch save only starts selection on the two grid pages.
                if (currentTab == 0 || currentTab == 1) {
                    (viewPagerAdapter.getItem(currentTab) as StatusGridFragment).startSelectionMode()
                }
            }
            R.id.action_batch_delete -> {
                (viewPagerAdapter.getItem(2) as SavedFragment).startEditingMode()
            }
            R.id.action_whatsapp -> openWhatsApp(this)
        }
        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item)
    }


    /**
     * When the app is not installed, path, tab and checked id stay unchanged and a short toast is
     * shown.
     */
    private fun applyNavigationResult(isInstalled: Boolean, navItemId: Int, message: String, statusPath: String) {
        if (isInstalled) {
            if (navItemId != checkedNavItemId) {
                currentPath = statusPath
                currentTab = 0
                refreshFragments(currentPath, currentTab)
            }
            checkedNavItemId = navItemId

        } else {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            // Posted because the listener returns true after this call, which would leave the
            // tapped item checked. Running afterwards moves the check back to the active item.
            navigationView.post {
                navigationView.setCheckedItem(checkedNavItemId)
            }

        }
    }

    private fun showHowTo() {
        AlertDialog.Builder(this)
                .setMessage("${getString(R.string.how_to_use)}\n\n" +
                        "${getString(R.string.how_to_use_detail_1)}\n" +
                        "${getString(R.string.how_to_use_detail_2)}\n" +
                        getString(R.string.how_to_use_detail_3))
                .setPositiveButton(getString(R.string.action_ok), null)
                .show()
    }

    private fun checkPrivacyPolicy() {
        // The other prompt is shown only when handleRatePrompt returns false.
        if (!RatePromptHelper().handleRatePrompt(this)) {
            com.zjsoft.baseadlib.a_2.a(this, "\"${getString(R.string.main_setting)}\" - \"${getString(R.string.ad_privacy_policy)}\"")
        }
    }

    private fun initAds() {
        val config = com.zjsoft.baseadlib.a_2.a_3()
        config.c = "https://config.example/status_saver"
        config.h = com.zjsoft.b.a_2.a(this)
        config.d = StatusFileManager.getImagesDirectory(this)
        config.e = false
        config.g = 2
        // Set only on Android 6.0 (M) and above; on older versions the field keeps its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            config.f = true
        }
        com.zjsoft.baseadlib.a_2.a(this, config)
    }

    /**
     * Stores the two values onCreate reads back under the same keys. currentTab is not saved, so
     * after a restore the tab comes from the intent.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.run {
            putInt("lastCheckedNavItemId", checkedNavItemId)
        }
        outState?.run {
            putString("path", currentPath)
        }
    }

    private fun buildNotInstalledMessage(appNameResId: Int): String {
        return getString(R.string.message_app_not_installed, getString(appNameResId))
    }

    /**
     * During a restore this looks pages up by the pager's tag; otherwise it returns the adapter's
     * own page.
     */
    private fun getFragmentAt(position: Int): Fragment? =
            if (savedState == null) viewPagerAdapter.getItem(position)
            else supportFragmentManager.findFragmentByTag(switcherTag(position))

    // Tag under which FragmentPagerAdapter stores its fragments
    private fun switcherTag(position: Int): String ="android:switcher:${viewPager.id}:${position}"
    /**
     * The menu is invalidated only on a real change, so repeated reports of the same state do
     * nothing. position must be 0 to 2.
     */
    override fun setBatchVisibility(position: Int, visible: Boolean) {
        if (batchMenuVisibility[position] != visible) {
            batchMenuVisibility[position] = visible
            invalidateOptionsMenu()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ToggleState.setEnabled(false)
    }

    override fun onSelectionModeChanged(selectionMode: Boolean) {
        // A true selectionMode turns normal mode off, which locks the drawer.
        setNormalMode(!selectionMode)
    }

    /**
     * Off while a selection is open on any page: the drawer then stays locked closed.
     */
    private fun setNormalMode(normal: Boolean) {
        drawerLayout.setDrawerLockMode(if (normal) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }
}
