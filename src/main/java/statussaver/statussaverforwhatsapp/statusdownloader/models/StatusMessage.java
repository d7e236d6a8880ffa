/*
 * Base for result messages. It holds one string resource id fixed at construction and exposes it
 * through getMessageRes, while subclasses pass the id together with a null marker.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class StatusMessage {
    private final int messageRes;
    
    private StatusMessage(int messageRes) {
        this.messageRes = messageRes;
    }
    
    public StatusMessage(int messageRes, DefaultConstructorMarker marker) {
        this(messageRes);
    }
    
    public final int getMessageRes() {
        return messageRes;
    }
}
