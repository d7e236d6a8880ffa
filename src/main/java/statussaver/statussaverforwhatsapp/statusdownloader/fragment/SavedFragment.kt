/*
 * Lists the files in the status directory as a two-column grid, newest first, and lets the user
 * open, repost, delete, share or multi-select them. onCreateView builds the adapter and posts a
 * refresh. onRefresh replaces loadJob and launches loadSavedItemsAsync, which lists files on the
 * IO dispatcher and hands the items to the adapter on Main. A non-null actionMode marks selection
 * mode: clicks then toggle selection, and the callback's destroy step resets it. gridState carries
 * the grid's scroll state across detail screens, recreation and reloads, and is consumed once
 * restored.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Arrays
import org.apache.commons.io.comparator.LastModifiedFileComparator
import statussaver.statussaverforwhatsapp.statusdownloader.ImageDetailActivity
import statussaver.statussaverforwhatsapp.statusdownloader.MainActivity
import statussaver.statussaverforwhatsapp.statusdownloader.AdapterCallback
import statussaver.statussaverforwhatsapp.statusdownloader.R
import statussaver.statussaverforwhatsapp.statusdownloader.VideoDetailActivity
import statussaver.statussaverforwhatsapp.statusdownloader.adapter.SavedItemAdapter
import statussaver.statussaverforwhatsapp.statusdownloader.models.MediaType
import statussaver.statussaverforwhatsapp.statusdownloader.models.SavedItem
import statussaver.statussaverforwhatsapp.statusdownloader.util.DialogHelper
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager
import statussaver.statussaverforwhatsapp.statusdownloader.util.FileExtKt.getMediaType
import statussaver.statussaverforwhatsapp.statusdownloader.util.ContextThemeKt.resolveThemeAttribute
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare.setAs
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare.shareMultiple
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare.shareToWhatsApp
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare.shareViaChooser
import statussaver.statussaverforwhatsapp.statusdownloader.widget.GridRecyclerView
import statussaver.statussaverforwhatsapp.statusdownloader.widget.NoStatusView

class SavedFragment : ScopedFragment(), SwipeRefreshLayout.OnRefreshListener,
                      SavedItemAdapter.Listener {

    /**
     * Non-null only between startSupportActionMode and onDestroyActionMode; onItemClick and
     * onItemLongClick branch on it to decide between opening and selecting.
     */
    var actionMode: ActionMode? = null

    private lateinit var adapter: SavedItemAdapter
    private lateinit var recyclerView: GridRecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout

    private lateinit var emptyView: View

    /**
     * Pending layout-manager state to restore. It is set before opening a detail screen or from a
     * saved bundle, and nulled after one restore.
     */
    private var gridState: Parcelable? = null

    /**
     * Replaced on every refresh, because a cancelled Job cannot start new child coroutines:
     * launching with the old one would cancel the new load at once.
     */
    private var loadJob: Job = Job()

    /**
     * Cancelling first stops an older listing from finishing after this one and overwriting newer
     * results.
     */
    override fun onRefresh() {
        loadJob.cancel()
        loadJob = Job()
        loadSavedItemsAsync()
    }

    /**
     * In selection mode a tap only toggles; deselecting the last item ends the mode. Otherwise the
     * item opens in a detail screen.
     */
    override fun onItemClick(position: Int) {
        if (actionMode != null) {
            adapter.toggleSelection(position)
            val count = adapter.selectedCount
            if (count == 0) {
                actionMode?.finish()
            } else {
                actionMode?.title = "$count"
                actionMode?.invalidate()
            }
            return
        }
        val activity = activity ?: return
        // Taken before leaving so the grid can return to this scroll position afterwards.
        gridState = recyclerView.layoutManager?.onSaveInstanceState()
        val item = adapter.items[position]
        val intent: Intent = when (item.type) {
            MediaType.ImageType.INSTANCE -> Intent(activity, ImageDetailActivity::class.java)
            MediaType.VideoType.INSTANCE -> Intent(activity, VideoDetailActivity::class.java)
            else -> Intent()
        }
        // The detail screen gets only paths of the tapped item's media type, so the position is an
        // index into that filtered list. Example: items [image A, video B, image C]; tapping C
        // sends [A, C] with position 1.
        val items = adapter.items.filter { it.type == item.type }.map { it.filePath }
        val list = ArrayList(items)
        val currentPosition = list.indexOf(item.filePath)
        intent.putExtra("position", currentPosition)
        intent.putExtra("list", list)
        intent.putExtra("isSaved", true)
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, 101)
        activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter)
    }

    /**
     * The first long press starts selection mode with the toggled item. A long press that leaves
     * zero selected ends the mode.
     */
    override fun onItemLongClick(position: Int): Boolean {
        adapter.toggleSelection(position)
        val count = adapter.selectedCount
        if (actionMode == null) {
            // The host must be an AppCompatActivity, or the cast throws ClassCastException.
            actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
            actionMode?.title = "$count"
        } else {
            actionMode?.title = "$count"
        }
        if (count == 0) actionMode?.finish()
        return true
    }

    override fun onRepostClick(position: Int) {
        val context = context ?: return
        shareToWhatsApp(context, File(adapter.items[position].filePath))
    }

    override fun onDeleteClick(position: Int) {
        val context = context ?: return
        // The adapter removes the file; the callback then shows or hides the empty view based on
        // what remains.
        adapter.deleteFile(context, position) {
            updateEmptyView(adapter.items.isEmpty())
        }
    }

    override fun onMoreClick(view: View, position: Int) {
        showItemMenu(view, position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.recyclerview, container, false)
        // A non-null gridState is kept, so a value set in onCreate or before opening a detail
        // screen is not replaced by this bundle.
        if (savedInstanceState != null && gridState == null) {
            gridState = savedInstanceState.getParcelable(STATE_GRID_VIEW)
        }
        adapter = SavedItemAdapter(this, this)
        recyclerView = v.findViewById(R.id.recycler_view)
        emptyView = v.findViewById<NoStatusView>(R.id.empty_view)
        // Two columns; SpacingItemDecoration pairs its offsets by position parity, which only
        // lines up with a span count of 2.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim)
        recyclerView.addItemDecoration(SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.saved_item_horizontal_spacing),
                resources.getDimensionPixelSize(R.dimen.saved_item_vertical_spacing)))
        recyclerView.adapter = adapter
        swipeRefresh = v.findViewById(R.id.ref)
        swipeRefresh.setOnRefreshListener(this)
        startRefresh()
        context?.let {
            swipeRefresh.setColorSchemeColors(resolveThemeAttribute(it, R.attr.themeSettingItemCheckBoxCheckedColor))
            // Registered per view and unregistered in onDestroyView, so broadcasts only reload
            // while the grid exists.
            LocalBroadcastManager.getInstance(it).registerReceiver(savedReceiver,
                    IntentFilter("ACTION_STATUS_SAVED"))
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // loadJob is not a child of the scope's job, so a listing still running is cancelled here.
        loadJob.cancel()
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(savedReceiver)
    }

    /**
     * Posting defers the spinner and load until the view's message queue runs, after it is
     * attached, instead of inside onCreateView.
     */
    private fun startRefresh() {
        swipeRefresh.post {
            swipeRefresh.isRefreshing = true
            onRefresh()
        }
    }

    /**
     * Ends selection mode and then reloads. Used after a save broadcast or a successful detail
     * result.
     */
    fun reloadAfterChange() {
        actionMode?.finish()
        if (adapter.selectedCount == 0) {
            adapter.clearSelection()
        }
        startRefresh()
    }

    /**
     * Runs on Main under loadJob, so cancelling loadJob stops it. Only the directory listing and
     * item mapping run on IO.
     */
    private fun loadSavedItemsAsync() = launch(Dispatchers.Main + loadJob) {
        val items = withContext(Dispatchers.IO) {
            loadFiles(StatusFileManager.getStatusDirectory())
                    .map { SavedItem(it.absolutePath, getMediaType(it)) }
        }
        updateEmptyView(items.isEmpty())

        adapter.replaceItems(items)
        adapter.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()

        // Restoring after replaceItems gives the layout manager items to scroll to. Nulling it
        // stops later reloads from jumping back.
        recyclerView.layoutManager?.onRestoreInstanceState(gridState)
        gridState = null

        swipeRefresh.isRefreshing = false
    }

    /**
     * Also reports visibility to the host through AdapterCallback with slot 2, so host controls
     * follow whether any items exist.
     */
    private fun updateEmptyView(isEmpty: Boolean) {
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        (activity as? AdapterCallback)?.setBatchVisibility(2, !isEmpty)
    }

    /**
     * listFiles returns null for a missing or unreadable directory, which is treated like an empty
     * one. Files are sorted by last-modified time, descending.
     */
    private fun loadFiles(path: String): List<File> {
        val list = File(path).listFiles()
        return if (list.isNullOrEmpty()) {
            listOf()
        } else {
            Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE)
            list.toList()
        }
    }

    /**
     * Drives multi-select actions. Every branch except select-all finishes the mode, and
     * onDestroyActionMode then clears the selection.
     */
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {

            when (item?.itemId) {
                R.id.action_delete -> {
                    val context = context
                    if (context != null) {
                        // Positions are read before mode.finish below, because finishing clears
                        // the selection.
                        val selectedItems = adapter.selectedItems
                        adapter.deleteFiles(context, selectedItems) {
                            updateEmptyView(adapter.items.isEmpty())
                        }
                    }
                    mode?.finish()
                }

                R.id.action_share -> {
                    val context = context
                    if (context != null) {
                        if (adapter.selectedItems.isNotEmpty()) {
                            val files: MutableList<File> = ArrayList()
                            // Selected positions are mapped to files through the current item
                            // list.
                            for (position in adapter.selectedItems) {
                                val savedItem = adapter.items[position]
                                val file = File(savedItem.filePath)
                                files.add(file)
                            }
                            shareMultiple(context, files)
                        } else {
                            // Runs when sharing with nothing selected.
                            DialogHelper.getInstance().showNothingSelected(context)
                        }
                    }
                    mode?.finish()
                }

                R.id.action_cancel -> {
                    adapter.clearSelection()
                    mode?.finish()
                }

                // Acts as a toggle. If all items are selected it clears them; otherwise it toggles
                // only unselected items, since toggling a selected one would deselect it. Example:
                // 5 items with 2 selected toggles the other 3, and the title becomes 5.
                R.id.action_select_all -> if (adapter.itemCount == adapter.selectedCount) {
                    adapter.clearSelection()
                    mode?.title = adapter.selectedCount.toString()
                } else {
                    for (i in 0 until adapter.itemCount) {
                        if (!adapter.isSelected(i)) {
                            adapter.toggleSelection(i)
                        }
                    }
                    mode?.title = adapter.selectedCount.toString()
                }
            }
            return true
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Shares the cab menu, with the save action hidden for this list.
            mode?.menuInflater?.inflate(R.menu.cab, menu)
            menu?.findItem(R.id.action_save)?.isVisible = false
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // On KitKat and later, when the host is MainActivity, the translucent status bar flag
            // is cleared while the mode is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity is MainActivity) {
                val w = (activity as MainActivity).window
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            setEditingMode(true)
            // Swipe refresh is disabled so a reload cannot replace the items under the selected
            // positions.
            swipeRefresh.isEnabled = false
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // Undoes everything onPrepareActionMode set and nulls actionMode, so the next tap
            // opens items again.
            adapter.clearSelection()
            actionMode = null
            setEditingMode(false)
            swipeRefresh.isEnabled = true
        }
    }

    /**
     * Puts the adapter into or out of selection mode and tells the host if it implements
     * SelectionModeListener.
     */
    fun setEditingMode(editingMode: Boolean) {
        adapter.setSelectionMode(editingMode)
        (activity as? SelectionModeListener)?.onSelectionModeChanged(editingMode)
    }

    /**
     * Opens selection mode with nothing selected, titled 0. A first tap then selects through
     * onItemClick's toggle branch.
     */
    fun startEditingMode() {
        if (actionMode == null) {
            actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
            actionMode?.title = "0"
        } else {
            actionMode?.title = "0"
        }
    }

    /**
     * Per-item overflow menu; "set as" is shown only for images.
     */
    private fun showItemMenu(view: View, position: Int) {
        val activity = activity ?: return
        val savedItem = adapter.items[position]
        val popup = PopupMenu(activity, view)
        popup.setOnMenuItemClickListener(ItemMenuListener(activity, savedItem))
        popup.menuInflater.inflate(R.menu.menu_saved_more, popup.menu)
        val setAs = popup.menu.findItem(R.id.action_set_as)
        setAs.isVisible = savedItem.type is MediaType.ImageType
        popup.show()
    }

    /**
     * Any broadcast matching the filter reloads the list, whatever its extras.
     */
    private val savedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            reloadAfterChange()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads. The immediate restore acts on the current items, since the reload
        // itself is posted and runs later.
        if (resultCode == Activity.RESULT_OK) {
            reloadAfterChange()
            recyclerView.layoutManager?.onRestoreInstanceState(gridState)
        }
    }

    /**
     * Reads the saved scroll state early, so onCreateView's null check keeps this value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            gridState = savedInstanceState.getParcelable(STATE_GRID_VIEW)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // gridState is taken from the live grid only while added and visible. Otherwise the
        // pending value is saved unchanged.
        if (isAdded && isVisible) {
            gridState = recyclerView.layoutManager?.onSaveInstanceState()
        }
        outState.putParcelable(STATE_GRID_VIEW, gridState)
    }

    override fun onResume() {
        super.onResume()
        // Clearing gridState after one restore means later reloads pass null, and the current
        // scroll position is left alone. An empty grid is still loading, and the load restores it.
        if (gridState != null && adapter.itemCount > 0) {
            recyclerView.layoutManager?.onRestoreInstanceState(gridState)
            gridState = null
        }
    }

    /**
     * Holds the activity and the item chosen when the popup opened, and consumes every click, even
     * unhandled ids.
     */
    private class ItemMenuListener(private val activity: FragmentActivity,
                                   private val item: SavedItem) : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_share -> shareViaChooser(activity, File(item.filePath))
                R.id.action_set_as -> setAs(activity, File(item.filePath))
            }
            return true
        }
    }

    /**
     * Even positions (left column) get right spacing and odd ones (right column) get left spacing.
     * Example: horizontal 8 gives a 16 px gap between columns and none at the outer edges. Every
     * item gets the vertical spacing below it.
     */
    class SpacingItemDecoration(private val horizontalSpacing: Int,
                                private val verticalSpacing: Int) :
            RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildLayoutPosition(view)
            outRect.bottom = verticalSpacing
            if (position % 2 == 0) {
                outRect.left = 0
                outRect.right = horizontalSpacing
            } else {
                outRect.left = horizontalSpacing
                outRect.right = 0
            }
        }
    }

    companion object {
        /**
         * Bundle key written in onSaveInstanceState and read in onCreate and onCreateView.
         */
        private const val STATE_GRID_VIEW = "gridViewState"
    }
}
