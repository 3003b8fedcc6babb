package health.app.mrschak.myallergiesscanner.addEditProduct

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import com.hootsuite.nachos.NachoTextView
import health.app.mrschak.myallergiesscanner.BaseActivity
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.myClasses.CoroutinesAsyncTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class AddProductActivity : BaseActivity(), View.OnClickListener {

    private lateinit var brand : NachoTextView
    private lateinit var packaging : NachoTextView
    private lateinit var categories : NachoTextView
    private lateinit var label : NachoTextView
    private lateinit var originOfIngredients : NachoTextView
    private lateinit var embCode : NachoTextView
    private lateinit var countryWherePurchased : NachoTextView
    private lateinit var stores : NachoTextView
    private lateinit var countriesWhereSold : NachoTextView

    /**
     * Turns text still being typed in each field into chips, so it counts with the rest.
     */
    private fun chipifyAllUnterminatedTokens() {
        brand.chipifyAllUnterminatedTokens()
        packaging.chipifyAllUnterminatedTokens()
        categories.chipifyAllUnterminatedTokens()
        label.chipifyAllUnterminatedTokens()
        originOfIngredients.chipifyAllUnterminatedTokens()
        embCode.chipifyAllUnterminatedTokens()
        countryWherePurchased.chipifyAllUnterminatedTokens()
        stores.chipifyAllUnterminatedTokens()
        countriesWhereSold.chipifyAllUnterminatedTokens()
    }

    companion object {
        private const val SPLIT_PART = "xxx"

        private fun saveAndCrop(path : String, name : String) : String {

            var destination: File? = null
            try {
                val url = URL(path)
                val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                val input: InputStream = conn.inputStream
                val myBitmap = BitmapFactory.decodeStream(input)
                // A repeated name overwrites the earlier file in the temp directory.
                destination = File(System.getProperty("java.io.tmpdir"), "$name.jpg")
                val out = FileOutputStream(destination!!)
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
            } catch (e: IOException) {
                Log.i("ERREUR bitmap", e.message.toString())
                println(e)
            }
            Log.d("imagesaved", Uri.fromFile(destination!!).path!!)
            return Uri.fromFile(destination).path!!
        }

        /**
         * Returns the argument only if it is an entry of nutrients_array; otherwise, or with no
         * resources, returns "".
         */
        private fun getNutriment (myActivity : AddProductActivity, nutriment: String): String {
            val listNutriments = myActivity.resources?.getStringArray(R.array.nutrients_array)
            var nutrimentString = ""
            listNutriments?.forEach {
                if (it == nutriment) {
                    nutrimentString = it
                }

            }
            return nutrimentString

        }

        private fun fillNutrition ( mYNutritionListViews :ArrayList<CustomValidatingEditTextView> , mYNutritionListString : ArrayList<String>) {

            // The loop is bounded by the views list, so mYNutritionListString needs at least as
            // many entries, in the same order.
            val strListSize = mYNutritionListViews.size
                for (i in 0 until strListSize ) {

                        val strToSplit  = mYNutritionListString[i]

                        // Each entry holds a value and an optional unit joined by SPLIT_PART, e.g.
                        // "12.5xxxg" gives value "12.5" and unit "g". Trailing empty pieces are
                        // dropped, so "12xxx" gives unit " ".
                        val str = strToSplit.split(SPLIT_PART)
                        val strList = str.dropLastWhile { it.isEmpty() }.toTypedArray()
                        val value = strList[0]
                        val unit = if (strList.size > 1) strList[1] else " "
                        // select every spinner entry in turn and keep the one matching the unit
                        mYNutritionListViews[i].attachedSpinner?.let { spinner ->
                            val spinnerCount = spinner.adapter.count
                            // Entry 0 is the fallback when no entry matches the unit; when several
                            // match, the last one wins.
                            var selected = 0
                            for(j in 0 until spinnerCount) {
                                spinner.setSelection(j)
                                if (spinner.selectedItem == unit) {
                                    selected = j
                                }
                            }
                            spinner.setSelection(selected)
                        }

                        mYNutritionListViews[i].setText(value)

                    }
                }
        /**
         * Prefixes are matched anywhere in the string, not just at the start. "en:" becomes a
         * space while the others are deleted, e.g. "en:milk" gives " milk".
         */
        private fun replaceLang(str : String) : String {
           return str
                .replace("en:".toRegex(), " ")
               .replace("fr:".toRegex(), "")
               .replace("de:".toRegex(), "")
               .replace("es:".toRegex(), "")
               .replace("fr:".toRegex(), "")
               .replace("it:".toRegex(), "")
               .replace("pt:".toRegex(), "")
        }

        private class GetProduct (myActivity: AddProductActivity) : CoroutinesAsyncTask<String, String, String>() {

            private var myActivity: AddProductActivity = myActivity
            private var jsonProduit: JSONObject? = null
            private var mYNutritionListViews: ArrayList<CustomValidatingEditTextView> = ArrayList()
            private var mYNutritionList: ArrayList<String> = ArrayList()


            /**
             * Hides the form behind the loading indicator while the product is fetched.
             */
            override fun onPreExecute() {
                myActivity.progressbarText.text = myActivity.getString(R.string.loading)
                myActivity.progressbarLayout.setVisibility(View.VISIBLE)
                myActivity.scrollView.setVisibility(View.GONE)
            }
        }


        /**
         * sToSplit must not be null. Every "null" substring is removed first, so "a,null,b," gives
         * ["a", "", "b"]: only trailing empty pieces are dropped, and inner ones are kept.
         */
        private fun splitTo(sToSplit : String?) : ArrayList<String> {
            val arrayList = arrayListOf<String>()
            val str = sToSplit!!.replace("null", "").split(",")
            str.dropLastWhile { it.isEmpty() }.forEach {
                arrayList.add(it)
            }

            return arrayList
        }
    }
}
