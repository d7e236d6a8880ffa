/*
 * Value object for one status in the grid, holding its file path and whether it is saved. equals
 * and hashCode use both fields, so the same file with a different saved flag counts as a different
 * item.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.Intrinsics;

public final class GridItem {
    private final String filePath;
    /**
     * Mutable, unlike filePath. Changing it alters hashCode, so an item stored in a hash-based
     * collection hashes differently afterwards.
     */
    private boolean saved;
    
    /**
     * Creates a new grid item.
     *
     * @param filePath the path to the file.
     */
    public GridItem(String filePath, boolean statusIsSaved) {
        this.filePath = filePath;
        this.saved = statusIsSaved;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setSaved(boolean statusIsSaved) {
        saved = statusIsSaved;
    }
    
    public final boolean isSaved() {
        return saved;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof GridItem) {
            GridItem other = (GridItem) obj;
            // areEqual treats two null paths as equal.
            return Intrinsics.areEqual(this.filePath, other.filePath) &&
                    this.saved == other.saved;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // For example, a path whose hash is h with saved true gives 31*h + 1, and a null path with
        // saved false gives 0.
        int result = filePath != null ? filePath.hashCode() : 0;
        result = 31 * result + (saved ? 1 : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "GridItem(filePath=" + filePath + ", isSaved=" + saved + ")";
    }
}
