/*
 * Cancels the notification whose id arrives in the intent's "notifId" extra, then broadcasts a
 * request to close system dialogs such as the notification shade.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AutoSaveDismissalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(intent.extras!!.getInt("notifId"))
        context.sendBroadcast(Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
    }
}
