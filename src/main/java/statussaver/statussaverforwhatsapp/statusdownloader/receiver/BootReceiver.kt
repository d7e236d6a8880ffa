package statussaver.statussaverforwhatsapp.statusdownloader.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import statussaver.statussaverforwhatsapp.statusdownloader.service.NotificationService
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore

/**
 * Gets the boot broadcast and the service's destroy broadcast, and starts the service again while
 * notifications or auto-save are on.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (PrefsStore.isNotifyEnabled(context) || PrefsStore.isAutoSaveEnabled(context)) {
            NotificationService.startNotificationService(context)
        }
    }
}
