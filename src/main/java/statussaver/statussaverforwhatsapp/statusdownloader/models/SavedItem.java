/*
 * Immutable pairing of a saved file's path with its media kind. equals and hashCode use both
 * fields and accept null for either.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.Intrinsics;

public final class SavedItem {
    
    private final String filePath;
    private final MediaType type;
    
    public SavedItem(String filePath, MediaType type) {
        this.filePath = filePath;
        this.type = type;
    }
    
    public final String getFilePath() {
        return filePath;
    }
    
    public final MediaType getType() {
        return type;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SavedItem) {
            SavedItem other = (SavedItem) obj;
            // MediaType keeps Object's equals, so the types match only when both are the same
            // instance, such as ImageType.INSTANCE.
            return Intrinsics.areEqual(this.filePath, other.filePath) && Intrinsics.areEqual(this.type,
                                                                               other.type);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        int result = filePath != null ? filePath.hashCode() : 0;
        // Null fields add 0, so an item with a null path and a null type hashes to 0.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "SavedItem(filePath=" + filePath + ", type=" + type + ")";
    }
}
