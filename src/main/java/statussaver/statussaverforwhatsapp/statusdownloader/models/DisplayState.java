/*
 * Mutable holder for one displayed item's type, id, title, subtitle and checked flag, each read
 * and written through its getter and setter.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.models;

/**
 * Defaults: type 0, title and subtitle empty rather than null, visible true. iconRes is private
 * with no setter in this class, so it always reads 0.
 */
public class DisplayState {
    private int iconRes;
    private int type = 0;
    /**
     * Has no explicit default, so it reads 0 until setId is called.
     */
    private int id;
    private String title = "";
    private String subtitle = "";
    private boolean checked = false;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean refreshing = false;
    
    public int getIconRes() {
        return iconRes;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getTitle() {
        return title;
    }
    
    /**
     * Nothing rejects null here, so the empty-string default holds only until a null is set.
     * setSubtitle behaves the same.
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    /**
     * visible has no setter in this class, so it always reads true.
     */
    public boolean isVisible() {
        return visible;
    }
    
}
