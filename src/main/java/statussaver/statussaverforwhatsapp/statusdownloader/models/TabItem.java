package statussaver.statussaverforwhatsapp.statusdownloader.models;

/**
 * Fields are fixed at construction. Nothing here checks them, so title, subtitle and activityClass
 * may be null, and order is stored without sorting.
 */
public class TabItem {
    private final String title;
    private final int iconRes;
    private final int labelRes;
    private final int order;
    private final String subtitle;
    private final Class activityClass;
    
    public TabItem(String title, int iconRes, int labelRes, int order, String subtitle, Class activityClass) {
        this.title = title;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.order = order;
        this.subtitle = subtitle;
        this.activityClass = activityClass;
    }
    
    public String getTitle() { return title; }
    public int getIconRes() { return iconRes; }
    public int getLabelRes() { return labelRes; }
    public int getOrder() { return order; }
    public String getSubtitle() { return subtitle; }
    public Class getActivityClass() { return activityClass; }
}
