/*
 * Shows the statuses of one type in a two-column grid, where type 0 opens image details and type 1
 * video details, and fills the grid through a LoadStatusesTask built from the current path.
 * Tapping opens a detail screen. Long-pressing starts a support ActionMode whose callback handles
 * select all, cancel, save, delete and share. reloadAdapter rebuilds the adapter and task on swipe
 * refresh, on each onResume, on a local "ACTION_STATUS_DELETED" broadcast and on an OK result from
 * the detail screen. gridState carries the grid's scroll state across those reloads and across
 * saved instance state.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import statussaver.statussaverforwhatsapp.statusdownloader.AdapterCallback;
import statussaver.statussaverforwhatsapp.statusdownloader.ImageDetailActivity;
import statussaver.statussaverforwhatsapp.statusdownloader.MainActivity;
import statussaver.statussaverforwhatsapp.statusdownloader.R;
import statussaver.statussaverforwhatsapp.statusdownloader.VideoDetailActivity;
import statussaver.statussaverforwhatsapp.statusdownloader.adapter.StatusAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.models.LoadStatusesTask;
import statussaver.statussaverforwhatsapp.statusdownloader.util.ContextThemeKt;
import statussaver.statussaverforwhatsapp.statusdownloader.util.DialogHelper;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare;
import statussaver.statussaverforwhatsapp.statusdownloader.widget.GridRecyclerView;

public class StatusGridFragment extends Fragment implements StatusAdapter.StatusViewHolder.SelectionListener {
    /**
     * Non-null only while selection mode is open: set by onItemLongClick or startSelectionMode,
     * and reset to null in onDestroyActionMode.
     */
    public ActionMode actionMode;
    /**
     * Layout manager state handed to each new LoadStatusesTask; swipe refresh sets it to null so
     * that reload gets no saved position.
     */
    private Parcelable gridState;
    private StatusAdapter adapter;
    private GridRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    /**
     * Computed once in onCreateView and reused whenever reloadAdapter builds a new adapter.
     */
    private int columnWidth;
    private int accentColor;
    private int statusType;
    private LoadStatusesTask loadTask;
    private AppCompatActivity activity;

    // Hàm cập nhật UI khi bật/tắt chế độ chọn
    public void setSelectionMode(boolean enabled) {
        // Updates the adapter first, then tells the activity, but only if it implements
        // SelectionModeListener.
        if (adapter != null) adapter.setSelectionMode(enabled);
        if (getActivity() instanceof SelectionModeListener) {
            ((SelectionModeListener) getActivity()).onSelectionModeChanged(enabled);
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be set before the view is created, because the adapter and load task read it there. A
     * saved "statusType" restored in onActivityCreated overrides it.
     */
    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    // check xem trang thái theme để đổi màu nó cho theme light, dark
    private void resolveAccentColor() {
        // Used below as the swipe-refresh spinner colour.
        accentColor = ContextThemeKt.resolveThemeAttribute(activity, R.attr.themeSettingItemCheckBoxCheckedColor);
    }

    /**
     * Falls back to getActivity() cast to the AppCompat activity type; the cast throws if it is another
     * type.
     */
    private void ensureActivity() {
        if (activity == null && getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so activity is already filled in when setActivity was never
        // called.
        ensureActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            ensureActivity();
        }
        resolveAccentColor();
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.recyclerview, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.ref);
        emptyView = rootView.findViewById(R.id.empty_view);
        swipeRefresh.setColorSchemeColors(accentColor);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the saved scroll state so the reload started by a swipe gets no position
                // to restore.
                gridState = null;
                reloadAdapter();
            }
        });
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_vertical_spacing);
        int horizontalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_horizontal_spacing);
        int numColumns = 2; // Số cột cố định

        // Tính toán chiều rộng của mỗi cột dựa trên chiều rộng màn hình và khoảng cách giữa các ô
        int recyclerViewWidth = getContext().getResources().getDisplayMetrics().widthPixels; // Chiều rộng màn hình
        // With a 1080 px wide screen and 16 px spacing this gives (1080 - 1 * 16) / 2 = 532;
        // integer division drops any odd pixel.
        columnWidth = (recyclerViewWidth - (numColumns - 1) * verticalSpacing) / numColumns; // Tính toán chiều rộng của mỗi cột


        // getActivity() must implement AdapterCallback or this cast throws.
        adapter = new StatusAdapter(statusType, this, columnWidth, (AdapterCallback) getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(activity, numColumns));

        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(activity, R.anim.anim));
        // Spacing is applied by ItemSpacingDecoration, which assumes the same two columns.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(verticalSpacing, horizontalSpacing));
        // The first task uses the statusType known at this point; reloadAdapter cancels it and
        // replaces it.
        loadTask = new LoadStatusesTask(swipeRefresh, recyclerView, emptyView, adapter, MainActivity.Companion.getCurrentPath(), statusType, gridState);

        if (getContext() != null) {
            // Reloads the grid on an "ACTION_STATUS_DELETED" broadcast. It is unregistered in
            // onDestroyView, and both sides require getContext() to be non-null.
            IntentFilter filter = new IntentFilter("ACTION_STATUS_DELETED");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusDeletedReceiver, filter);
        }
        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        // While selection mode is open, a tap toggles the item instead of opening it.
        if (actionMode != null) {
            adapter.toggleSelection(position);
            int count = adapter.getSelectedCount();

            // Finishing on zero runs onDestroyActionMode, which clears the selection and leaves
            // selection mode.
            if (count == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate();
            }
        } else {
            // Kept so onActivityResult can restore the same scroll position after the detail
            // screen returns.
            gridState = recyclerView.getLayoutManager().onSaveInstanceState();
            Intent i = new Intent();
            if (statusType == 0)
                i = new Intent(activity, ImageDetailActivity.class);
            else if (statusType == 1)
                i = new Intent(activity, VideoDetailActivity.class);
            i.putExtra("position", position);
            // The detail screen receives the whole path list plus the tapped index, so it can page
            // through the statuses.
            i.putExtra("list", adapter.getStatusPaths());
            i.putExtra("isSaved", false);
            // onActivityResult checks only the result code, not this 101 request code.
            startActivityForResult(i, 101);
            activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter);
        }
    }

    @Override
    public void onSaveClick(int position) {
        adapter.saveStatus(activity, position);
    }
    // cho phép việc save hoặc share nhiều media
    @Override
    public boolean onItemLongClick(int position) {
        // The item is toggled before the mode starts, so the first long press opens the mode with
        // a count of 1.
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(actionModeCallback);
            actionMode.setTitle(String.valueOf(count));
        } else actionMode.setTitle(String.valueOf(count));
        if (count == 0) {
            // A long press that deselected the last item ends the mode at once, including one just
            // started above.
            actionMode.finish();
        }
        return true;
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.cab, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The translucent status flag is cleared only on KitKat and later, and only when the
            // host is MainActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (activity instanceof MainActivity) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            setSelectionMode(true);
            // Swipe refresh stays off while selecting, because a refresh would rebuild the
            // adapter; onDestroyActionMode turns it back on.
            swipeRefresh.setEnabled(false);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_select_all:
                    // Select all acts as a toggle: when every item is already selected it clears
                    // them all, otherwise it selects only the missing ones, so 3 of 5 selected
                    // becomes 5 of 5.
                    if (adapter.getItemCount() == adapter.getSelectedCount()) {
                        adapter.clearSelection();
                        mode.setTitle(String.valueOf(adapter.getSelectedCount()));
                    } else {
                        int count = adapter.getItemCount();
                        // set select all
                        for (int i = 0; i < count; i++) {
                            if (!adapter.isSelected(i)) {
                                adapter.toggleSelection(i);
                            }
                        }
                        mode.setTitle(String.valueOf(adapter.getSelectedCount()));
                    }
                    break;
                // hàm xử lý việc cancel selection
                case R.id.action_cancel:
                    adapter.clearSelection();
                    mode.finish();
                    break;
                case R.id.action_save:
                    adapter.saveStatuses(activity, adapter.getSelectedItems());
                    mode.finish();
                    break;
                case R.id.action_delete:
                    // confirmDelete finishes the mode itself, after the dialog or right away.
                    confirmDelete();
                    break;
                // hàm xử lý việc share selection
                case R.id.action_share:
                    List<Integer> selectedItems = adapter.getSelectedItems();
                    // An empty selection shows the nothing-selected dialog rather than sharing.
                    if (!selectedItems.isEmpty()) {
                        List<File> files = new ArrayList<>();
                        for (int position : selectedItems) {
                            // Selected positions index into getStatuses().
                            files.add(new File(adapter.getStatuses().get(position).getFilePath()));
                        }
                        WhatsAppShare.shareMultiple(activity, files);
                    } else {
                        DialogHelper.getInstance().showNothingSelected(activity);
                    }
                    break;
            }
            // Reports every click as handled, including ids not matched above.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (adapter != null) {
                // Runs on every way out of the mode: the cancel item, a zero count, onPause and
                // reloadAdapter.
                adapter.clearSelection();
            }
            actionMode = null;
            setSelectionMode(false);
            swipeRefresh.setEnabled(true);
        }
    };

    @Override
    public void onPause() {
        // Finishes an open action mode before super.onPause().
        if (actionMode != null) actionMode.finish();
        super.onPause();
    }

    /**
     * Registered in onCreateView and removed in onDestroyView, so it only fires while the view
     * exists.
     */
    private BroadcastReceiver statusDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadAdapter(); // Gọi phương thức để tải lại dữ liệu
        }
    };

    /**
     * Finishes any open selection, cancels the previous load task, and builds a new adapter and
     * task from the current statusType, columnWidth and gridState.
     */
    public void reloadAdapter() {
        if (actionMode != null) {
            actionMode.finish();
        }
        if (adapter != null && adapter.getSelectedCount() == 0) {
            adapter.clearSelection();
        }
        if (loadTask != null) {
            // The old task is cancelled before the new task takes over the same views with a
            // different adapter.
            loadTask.cancel(true);
        }
        adapter = new StatusAdapter(statusType, this, columnWidth, (AdapterCallback) getActivity());
        // load danh sách status
        loadTask = new LoadStatusesTask(swipeRefresh, recyclerView, emptyView, adapter, MainActivity.Companion.getCurrentPath(), statusType, gridState);
        // Stops the swipe spinner; it does not wait for the new task.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        // Reloads every time before super.onResume().
        reloadAdapter();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Kiểm tra nếu `resultCode` là RESULT_OK
        if (resultCode == Activity.RESULT_OK) {
            // Tải lại dữ liệu
            reloadAdapter();
            // Restores the scroll position captured in onItemClick, after the adapter has been
            // replaced.
            recyclerView.getLayoutManager().onRestoreInstanceState(gridState);
        }
    }

    /**
     * Opens selection mode with nothing selected and the title "0"; if the mode is already open,
     * it only resets the title.
     */
    public void startSelectionMode() {
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(actionModeCallback);
            actionMode.setTitle("0");
        } else {
            actionMode.setTitle("0");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            // Matches the registration in onCreateView under the same getContext() check.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusDeletedReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (state != null) {
            // onActivityCreated runs after onCreateView, so the restored type reaches the adapter
            // only at the reload in onResume.
            gridState = state.getParcelable("gridViewState");
            statusType = state.getInt("statusType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView != null) {
            // When the view exists, takes the live scroll state; otherwise the last stored
            // gridState is written.
            gridState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
        outState.putParcelable("gridViewState", gridState);
        outState.putInt("statusType", statusType);
    }

    //confirm before delete
    private void confirmDelete() {
        // Asks only when getContext() is non-null and the prefs want confirmation for this type; otherwise
        // it deletes immediately. Both dialog buttons finish the action mode.
        if (getContext() != null && shouldShowDeleteDialog()) {
            // Inflated with no parent because AlertDialog.setView attaches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dont_show_again, null);
            CheckBox cb = view.findViewById(R.id.cbDontShowAgain);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.delete_confirm_title)
                    .setMessage(R.string.delete_confirm_content)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        // The "don't show again" choice is saved only on Yes; No ignores the
                        // checkbox.
                        if (cb.isChecked()) saveDontShowAgain();
                        adapter.deleteStatuses(activity, adapter.getSelectedItems());
                        actionMode.finish();
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> { /* Cancel */
                        actionMode.finish();
                    })
                    .setView(view)
                    .show();
        } else {
            adapter.deleteStatuses(activity, adapter.getSelectedItems());
            actionMode.finish();
        }
    }

    //check xem popup delete được check chưa
    private boolean shouldShowDeleteDialog() {
        if (getContext() != null) {
            if (statusType == 0) {
                // Types other than 0 and 1 never ask, so confirmDelete deletes right away for
                // them.
                return PrefsStore.shouldConfirmDeleteImage(getContext());
            } else if (statusType == 1) {
                return PrefsStore.shouldConfirmDeleteVideo(getContext());
            }
        }
        return false;
    }

    // Xử lý check xem có cần hiển thị lại popup hay không
    private void saveDontShowAgain() {
        if (getContext() != null) {
            if (statusType == 0) {
                // Turns off confirmation only for the current type; the other type keeps its own
                // setting.
                PrefsStore.disableConfirmDeleteImage(getContext());
            } else if (statusType == 1) {
                PrefsStore.disableConfirmDeleteVideo(getContext());
            }
        }
    }

    // Margin cho item
    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int bottomSpacing;
        private final int sideSpacing;

        /**
         * StatusGridFragment passes the vertical spacing as bottom and the horizontal spacing as
         * side.
         */
        ItemSpacingDecoration(int bottomSpacing, int sideSpacing) {
            this.bottomSpacing = bottomSpacing;
            this.sideSpacing = sideSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            outRect.bottom = bottomSpacing;

            int column = position % 2; // Tính toán vị trí của item trong cột hiện tại

            if (column == 0) { // Cột bên trái
                outRect.left = 0;
                outRect.right = sideSpacing;
            } else if (column == 1) { // Cột bên phải
                outRect.left = sideSpacing;
                outRect.right = 0;
            } else { // Vị trí không hợp lệ (âm) thì không cần khoảng cách bên
                outRect.left = 0;
                outRect.right = 0;
            }
        }

    }
}
