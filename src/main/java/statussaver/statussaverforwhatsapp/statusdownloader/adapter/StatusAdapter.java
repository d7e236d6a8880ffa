/*
 * Drives the status grid. It owns the list of GridItems, binds each one to a thumbnail cell, and
 * reports clicks, long clicks and save-button taps to a SelectionListener by adapter position.
 * Selection state comes from SelectableAdapter and is shown only while selectionMode is on. Saving
 * or deleting runs in a StatusFileTask, which calls StatusFileManager for each index in the
 * background. Back on the main thread it marks items saved or removes them, sends a local
 * broadcast and shows toasts. Callers fill the grid with addStatus and must notify the adapter
 * themselves.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import statussaver.statussaverforwhatsapp.statusdownloader.AdapterCallback;
import statussaver.statussaverforwhatsapp.statusdownloader.R;
import statussaver.statussaverforwhatsapp.statusdownloader.models.DeleteResult;
import statussaver.statussaverforwhatsapp.statusdownloader.models.GridItem;
import statussaver.statussaverforwhatsapp.statusdownloader.models.SaveResult;
import statussaver.statussaverforwhatsapp.statusdownloader.models.StatusMessage;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StringListConverter;
import statussaver.statussaverforwhatsapp.statusdownloader.util.ToastHelper;
import statussaver.statussaverforwhatsapp.statusdownloader.widget.CheckableImageView;

/**
 * Adapter for the grid of statuses.
 */

public class StatusAdapter extends SelectableAdapter {

    /**
     * The index in this list is the adapter position used by selection, listener callbacks and
     * file tasks.
     */
    private final ArrayList<GridItem> statuses = new ArrayList<>();

    private final StatusViewHolder.SelectionListener listener;
    /**
     * Value 1 shows the video overlay in each cell, and any non-zero value selects batch slot 1 in
     * updateEmptyState.
     */
    private final int mediaType;
    /**
     * Pixel height forced onto every inflated cell.
     */
    private final int itemHeight;
    private final AdapterCallback callback;
    private View emptyView;
    private boolean selectionMode = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((StatusViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StatusAdapter(int mediaType, StatusViewHolder.SelectionListener listener,
                         int itemHeight, AdapterCallback callback) {
        this.listener = listener;
        this.mediaType = mediaType;
        this.itemHeight = itemHeight;
        this.callback = callback;
    }

    /**
     * Removes all of the items from the underlying {@link ArrayList}. Does not notify the adapter.
     */
    public void clearStatuses() {
        statuses.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it send no adapter notifications.
     */
    public ArrayList<GridItem> getStatuses() {
        return statuses;
    }

    public ArrayList<String> getStatusPaths() {
        return StringListConverter.toStringList(statuses);
    }

    public void addStatus(GridItem status) {
        statuses.add(status);
    }

    /**
     * Saves a number of {@link GridItem GridItems} from {@link #statuses} asynchronously.
     *
     * @param indices Indices of items to save.
     */
    public void saveStatuses(Context context, List<Integer> indices) {
        // Mode 0 means save. On success markItems sorts and empties the given list, so the
        // caller's list is consumed.
        new StatusFileTask(context, indices, 0).execute();
    }

    /**
     * Overload that runs {@link StatusFileTask} for a single status.
     */
    public void saveStatus(Context context, int index) {
        // This local list shadows the field of the same name and only wraps the one index.
        final ArrayList<Integer> statuses = new ArrayList<>(1);
        statuses.add(index);
        new StatusFileTask(context, statuses, 0).execute();
    }

    public void deleteStatuses(Context context, List<Integer> indices) {
        // Mode 1 means delete. On success removeItems sorts and empties the given list.
        new StatusFileTask(context, indices, 1).execute();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * setEmptyView must have been called first, because emptyView is used without a null check.
     */
    public void updateEmptyState() {
        boolean empty = statuses.isEmpty();
        if (empty)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
        // Tells the host whether batch actions apply: slot 1 for non-zero media types, otherwise
        // 0. The actions are visible only when the grid has items.
        if (callback != null)
            callback.setBatchVisibility(mediaType != 0 ? 1 : 0, !empty);
    }

    /**
     * Sorts positions in descending order so that removing a higher position never shifts a lower
     * one still waiting. Runs of consecutive positions are removed as one range. For example,
     * [2,5,3,4] sorts to [5,4,3,2]. The inner loop counts a run of 4, so removeRange(2, 4) drops
     * positions 2 to 5 with a single notifyItemRangeRemoved.
     */
    private void removeItems(List<Integer> positions) {
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(final Integer lhs, Integer rhs) {
                // rhs - lhs gives descending order and cannot overflow for non-negative positions.
                return rhs - lhs;
            }
        });
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // The run grows while each next value is exactly one less than the one before it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The last entry of a run is its lowest position, which is where the range
                    // starts.
                    removeRange(positions.get(count - 1), count);
                }

                if (count > 0) {
                    // Clearing the subList removes the handled run from positions itself, so the
                    // outer loop ends once every run is processed.
                    positions.subList(0, count).clear();
                }
            }
        }
        updateEmptyState();
    }

    /**
     * Groups positions into descending runs of consecutive values, as removeItems does, but marks
     * them saved and sends change notifications. For example, [7,8,3] becomes [8,7,3]. The run
     * [8,7] gives markRangeChanged(7, 2), and then 3 gives markItemChanged(3).
     */
    private void markItems(List<Integer> positions) {
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(final Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                markItemChanged(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    markItemChanged(positions.get(0));
                } else {
                    markRangeChanged(positions.get(count - 1), count);
                }

                if (count > 0) {
                    positions.subList(0, count).clear();
                }
            }
        }
    }

    private void markRangeChanged(int position, int itemCount) {
        for (int i = position; i < position + itemCount; i++) {
            statuses.get(i).setSaved(true);
        }

        notifyItemRangeChanged(position, itemCount);
    }

    private void markItemChanged(int position) {
        statuses.get(position).setSaved(true);
        notifyItemChanged(position);
    }

    private void removeRange(int position, int itemCount) {
        // Removing at the same index itemCount times drops positions position through
        // position+itemCount-1, because each removal shifts the rest to the left.
        for (int i = 0; i < itemCount; i++) {
            statuses.remove(position);
        }
        notifyItemRangeRemoved(position, itemCount);
    }

    private void removeItem(int position) {
        statuses.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    /**
     * Represents an individual image/video in the status grid.
     */
    public static class StatusViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final CheckableImageView checkBox;
        final ImageView saveButton;
        final ImageView savedIcon;
        final View selectedOverlay;

        StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            checkBox = (CheckableImageView) itemView.findViewById(R.id.checkbox);
            saveButton = (ImageView) itemView.findViewById(R.id.ivSaveStatus);
            savedIcon = (ImageView) itemView.findViewById(R.id.ivStatusSaved);
            selectedOverlay = itemView.findViewById(R.id.viewSelected);
        }

        /**
         * Implemented by the host and given adapter positions. The value returned by
         * onItemLongClick becomes the long-click consumed flag.
         */
        public interface SelectionListener {

            void onItemClick(int position);

            boolean onItemLongClick(int position);

            void onSaveClick(int position);
        }

    }

    public StatusViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item, parent, false);
        // Inflating with the parent but without attaching supplies these layout params, which are
        // then overridden so each cell is itemHeight pixels tall.
        view.getLayoutParams().height = itemHeight;
        // media type 1 is video
        if (mediaType == 1)
            view.findViewById(R.id.ivVideoOverlay).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.ivVideoOverlay).setVisibility(View.GONE);
        return new StatusViewHolder(view);
    }

    public void bindItemView(StatusViewHolder holder, int position) {
        final GridItem item = statuses.get(position);
        // Loads the file as a bitmap, caches it on disk and cross-fades it in. Loading into the
        // same ImageView replaces any earlier Glide request for that view.
        Glide.with(holder.thumbnail)
                .asBitmap()
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .load(item.getFilePath())
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(holder.thumbnail);

        // In selection mode every cell shows its checkbox and an overlay. The overlay is darker
        // when the position is selected.
        if (isSelectionMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean isSelected = isSelected(position);
            holder.checkBox.setChecked(isSelected);
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            if (isSelected)
                holder.selectedOverlay.setBackgroundResource(R.color.md_black_a70);
            else
                holder.selectedOverlay.setBackgroundResource(R.color.md_black_a10);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.selectedOverlay.setVisibility(View.GONE);
        }

        //show save button
        if (item.isSaved()) {
            // Saved items show the saved icon instead of the save button in either mode.
            holder.saveButton.setVisibility(View.GONE);
            holder.savedIcon.setVisibility(View.VISIBLE);
        } else {
            if (isSelectionMode())
                holder.saveButton.setVisibility(View.GONE);
            else
                holder.saveButton.setVisibility(View.VISIBLE);
            holder.savedIcon.setVisibility(View.GONE);
        }
        // The listener is removed when the button is hidden, so a recycled holder does not keep a
        // handler from an earlier binding.
        if (!isSelectionMode() && !item.isSaved())
            holder.saveButton.setOnClickListener(view -> onSaveClick
                    (holder.getAdapterPosition(), view));
        else
            holder.saveButton.setOnClickListener(null);

        // The handlers read getAdapterPosition() at click time, not the bound position, so they
        // report the current position after inserts or removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(StatusAdapter.this, holder, view);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return handleLongClick(StatusAdapter.this, holder, view);
            }
        });
    }

    private void onSaveClick(int position, View view) {
        if (listener != null)
            listener.onSaveClick(position);
    }

    public static void handleClick(StatusAdapter adapter, StatusViewHolder holder, View view) {
        if (adapter.listener != null)
            adapter.listener.onItemClick(holder.getAdapterPosition());
    }

    public static boolean handleLongClick(StatusAdapter adapter,
                                          StatusViewHolder holder, View view) {
        // Returns false when there is no listener, so the long click is not consumed.
        return adapter.listener != null
                && adapter.listener.onItemLongClick(holder.getAdapterPosition());
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        // A full refresh happens only when the mode actually changes, because every cell's
        // checkbox, overlay and save button depend on it.
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }

    /**
     * The context is held weakly so a closed screen can be garbage-collected while the task runs.
     * As a result, contextRef.get() may return null in either phase.
     */
    @SuppressLint("StaticFieldLeak")
    private class StatusFileTask extends AsyncTask<Void, Void, List<StatusMessage>> {

        private final List<Integer> indices;
        private final WeakReference<Context> contextRef;
        // 0 = save, 1 = delete
        private final int mode;

        StatusFileTask(Context context, List<Integer> indices, int mode) {
            this.contextRef = new WeakReference<>(context);
            this.indices = indices;
            this.mode = mode;
        }

        @Override
        protected List<StatusMessage> doInBackground(Void... params) {
            final List<StatusMessage> messages = new ArrayList<>();

            // Indices are looked up in statuses on the background thread, so the list must not
            // change between execute and completion.
            if (mode == 0) {
                for (Integer i : indices) {
                    messages.add(StatusFileManager.saveStatus(contextRef.get(),
                            new File(statuses.get(i).getFilePath())));
                }
            }

            if (mode == 1) {
                for (Integer i : indices) {
                    // deleteStatus deletes each file and gives its result here. The list entries
                    // are removed in onPostExecute.
                    messages.add(StatusFileManager.deleteStatus
                            (new File(statuses.get(i).getFilePath())));
                }
            }

            return messages;
        }

        @Override
        protected void onPostExecute(List<StatusMessage> results) {
            if (mode == 0) {
                if (results.size() == 1) //operation was for single status
                    ToastHelper.showSaveResult(contextRef.get(), (SaveResult) results.get(0));
                // Items are marked saved, and ACTION_STATUS_SAVED is broadcast, only if no result
                // is SaveFailed. One failure in a batch leaves every item unmarked.
                if (!results.contains(SaveResult.SaveFailed.INSTANCE)) {
                    markItems(indices);

                    LocalBroadcastManager.getInstance
                            (contextRef.get()).sendBroadcast(new Intent
                            ("ACTION_STATUS_SAVED"));
                }
            }

            if (mode == 1) {
                // On the grid, deletion is all or nothing: any DeleteFailure keeps every item in
                // the list and shows the failure toast instead.
                if (!results.contains(DeleteResult.DeleteFailure.INSTANCE)) {
                    removeItems(indices);

                    LocalBroadcastManager.getInstance
                            (contextRef.get()).sendBroadcast(new Intent
                            ("ACTION_STATUS_DELETED"));

                    Toast.makeText
                            (contextRef.get(), DeleteResult.DeleteSuccess.INSTANCE
                                    .getMessageRes(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText
                            (contextRef.get(), DeleteResult.DeleteFailure.INSTANCE
                                    .getMessageRes(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Drops the weak reference once the results have been handled.
            if (contextRef.get() != null)
                contextRef.clear();
        }
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
    }
}
