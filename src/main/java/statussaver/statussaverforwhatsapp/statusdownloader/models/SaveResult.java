/*
 * Three fixed save outcomes: already saved, failed, and saved to gallery. Each is a single shared
 * INSTANCE whose message string resource goes up to StatusMessage, where getMessageRes exposes it.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import statussaver.statussaverforwhatsapp.statusdownloader.R;

public abstract class SaveResult extends StatusMessage {
    
    private SaveResult(int messageRes) {
        super(messageRes, null);
    }
    
    /**
     * The marker is unused and both subclasses pass null. The int is the string resource id that
     * StatusMessage stores.
     */
    public SaveResult(int i, DefaultConstructorMarker marker) {
        this(i);
    }
    
    public static final class AlreadySaved extends SaveResult {
        public static final AlreadySaved INSTANCE = new AlreadySaved();
        
        private AlreadySaved() {
            super(R.string.message_status_already_saved, null);
        }
    }
    
    public static final class SaveFailed extends SaveResult {
        public static final SaveFailed INSTANCE = new SaveFailed();
        
        private SaveFailed() {
            super(R.string.message_status_saved_failed, null);
        }
    }
    
    public static final class SavedToGallery extends SaveResult {
        public static final SavedToGallery INSTANCE = new SavedToGallery();
        
        private SavedToGallery() {
            super(R.string.saved_to_gallery, null);
        }
    }
}
