/*
 * Shows a dialog that cannot be cancelled and whose two buttons lead to other screens. Its title,
 * message, background image and button labels all come from the constructor. onCreate inflates the
 * layout and fills the views. onClick routes on the clicked button: the first opens the scan or
 * search screen according to whereToGo. The second picks its target by comparing its own label
 * with localised strings, and sends codeProduit in the intent extras. Every click then dismisses
 * the dialog.
 */
package health.app.mrschak.myallergiesscanner.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.addEditProduct.AddProductActivity
import health.app.mrschak.myallergiesscanner.scan.ScanActivity
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass
import health.app.mrschak.myallergiesscanner.search.SearchMenu

/**
 * whereToGo is matched only against two fixed strings in onClick; any other value makes the first
 * button just close the dialog. codeProduit is passed on under the "produit_code" key.
 */
class CustomDialogClass(context: Context,private val titreDialog:String,private val textDialog:String,private val imageDialog:Int,
                        private val textButton1:String,private val textButton2:String,private val whereToGo:String,private val codeProduit:String) : Dialog(context), View.OnClickListener {


    private lateinit var titre_dialog:TextView
    private lateinit var txt_dialog:TextView
    private lateinit var image_dialog:ImageView
    private lateinit var btn_dialog_1:Button
    private lateinit var btn_dialog_2:Button

    override  fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps cannot close it, so only the buttons dismiss it.
        setCancelable(false)
        setContentView(R.layout.cutom_dialog_layout)
        titre_dialog = findViewById(R.id.titre_dialog)
        txt_dialog = findViewById(R.id.txt_dialog)
        image_dialog = findViewById(R.id.image_dialog)
        btn_dialog_1 = findViewById(R.id.btn_dialog_1)
        btn_dialog_2 = findViewById(R.id.btn_dialog_2)

        titre_dialog.text = titreDialog
        txt_dialog.text = textDialog
        // imageDialog is a resource id and is applied as the view's background, not as its image
        // source.
        image_dialog.setBackgroundResource(imageDialog)
        btn_dialog_1.text = textButton1
        btn_dialog_2.text = textButton2

        btn_dialog_1.setOnClickListener(this)
        btn_dialog_2.setOnClickListener(this)
    }

    override fun onClick(v: View){
        when (v.id) {
            R.id.btn_dialog_1 -> {
                if (whereToGo == "scan") {
                    context.startActivity(Intent(context, ScanActivity::class.java))
                } else if (whereToGo == "serach") {
                    context.startActivity(Intent(context, SearchMenu::class.java))
                }
            }
            R.id.btn_dialog_2 ->
                if(textButton2 == context.getString(R.string.add)){
                    val i = Intent(context, AddProductActivity::class.java)
                    val objBundle = Bundle()
                    objBundle.putString("produit_code",codeProduit)
                    // AddProductActivity gets the same code key in both branches, with
                    // "new_product" here and "edit_product" in the edit branch below.
                    objBundle.putString("edit_or_new","new_product")
                    i.putExtras(objBundle)
                    context.startActivity(i)
                }
            else
                if(textButton2 == context.getString(R.string.try_again)){
                    // Retrying sends only the product code to TransitionClass, with no edit_or_new
                    // extra.
                    val i = Intent(context, TransitionClass::class.java)
                    val objBundle = Bundle()
                    objBundle.putString("produit_code",codeProduit)
                    i.putExtras(objBundle)
                    context.startActivity(i)
                }
            else
                if(textButton2 == context.getString(R.string.edit)){
                    val i = Intent(context, AddProductActivity::class.java)
                    val objBundle = Bundle()
                    objBundle.putString("produit_code",codeProduit)
                    objBundle.putString("edit_or_new","edit_product")
                    i.putExtras(objBundle)
                    context.startActivity(i)
                }
        }
        // Runs after whichever branch ran, including clicks that matched no target, so the dialog
        // always closes.
        dismiss()
    }
}
