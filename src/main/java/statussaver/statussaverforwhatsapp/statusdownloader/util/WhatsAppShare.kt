/*
 * Builds and starts intents that hand a local file to other apps: straight to WhatsApp, through a
 * share chooser for one or many files, or as a "set as" target, and it can also launch WhatsApp
 * itself. FileExtKt gives each file its content URI and MIME type, and the read-URI grant flag
 * lets the receiving app open that URI. When WhatsApp can't be found, the user sees a short toast.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import java.io.File
import statussaver.statussaverforwhatsapp.statusdownloader.R

object WhatsAppShare {

    @JvmStatic
    fun shareToWhatsApp(context: Context, file: File) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = FileExtKt.getMimeType(file)

            // For Whatsapp
            sendIntent.setPackage("com.whatsapp")
            // The read grant is what lets WhatsApp open the URI, since it has no access of its own
            // to this app's files.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            val uri = FileExtKt.getUriForFile(file, context)

            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(sendIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context,
                context.getString(R.string.message_whatsapp_not_found, context.getString(R.string.whatsapp)),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @JvmStatic
    fun setAs(context: Context, file: File) {
        val setAsIntent = Intent(Intent.ACTION_ATTACH_DATA)
        setAsIntent.setDataAndType(FileExtKt.getUriForFile(file, context), "image/*")
        setAsIntent.putExtra("mimeType", "image/*")
        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(setAsIntent, "Set as: "))
    }

    @JvmStatic
    fun shareViaChooser(context: Context, file: File) {
        val sendIntent: Intent = Intent()
            .setAction(Intent.ACTION_SEND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        sendIntent.type = FileExtKt.getMimeType(file)
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileExtKt.getUriForFile(file, context))
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)))
    }

    @JvmStatic
    fun shareMultiple(context: Context, files: List<File>) {
        val shareIntent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        
        val allImages = files.count { FileExtKt.isImageFile(it) } == files.size
        val allVideos = files.count { FileExtKt.isVideoFile(it) } == files.size
        
        when {
            allImages -> {
                shareIntent.type = "image/*"
            }
            allVideos -> {
                shareIntent.type = "video/*"
            }
            else -> {
                shareIntent.type = "*/*"
            }
        }

        // One file uses ACTION_SEND with a single EXTRA_STREAM URI, and more files need
        // ACTION_SEND_MULTIPLE with a URI list. An empty list also takes the multiple path, with
        // an empty list.
        if (files.size == 1) {
            shareIntent.action = Intent.ACTION_SEND
            val uri = FileExtKt.getUriForFile(files[0], context)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        } else {
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            val uris = ArrayList<Uri?>()
            files.forEach { file ->
                uris.add(FileExtKt.getUriForFile(file, context))
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))
    }

    @JvmStatic
    fun openWhatsApp(context: Context) {
        try {
            // getLaunchIntentForPackage returns null when WhatsApp isn't installed, so that case
            // shows the same toast as the catch below.
            val intent = context.packageManager.getLaunchIntentForPackage("com.whatsapp")
            if (intent != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.message_whatsapp_not_found, context.getString(R.string.whatsapp)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context,
                context.getString(R.string.message_whatsapp_not_found, context.getString(R.string.whatsapp)),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
