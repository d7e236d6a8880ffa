/*
 * Keeps one process-wide on/off flag in a static field, default false. It can be read and written
 * through the static methods or through the Companion object, which forwards to them.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToggleState {
    
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so every caller shares one value. Nothing here persists it, so a new process starts
     * with false.
     */
    private static boolean enabled;
    
    public static final class Companion {
        private Companion() {
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        public final void setEnabled(boolean enabled) {
            ToggleState.setEnabled(enabled);
        }
        
        public final boolean isEnabled() {
            return ToggleState.isEnabled();
        }
    }
    
    public static final void setEnabled(boolean enabled) {
        ToggleState.enabled = enabled;
    }
    
    public static final boolean isEnabled() {
        return enabled;
    }
}
