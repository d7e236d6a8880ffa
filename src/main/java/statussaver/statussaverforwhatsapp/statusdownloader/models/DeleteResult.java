/*
 * Two fixed delete outcomes, failure and success, each a single shared INSTANCE. Each passes its
 * message string resource up to StatusMessage, so callers compare against INSTANCE or read
 * getMessageRes.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import statussaver.statussaverforwhatsapp.statusdownloader.R;

public abstract class DeleteResult extends StatusMessage {
    
    private DeleteResult(int messageRes) {
        super(messageRes, null);
    }
    
    /**
     * The marker is ignored and both subclasses pass null. The int is the string resource id kept
     * by StatusMessage.
     */
    public DeleteResult(int i, DefaultConstructorMarker marker) {
        this(i);
    }
    
    public static final class DeleteFailure extends DeleteResult {
        public static final DeleteFailure INSTANCE = new DeleteFailure();
        
        private DeleteFailure() {
            super(R.string.message_status_deleted_failed, null);
        }
    }
    
    public static final class DeleteSuccess extends DeleteResult {
        public static final DeleteSuccess INSTANCE = new DeleteSuccess();
        
        private DeleteSuccess() {
            super(R.string.message_status_deleted_successful, null);
        }
    }
}
