/*
 * Callback through which the hosting activity learns that the status grid entered or left
 * multi-selection mode.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.fragment;

public interface SelectionModeListener {
    void onSelectionModeChanged(boolean selectionMode);
}
