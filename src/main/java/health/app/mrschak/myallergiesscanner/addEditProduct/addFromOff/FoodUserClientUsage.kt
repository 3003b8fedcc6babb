package health.app.mrschak.myallergiesscanner.addEditProduct.addFromOff

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.loopj.android.http.RequestParams
import com.loopj.android.http.SyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics
import org.json.JSONObject
import java.io.File

/**
 * Sends a product to the product server: its fields through the add/edit call, then each photo
 * whose path is not empty. The requests run one after the other on a background thread, and the
 * result (true when every one was accepted) is handed to the main thread.
 */
class FoodUserClientUsage {

    fun post(context: Context, params: RequestParams, frontImagePath: String?, ingredientsImagePath: String?,
             nutritionImagePath: String?, code: String?, onResult: (Boolean) -> Unit) {
        val images = mapOf(AllMyStatics.FRONT_IMAGE to frontImagePath, AllMyStatics.INGREDIENTS_IMAGE to ingredientsImagePath,
            AllMyStatics.NUTRITION_IMAGE to nutritionImagePath)
        Thread {
            // loopj's response handlers need a looper on the thread that creates them.
            Looper.prepare()
            val client = SyncHttpClient()
            var success = send(context, client, "/cgi/product_jqm2.pl", params)
            for ((field, path) in images) {
                if (!success || path.isNullOrEmpty()) continue
                val imageParams = RequestParams()
                imageParams.put("code", code)
                imageParams.put("imagefield", field)
                success = try {
                    imageParams.put("imgupload_$field", File(path))
                    send(context, client, "/cgi/product_image_upload.pl", imageParams)
                } catch (e: java.io.FileNotFoundException) {
                    false
                }
            }
            Handler(Looper.getMainLooper()).post { onResult(success) }
        }.start()
    }

    /** POSTs params with the credentials; true on a 2xx answer whose "status" says no failure. */
    private fun send(context: Context, client: SyncHttpClient, call: String, params: RequestParams): Boolean {
        params.put("user_id", AllMyStatics.U)
        params.put("password", AllMyStatics.P)
        var success = false
        client.post(context, AllMyStatics.productServer() + call, params, object : TextHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                success = runCatching { JSONObject(responseString!!).opt("status") }.getOrNull() !in listOf(0, "status not ok")
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {}
        })
        return success
    }
}
