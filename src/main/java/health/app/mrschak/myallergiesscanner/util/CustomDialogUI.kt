/*
 * Builds and shows a quit confirmation dialog on demand, with bold underlined labels. Each call to
 * dialog creates a new Dialog and binds its views into the fields. The cancel button only
 * dismisses. The quit button dismisses and then runs the caller's Runnable. bold is the helper
 * that styles the title and button texts.
 */
package health.app.mrschak.myallergiesscanner.util

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import health.app.mrschak.myallergiesscanner.R

class CustomDialogUI {

    private lateinit var next_button:AppCompatButton
    private lateinit var button2: AppCompatButton
    private lateinit var title: TextView
    private lateinit var messageTV: TextView
    private lateinit var dialog: Dialog

    // function to display dialog.
    fun dialog(context: Context, message: String, task: Runnable) {

        // Creating Dialog Box
        dialog = Dialog(context)

        // Setting title and layout
        // for the Dialog Box.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_dialog)
        // The dialog cannot be cancelled, so the user must choose one of the two buttons.
        dialog.setCancelable(false)
        title = dialog.findViewById(R.id.title)
        messageTV = dialog.findViewById(R.id.message)
        button2 = dialog.findViewById(R.id.button2)
        next_button = dialog.findViewById(R.id.next_button)
        title.text = bold(context.getString(R.string.quit))
        messageTV.text = message
        dialog.show()
        button2.text = bold(context.getString(R.string.cancel))
        next_button.text = bold(context.getString(R.string.quit))

        // Handling Cancel Button Click
        // Hiding the Dialog Box
        button2.setOnClickListener { dialog.dismiss() }

        // Handling Quit Button Click
        next_button.setOnClickListener {
            dialog.dismiss()
            // The task runs after dismiss, so it executes with the dialog already closed.
            task.run()
        }
    }

    fun bold(s: String): SpannableString {
        val spannableString = SpannableString(s)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // Both spans cover the whole string, from 0 to its length, with no flags. An empty string
        // gets zero-length spans.
        spannableString.setSpan(boldSpan,0,spannableString.length,0)
        val underlineSpan = UnderlineSpan()
        spannableString.setSpan(underlineSpan,0,spannableString.length,0)
        return spannableString
    }
}
