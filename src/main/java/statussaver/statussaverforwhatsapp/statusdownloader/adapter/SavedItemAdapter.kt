/*
 * Shows saved statuses as a grid of thumbnails and deletes them on request. Non-image items get a
 * video overlay. In normal mode each row shows its action buttons; in selection mode it shows a
 * checkbox and a tint based on the inherited isSelected. Clicks are passed to the Listener with
 * the position the row was bound at. deleteFiles deletes files on the IO dispatcher within
 * uiScope, then updates items, broadcasts, shows a toast and calls back, so items is the state
 * that binding and deletion share.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import statussaver.statussaverforwhatsapp.statusdownloader.R
import statussaver.statussaverforwhatsapp.statusdownloader.models.DeleteResult
import statussaver.statussaverforwhatsapp.statusdownloader.models.MediaType
import statussaver.statussaverforwhatsapp.statusdownloader.models.SavedItem
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager
import statussaver.statussaverforwhatsapp.statusdownloader.widget.CheckableImageView

class SavedItemAdapter constructor(
    private val listener: Listener,
    private val uiScope: CoroutineScope
) : SelectableAdapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every position used in this adapter; replaceItems and deletion change it in
     * place.
     */
    internal val items: MutableList<SavedItem> = ArrayList()
    /**
     * Changed only through setSelectionMode, which rebinds all rows when the value flips.
     */
    private var selectionMode: Boolean = false

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) = createHolder(viewGroup, viewType)

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) = bind(viewHolder as ItemViewHolder, i)

    override fun getItemCount(): Int {
        return items.size
    }

    fun createHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_saved, viewGroup, false)
        return ItemViewHolder(view)
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a refresh after replacing.
     */
    fun replaceItems(list: List<SavedItem>) {
        items.clear()
        items.addAll(list)
    }

    /**
     * Returns the live backing list, not a copy, so later replacements and removals show through
     * it.
     */
    fun getItems(): List<SavedItem> {
        return items
    }

    fun bind(viewHolder: ItemViewHolder, position: Int) {
        val savedItem = items[position]

        // Every item, whatever its type, is loaded from its file path as a bitmap, with full disk
        // caching.
        Glide.with(viewHolder.itemView.findViewById<ImageView>(R.id.ivImage))
            .asBitmap()
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .load(savedItem.filePath)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivImage))

        // Any type other than ImageType, not just video, gets the overlay.
        if (savedItem.type is MediaType.ImageType) {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivVideoOverlay).visibility = View.GONE
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivVideoOverlay).visibility = View.VISIBLE
        }

        // Selection mode hides the per-item actions so rows act only as selectable tiles.
        if (selectionMode) {
            viewHolder.itemView.findViewById<CheckableImageView>(R.id.civCheckbox).visibility = View.VISIBLE
            val selected = isSelected(position)
            viewHolder.itemView.findViewById<CheckableImageView>(R.id.civCheckbox).isChecked = selected

            viewHolder.itemView.findViewById<View>(R.id.viewSelected).visibility = View.VISIBLE

            // Selected rows get the darker a70 tint and unselected rows the lighter a10 tint.
            if (selected)
                viewHolder.itemView.findViewById<View>(R.id.viewSelected).setBackgroundResource(R.color.md_black_a70)
            else
                viewHolder.itemView.findViewById<View>(R.id.viewSelected).setBackgroundResource(R.color.md_black_a10)

            viewHolder.itemView.findViewById<LinearLayout>(R.id.llActions).visibility = View.GONE

        } else {
            viewHolder.itemView.findViewById<CheckableImageView>(R.id.civCheckbox).visibility = View.GONE
            viewHolder.itemView.findViewById<LinearLayout>(R.id.llActions).visibility = View.VISIBLE

            viewHolder.itemView.findViewById<View>(R.id.viewSelected).visibility = View.GONE
        }

        // Each lambda captures the position at bind time, which is kept current because removals
        // rebind every row.
        viewHolder.itemView.setOnClickListener { listener.onItemClick(position) }
        viewHolder.itemView.setOnLongClickListener {
            listener.onItemLongClick(position)
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.ivRepost).setOnClickListener { listener.onRepostClick(position) }
        viewHolder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener { listener.onDeleteClick(position) }
        viewHolder.itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener { view -> listener.onMoreClick(view, position) }
    }

    fun deleteFile(context: Context, position: Int, callback: (() -> Unit)?) {
        deleteFiles(context, listOf(position), callback)
    }

    /**
     * Positions index into items as it is when the IO block runs; the returned Job lets callers
     * cancel or await the deletion.
     */
    fun deleteFiles(context: Context, positions: List<Int>, callback: (() -> Unit)?): Job {
        return uiScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Once a failure is seen the flag stays false, but every listed file is still
                // passed to deleteStatus.
                var success = true
                positions.forEach { position ->
                    val deleteFileResult = StatusFileManager.deleteStatus(File(items[position].filePath))
                    // A single DeleteFailure makes the whole batch count as failed.
                    if (success && deleteFileResult is DeleteResult.DeleteFailure) {
                        success = false
                    }
                }
                success
            }
            var messageRes: Int
            // Rows are removed and the broadcast is sent only when every file deleted; otherwise
            // the list is left unchanged and the failure toast is shown.
            if (result) {
                messageRes = R.string.message_status_deleted_successful
                // Works on a copy, so sorting does not reorder the caller's list.
                removeIndices(positions.toMutableList())
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_STATUS_DELETED"))
            } else
                messageRes = R.string.message_status_deleted_failed
            Toast.makeText(
                context,
                messageRes,
                Toast.LENGTH_SHORT
            ).show()
            // Runs after the toast in both outcomes.
            callback?.invoke()
        }
    }

    // Removes the given positions from the highest down, batching consecutive runs
    private fun removeIndices(mutableList: MutableList<Int>) {
        // Sorting from the highest index down means each removal leaves the lower pending indices
        // pointing at the same items.
        mutableList.sortWith(DescendingIntComparator)
        while (mutableList.isNotEmpty()) {
            if (mutableList.size == 1) {
                removeAt(mutableList[0])
                mutableList.removeAt(0)
            } else {
                var rangeCount = 1
                // Counts a run of consecutive indices; for positions [2,5,3,4], sorted to
                // [5,4,3,2], rangeCount reaches 4 and removeRange(2, 4) drops the original indices
                // 2 through 5.
                while (mutableList.size > rangeCount && mutableList[rangeCount] == mutableList[rangeCount - 1] - 1) {
                    rangeCount++
                }
                if (rangeCount == 1) {
                    removeAt(mutableList[0])
                } else {
                    removeRange(mutableList[rangeCount - 1], rangeCount)
                }

                // rangeCount is at least 1 here, so the handled run is always cleared from the
                // pending list.
                if (rangeCount > 0)
                    mutableList.subList(0, rangeCount).clear()
            }
        }
        // Rebinds every row rather than posting per-item removals, so captured click positions are
        // refreshed too.
        notifyDataSetChanged()
        onDataChanged()
    }

    /**
     * Removes at the same index rangeCount times, since each removal shifts the next item down
     * into that slot.
     */
    private fun removeRange(position: Int, rangeCount: Int) {
        for (i in 0 until rangeCount) {
            items.removeAt(position)
        }
    }

    private fun removeAt(position: Int) {
        items.removeAt(position)
    }

    /**
     * Rebinding happens only when the mode actually changes, so repeated calls with the same value
     * cost nothing.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode
            notifyDataSetChanged()
        }
    }

    // Called after items were removed; does nothing here
    fun onDataChanged() {
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface Listener {

        fun onItemClick(adapterPosition: Int)

        fun onItemLongClick(adapterPosition: Int): Boolean

        fun onMoreClick(view: View, adapterPosition: Int)

        fun onRepostClick(adapterPosition: Int)

        fun onDeleteClick(adapterPosition: Int)
    }

    private object DescendingIntComparator : Comparator<Int> {
        override fun compare(lhs: Int, rhs: Int): Int {
            // Reversed difference sorts larger values first: compare(3, 5) returns 2, so 5 is
            // placed before 3.
            return rhs - lhs
        }
    }
}
