package statussaver.statussaverforwhatsapp.statusdownloader;

/**
 * Receives a page (0 images, 1 videos, 2 saved) together with whether it has items.
 */
public interface AdapterCallback {
    void setBatchVisibility(int position, boolean visible);
}
