/*
 * Two media kinds, image and video, each a single INSTANCE. equals is not overridden, so identity
 * decides equality, which is what SavedItem compares.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MediaType {
    
    private MediaType() {
    }
    
    /**
     * The marker is ignored, and both subclasses pass null.
     */
    public MediaType(DefaultConstructorMarker marker) {
        this();
    }
    
    public static final class ImageType extends MediaType {
        public static final ImageType INSTANCE = new ImageType();
        
        private ImageType() {
            super(null);
        }
    }
    
    public static final class VideoType extends MediaType {
        public static final VideoType INSTANCE = new VideoType();
        
        private VideoType() {
            super(null);
        }
    }
}
