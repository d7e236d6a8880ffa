/*
 * Fills a StatusAdapter with the image or video files of one folder on a background thread, then
 * shows them in the grid. The constructor wires the views and starts the task itself when the path
 * is non-empty. onPreExecute clears the adapter and shows the refresh spinner, and loadStatusFiles
 * lists, sorts and filters files off the main thread. showResults then attaches the adapter,
 * restores the scroll state and hides the spinner. The adapter is the shared state, cleared on the
 * main thread and filled from the background one.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.StatusAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.util.FileExtKt;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;
import statussaver.statussaverforwhatsapp.statusdownloader.widget.GridRecyclerView;

@SuppressLint("StaticFieldLeak")
public class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
    
    private final String folderPath;
    /**
     * 0 selects images and 1 selects videos; any other value adds no files.
     */
    private final int mediaType;
    private final StatusAdapter adapter;
    private final GridRecyclerView recyclerView;
    /**
     * Saved layout manager state to reapply after loading, or null to keep the default position.
     */
    private final Parcelable layoutState;
    private final SwipeRefreshLayout refreshLayout;
    
    @Override
    protected Void doInBackground(Void... params) {
        return loadStatusFiles(params);
    }
    
    @Override
    protected void onPostExecute(Void result) {
        showResults(result);
    }
    
    /**
     * Because execute runs here, the task must be built on the main thread and each instance runs
     * at most once. A null or empty path skips it entirely, leaving the adapter untouched apart
     * from its empty view.
     */
    public LoadStatusesTask(SwipeRefreshLayout refresh, GridRecyclerView list,
                          View emptyView, StatusAdapter adapter,
                          String folderPath, int mediaType, Parcelable previousState) {
        this.refreshLayout = refresh;
        this.recyclerView = list;
        this.adapter = adapter;
        this.folderPath = folderPath;
        this.mediaType = mediaType;
        this.layoutState = previousState;
        adapter.setEmptyView(emptyView);
        if (this.folderPath != null && !this.folderPath.isEmpty()) {
            this.execute();
        }
    }
    
    @Override
    protected void onPreExecute() {
        // Clearing first keeps a reload from appending to the previous list.
        adapter.clearStatuses();
        refreshLayout.setRefreshing(true);
        super.onPreExecute();
    }
    
    protected Void loadStatusFiles(Void... params) {
        // A path of only spaces gives no directory. listFiles returns null for a missing or
        // unreadable folder, and the checks below treat that as empty.
        File statusDir =
                folderPath != null && !folderPath.trim().isEmpty() ? new File(folderPath) : null;
        File[] statusFiles = statusDir != null ? statusDir.listFiles() : null;
        
        if (statusFiles != null && statusFiles.length >= 1) {
            // Sorts newest first: a file modified at time 2000 comes before one modified at 1000.
            Arrays.sort(statusFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        }
        
        if (statusFiles != null && statusFiles.length != 0) {
            for (File file : statusFiles) {
                // A file is added only if it matches the requested kind, and its saved flag is
                // looked up per file using the grid's context.
                if (mediaType == 0 && FileExtKt.isImageFile(file)) {
                    GridItem item = new GridItem(
                            file.getAbsolutePath(),
                            StatusFileManager.isSaved(recyclerView.getContext(), file)
                    );
                    adapter.addStatus(item);
                } else if (mediaType == 1 && FileExtKt.isVideoFile(file)) {
                    GridItem item = new GridItem(
                            file.getAbsolutePath(),
                            StatusFileManager.isSaved(recyclerView.getContext(), file)
                    );
                    adapter.addStatus(item);
                }
            }
        }
        return null;
    }
    
    /**
     * Runs on the main thread after loading. The saved state is restored after setAdapter so the
     * layout manager applies it to the new items. The layout animation is then scheduled and the
     * empty view updated.
     */
    protected void showResults(Void result) {
        super.onPostExecute(result);
        recyclerView.setAdapter(adapter);
        if (layoutState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
        }
        recyclerView.scheduleLayoutAnimation();
        adapter.updateEmptyState();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
