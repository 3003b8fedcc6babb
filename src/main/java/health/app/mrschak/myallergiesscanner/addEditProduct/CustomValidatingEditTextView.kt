package health.app.mrschak.myallergiesscanner.addEditProduct

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Number field of the nutrition section, declared in the layout or created for an added nutrient
 * row. It carries the nutrient it is sent as, its unit spinner and the TextInputLayout around it.
 */
class CustomValidatingEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /** Nutrient key sent as "nutriment_" + entryName, e.g. "iron". */
    var entryName: String? = null
    var attachedSpinner: Spinner? = null
    var textInputLayout: TextInputLayout? = null
}
