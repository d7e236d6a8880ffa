package statussaver.statussaverforwhatsapp.statusdownloader.models;

/**
 * Defaults: position 0, title and subtitle empty rather than null, visible true. totalCount is
 * private with no setter in this class, so it always reads 0.
 */
public class DisplayState {
    private int totalCount;
    private int position = 0;
    private int scrollPosition;
    private String title = "";
    private String subtitle = "";
    private boolean loading = false;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean refreshing = false;
    
    public int getTotalCount() {
        return totalCount;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public int getScrollPosition() {
        return scrollPosition;
    }
    
    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
}
