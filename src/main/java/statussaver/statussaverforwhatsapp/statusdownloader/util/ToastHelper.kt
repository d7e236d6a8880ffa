/*
 * Shows save feedback as toasts: a gallery save gets a custom inflated layout, while any other
 * result shows the plain text its messageRes points to.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import statussaver.statussaverforwhatsapp.statusdownloader.R
import statussaver.statussaverforwhatsapp.statusdownloader.models.SaveResult

object ToastHelper {

    @JvmStatic
    fun showSavedToast(context: Context) {
        //Save the toast in a variable
        val toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)

        //Get the inflater and set the view for the toast
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The empty-text toast only serves as a carrier for this custom view, which is inflated
        // with a null root because it has no parent.
        toast.view = inflater.inflate(R.layout.view_saved_to_gallery, null)

        //Show the toast
        toast.show()
    }

    @JvmStatic
    fun showSaveResult(context: Context, saveResult: SaveResult) {
        if (saveResult is SaveResult.SavedToGallery) {
            ToastHelper.showSavedToast(context)
        } else {
            Toast.makeText(context, saveResult.messageRes, Toast.LENGTH_SHORT).show()
        }
    }
}
