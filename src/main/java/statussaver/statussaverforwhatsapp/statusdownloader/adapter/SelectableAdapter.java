/*
 * Tracks which item positions are selected for a RecyclerView adapter, using a SparseBooleanArray
 * that only ever holds true entries, so its size is the selection count and its keys are the
 * selected positions. toggleSelection and clearSelection change that set and then ask RecyclerView
 * to rebind the affected rows. Subclasses read isSelected while binding.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that keeps track of which item positions are selected.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final SparseBooleanArray selectedPositions;

    protected SelectableAdapter() {
        selectedPositions = new SparseBooleanArray();
    }

    public boolean isSelected(int pos) {
        // Builds a new key list on every call, so each check walks the whole selection.
        return getSelectedItems().contains(pos);
    }

    public void toggleSelection(int pos) {
        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);
        } else {
            selectedPositions.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelection() {
        // The snapshot is taken before clearing so the rows that were selected can still be
        // rebound.
        List<Integer> items = getSelectedItems();
        selectedPositions.clear();
        for (Integer i : items) {
            notifyItemChanged(i);
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            // SparseBooleanArray keeps keys sorted, so the list comes back in ascending position
            // order.
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

}
