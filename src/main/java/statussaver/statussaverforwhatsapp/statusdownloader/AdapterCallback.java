package statussaver.statussaverforwhatsapp.statusdownloader;

/**
 * Receives a setting id together with its new enabled flag.
 */
public interface AdapterCallback {
    void onSettingChanged(int settingId, boolean enabled);
}
