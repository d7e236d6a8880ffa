package statussaver.statussaverforwhatsapp.statusdownloader.models;

/**
 * Fields are fixed at construction. Nothing here checks them, so folderPath, type and activityClass
 * may be null, and notificationId is stored as given.
 */
public class TabItem {
    private final String folderPath;
    private final int notificationId;
    private final int titleRes;
    private final int iconRes;
    private final String type;
    private final Class activityClass;
    
    public TabItem(String folderPath, int notificationId, int titleRes, int iconRes, String type, Class activityClass) {
        this.folderPath = folderPath;
        this.notificationId = notificationId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.type = type;
        this.activityClass = activityClass;
    }
    
    public String getFolderPath() { return folderPath; }
    public int getNotificationId() { return notificationId; }
    public int getTitleRes() { return titleRes; }
    public int getIconRes() { return iconRes; }
    public String getType() { return type; }
    public Class getActivityClass() { return activityClass; }
}
