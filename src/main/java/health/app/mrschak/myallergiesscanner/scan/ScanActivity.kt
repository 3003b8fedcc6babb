/*
 * Runs a full-screen camera barcode scanner that opens a product details screen for each new code,
 * with a bottom-sheet text field for typing a code by hand. onCreate binds the views, restores the
 * ring, flash and autofocus choices from the "preferences" store, limits decoding to linear
 * barcode formats and starts continuous decoding into callback. Both the camera path and the typed
 * path put the code in lastText and call goToDetails, which hands it to TransitionClass as
 * "produit_code". lastText also filters repeats; it is cleared when the sheet hides and on every
 * resume. The popup menu toggles camera, autofocus and beep, and writes each choice back so the
 * next launch starts the same way.
 */
package health.app.mrschak.myallergiesscanner.scan

import android.annotation.SuppressLint
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass

class ScanActivity : AppCompatActivity(){

    private lateinit var myFunctions: MyFunctions
    /**
     * These mirror the stored "ring", "flash" and "focus" booleans; onCreate reads them once, and
     * each toggle flips the flag and the stored value together.
     */
    private var mRing = false
    private var mFlash = false
    private var mAutofocus = false
    private lateinit var barcodeScanner: DecoratedBarcodeView
    private lateinit var beepManager : BeepManager
    /**
     * Holds the last code sent to details; callback ignores results equal to it, so a barcode held
     * in front of the camera opens details only once. Empty means nothing has been sent yet.
     */
    private var lastText: String = ""
    private lateinit var popup: PopupMenu
    private lateinit var prefs: SharedPreferences
    private lateinit var prefsFragment: SharedPreferences
    /**
     * Shared editor, replaced by a fresh prefs.edit() at the start of every toggle and applied at
     * its end.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var toggleFlash: ImageView
    private lateinit var quickView: ConstraintLayout
    private lateinit var buttonBack: ImageView
    private lateinit var buttonMore: ImageView
    private lateinit var writeBarcodes: ImageView
    private lateinit var quickViewSearchByBarcode: EditText
    private lateinit var quickViewSlideUpIndicator: View
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        quickViewSearchByBarcode = findViewById(R.id.quickView_searchByBarcode)
        quickViewSlideUpIndicator = findViewById(R.id.quickView_slideUpIndicator)
        barcodeScanner = findViewById(R.id.barcode_scanner)
        toggleFlash = findViewById(R.id.toggle_flash)
        buttonBack = findViewById(R.id.button_back)
        buttonMore = findViewById(R.id.button_more)
        writeBarcodes = findViewById(R.id.write_barcodes)
        quickView = findViewById(R.id.quick_view)
        prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE)
        prefsFragment = getSharedPreferences("betweenFragments", Context.MODE_PRIVATE)

        actionBar?.hide()
        myFunctions = MyFunctions(this)
        var decorView = window.decorView
        // (visibility and FULLSCREEN) is 0 when the status bar has come back, so the fullscreen
        // flags are set again at once.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                hideSystemUI()
            }
        }

        toggleFlash.setOnClickListener { toggleFlash() }

        buttonBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        buttonMore.setOnClickListener { moreSettings() }



        writeBarcodes.setOnClickListener { showEdit() }

        // Schedules the manual-entry sheet to open 15 seconds after creation; only onDestroy
        // cancels it.
        handlePosteDelay()

        // Enter is acted on at ACTION_UP only, so one key press sends a single lookup instead of
        // one for key down and one for key up.
        quickViewSearchByBarcode.setOnKeyListener { v, keyCode, event ->
            // Vérifie si la touche "Enter" a été relâchée
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                // Appelle la méthode getProduct()
                getProduct()
                // Retourne true pour indiquer que l'action a été gérée
                true
            } else {
                // Retourne false pour indiquer que l'action n'a pas été gérée
                false
            }
        }

        bottomSheetBehavior = BottomSheetBehavior.from(quickView)
        // The sheet starts hidden; it appears only through the delayed post, showEdit or the
        // trouble-scanning menu item.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding the sheet clears the repeat filter, so the last scanned code is accepted
                // again.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    lastText = ""
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from -1 when hidden to 0 when collapsed; a drag past 1% below
                // collapsed, for example -0.05, makes the text field visible again after
                // hideAllViews hid it.
                if (slideOffset < -0.01f) {
                    showAllViews()
                }
            }
        })


        // Defaults when nothing is stored: no beep, torch off, autofocus on.
        mRing = prefs.getBoolean("ring", false)
        mFlash = prefs.getBoolean("flash", false)
        mAutofocus = prefs.getBoolean("focus", true)

        // The popup is inflated once here, so the checkbox states set below persist between
        // openings.
        popup = PopupMenu(this, buttonMore)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.popup_menu, popup.menu)


        // Restricts decoding to these linear retail and industrial formats; a 2D code such as a QR
        // code is not decoded.
        val formats = listOf(
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128,
            BarcodeFormat.ITF,

            )
        barcodeScanner.barcodeView.decoderFactory = DefaultDecoderFactory(formats)

        // A null status text removes the prompt the decorated view would otherwise draw over the
        // preview.
        barcodeScanner.setStatusText(null)
        var cameraSettings = barcodeScanner.barcodeView.cameraSettings
        // Starts on camera 0; toggleCamera switches between ids 0 and 1.
        cameraSettings.requestedCameraId = 0
        if (mFlash) {
            barcodeScanner.setTorchOn()
            toggleFlash.setImageResource(R.drawable.ic_flash_on)
        }

        // Only the menu check is set here; whether a beep plays is decided in callback from mRing.
        if (mRing) {
            popup.menu.findItem(R.id.toggleBeep).isChecked = true
        }
        if (mAutofocus) {

            cameraSettings.isAutoFocusEnabled = true
            popup.menu.findItem(R.id.toggleAutofocus).isChecked = true
        } else
            cameraSettings.isAutoFocusEnabled = false
        // decodeContinuous keeps sending results after each hit, which is why callback must skip
        // repeats of lastText.
        barcodeScanner.decodeContinuous(callback)
        // initialisation du beep
        beepManager = BeepManager(this)

    }

    /**
     * Bound to the main looper so the delayed view changes run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * After 15000 ms it hides the slide-up indicator, expands the sheet and focuses the field,
     * offering typed entry when scanning has not worked.
     */
    private fun handlePosteDelay() {

            handler.postDelayed({
                hideAllViews()
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                quickViewSearchByBarcode.visibility = View.VISIBLE
                quickViewSearchByBarcode.requestFocus()


            }, 15000) // 1000 milliseconds = 1 second


    }
    /**
     * Sends lastText as the product code; callers set lastText first, so its value at this moment
     * is what gets looked up.
     */
    private fun goToDetails() {

        val bundle = Bundle()

        val intent = Intent(this, TransitionClass::class.java)
        bundle.putString("produit_code", lastText)
        intent.putExtras(bundle)
        // Intent pour aller à la page de détails
        startActivity(intent)

    }

    private fun showAllViews(){
        quickViewSearchByBarcode.visibility = View.VISIBLE

    }

    /**
     * Hides the field and the slide-up indicator; showAllViews brings back only the field.
     */
    private fun hideAllViews(){
        quickViewSearchByBarcode.visibility = View.GONE
        quickViewSlideUpIndicator.visibility = View.GONE

    }


    override fun onPause() {
        super.onPause()
        // Releases the camera while the activity is in the background; onResume reopens it.
        barcodeScanner.pause()

    }
    override fun onResume() {
        super.onResume()
        // Back from the details screen, the same code may be scanned again.
        lastText = ""
        barcodeScanner.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending 15-second post so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUI()
    }

    private fun hideSystemUI() {
        val decorView = window.decorView
        // IMMERSIVE keeps the bars hidden until the user swipes from the edge; that swipe clears
        // FULLSCREEN and the listener in onCreate calls this method again.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the status bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        actionBar?.hide()

    }

    private val callback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // A null text, or the same code as the last one sent, is ignored; without this check
            // every frame showing the same barcode would start another details screen.
            if (result.text == null || result.text == lastText) {
                return
            }
            if (mRing) {
                beepManager.playBeepSound()
            }
            lastText = result.text
            goToDetails()

        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    // Expands the manual barcode input
    private val runnable = Runnable {
        hideAllViews()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        quickViewSearchByBarcode.visibility = View.VISIBLE
        quickViewSearchByBarcode.requestFocus()
    }

    // Fonction pour lire le texte du presse-papiers
    private fun readFromClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Vérification du presse-papiers avant de lire
        if (clipboard.hasPrimaryClip()) {
            val clipboardDescription = clipboard.primaryClipDescription!!
            val clipboardData = clipboard.primaryClip!!

            // Vérifie que les données sont de type texte
            if (clipboardDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Only the first clip item is used; a multi-item clip gives just its first text.
                val clipboardText = clipboardData.getItemAt(0).text

                // Utilise le texte copié

                quickViewSearchByBarcode.setText(clipboardText)
            }
        }
    }

    /**
     * Worked cases: "12" fails the length check; "9781234567890" starts with 978 and is rejected;
     * "3017620422003" is stored in lastText and opens details.
     */
    private fun getProduct() {

        // getting entered barcode in text
        val barcode = quickViewSearchByBarcode.text.toString()
        // check is EditText input has valid barcode
        if (barcode.length <= 2) {
            Toast.makeText(this,getString(R.string.txtBarcodeNotValid), Toast.LENGTH_SHORT).show()
        }
        // check barcode has 977, 978 or 979 prefix
        else if (barcode.substring(0, 3).contains("977")
            || (barcode.substring(0, 3).contains("978")
                    || (barcode.substring(0, 3).contains("979")))
        ) {
            // Reached when the first three characters contain 977, 978 or 979, the GS1 prefixes
            // for periodicals and books. The length check above guarantees at least three
            // characters, so substring(0, 3) cannot throw.
            quickViewSearchByBarcode.requestFocus()
            Toast.makeText(this, getString(R.string.txtBarcodeNotValid), Toast.LENGTH_SHORT).show()
        } else {
            // open the details page
            lastText = barcode
            goToDetails()
            // Closes the scanner after a typed lookup, while a camera scan leaves it on the back
            // stack.
            finish()

        }
    }

    /**
     * Pauses the preview if it is running, switches between camera ids 0 and 1, assigns the
     * settings back and resumes, so the camera reopens with the new id.
     */
    private fun toggleCamera() {
        val cameraSettings = barcodeScanner.barcodeView.cameraSettings
        if (barcodeScanner.barcodeView.isPreviewActive) {
            barcodeScanner.pause()
        }
        if (cameraSettings.requestedCameraId == 0) {
            cameraSettings.requestedCameraId = 1
        } else {
            cameraSettings.requestedCameraId = 0
        }
        barcodeScanner.barcodeView.cameraSettings = cameraSettings
        barcodeScanner.resume()
    }
    /**
     * Turns the torch on or off, swaps the icon and stores "flash", so the next onCreate restores
     * the same torch state.
     */
    @SuppressLint("CommitPrefEdits", "ApplySharedPref", "UseCompatLoadingForDrawables")
    private fun toggleFlash() {
        // set mFlash state to switch from on to off and vice versa
        // get preferences Editor
        editor = prefs.edit()
        // check state
        if (mFlash) {
            // turn off Flash
            barcodeScanner.setTorchOff()
            // set mFlash state
            mFlash = false
            toggleFlash.setImageResource(R.drawable.ic_flash_off)
            // set Flash preference via Editor
            editor.putBoolean("flash", false)
        } else {
            // turn on Flash
            barcodeScanner.setTorchOn()
            // set mFlash state
            mFlash = true
            toggleFlash.setImageResource(R.drawable.ic_flash_on)
            // set Flash preference via Editor
            editor.putBoolean("flash", true)
        }
        // execute changes
        editor.apply()
    }

    // on pressing on more options
    private fun moreSettings() {
        // start setOnMenuItemClickListener
        popup.setOnMenuItemClickListener { item ->
            // check pressed item
            when (item.itemId) {
                R.id.toggleCamera -> {
                    toggleCamera()
                    true
                }

                // Same pause, change and resume order as toggleCamera, so the new autofocus
                // setting takes effect when the camera reopens; the menu check and "focus" follow
                // the flag.
                R.id.toggleAutofocus -> {
                    if (barcodeScanner.barcodeView.isPreviewActive) {
                        barcodeScanner.pause()
                    }
                    editor = prefs.edit()
                    val cameraSettings = barcodeScanner.barcodeView.cameraSettings
                    if (mAutofocus) {
                        mAutofocus = false
                        cameraSettings.isAutoFocusEnabled = false
                        // setting menu item toggle checkbox
                        item.isChecked = false
                        editor.putBoolean("focus", false)
                    } else {
                        mAutofocus = true
                        cameraSettings.isAutoFocusEnabled = true
                        item.isChecked = true
                        editor.putBoolean("focus", true)
                    }
                    barcodeScanner.barcodeView.cameraSettings = cameraSettings
                    barcodeScanner.resume()
                    editor.apply()
                    true
                }

                // Changes only the flag, the check mark and "ring"; the camera is left running.
                R.id.toggleBeep -> {
                    editor = prefs.edit()
                    if (mRing) {
                        mRing = false
                        item.isChecked = false
                        editor.putBoolean("ring", false)
                    } else {
                        mRing = true
                        item.isChecked = true
                        editor.putBoolean("ring", true)
                    }
                    editor.apply()
                    true
                }

                // Opens the same manual-entry sheet as the write-barcodes button.
                R.id.troubleScanning -> {
                    showEdit()
                    true
                }
                else -> true
            }
        }
        // The click listener is installed again on every press before showing, and every branch
        // returns true, so each click counts as handled.
        popup.show()
    }
    /**
     * Expands the sheet with an empty, visible and focused field.
     */
    private fun showEdit() {
        // Expand to show the EditText
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Removes any click listener from the sheet container, so taps on it start no action.
        quickView.setOnClickListener(null)

        quickViewSearchByBarcode.setText(null)
        quickViewSearchByBarcode.visibility = View.VISIBLE
        quickViewSearchByBarcode.requestFocus() // Request focus for the EditText

    }

}
