/*
 * Fetches widget data by posting a JSON body with the current time to a remote endpoint and hands
 * the parsed result to a caller-supplied IDataBack. requestWidgetData builds a fresh client and
 * request on each call and enqueues it. ResponseCallback then routes every outcome through
 * deliverJson to parseAndDeliver, and it substitutes the built-in default JSON on network failure,
 * on a non-success status or on a read or parse exception. Failures are written to the
 * package-named shared preferences under a single key, which reportSavedError later sends to
 * ErrorReporter and clears.
 */
package com.jaltetro.shihuimiao.widget

import android.content.Context
import com.google.gson.Gson
import com.jaltetro.shihuimiao.BuildConfig
import common.sdk.core.network.HttpInterceptor
import common.sdk.core.report.ErrorReporter
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class HttpCallManager private constructor() {

    /**
     * OkHttp runs these callbacks on its dispatcher thread, so onResult is also invoked off the
     * calling thread.
     */
    private class ResponseCallback(val context: Context, val back: IDataBack) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            instance.saveError("Http Call Failed: $e", context)
            deliverJson(instance, defaultResponseJson, back)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                try {
                    // Reading and parsing sit inside the try so that a failure on a successful
                    // response still gives the caller default data, after the exception text is
                    // saved.
                    val json = response.body!!.string()
                    deliverJson(instance, json, back)
                } catch (e: Exception) {
                    instance.saveError("JsonParseException : $e", context)
                    deliverJson(instance, defaultResponseJson, back)
                }
            } else {
                // Non-success responses are closed unread and are not saved as errors, so the
                // caller simply gets default data.
                response.close()
                deliverJson(instance, defaultResponseJson, back)
            }
        }
    }

    private fun parseAndDeliver(json: String, back: IDataBack) {
        // 解析数据
        val gson = Gson()
        var model = WidgetResponseData()
        // Gson maps the JSON onto WidgetResponseData and replaces the model created on the line
        // above.
        model = gson.fromJson(json, WidgetResponseData::class.java)
        back.onResult(model)
    }

    interface IDataBack {
        fun onResult(data: WidgetResponseData?)
    }

    companion object {
        /**
         * The callbacks use this one shared instance for both error saving and delivery.
         */
        val instance = HttpCallManager()

        private val jsonMediaType: MediaType? =
            "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * This fallback payload is parsed whenever the live request yields no usable body.
         */
        private val defaultResponseJson =
            "{\"calendar\":{\"date\":\"1630223803\",\"fitness\":\"除服.疗病.出行.拆卸.入宅\",\"taboo\":\"求官.上任.开张.搬家.探病\"},\"list\":[{\"imageURL\":\"https://static.example/images/b9478e385dbac08edcaaa5e322fcf020978a53380d54bf2e0b74374f2179c31b-8031.png\",\"text\":\"搜优惠\",\"linkURL\":\"https://web-qa.example/screen/search/index.html?header=0&from=widget\"},{\"imageURL\":\"https://static.example/images/88177583fdab56c6b624c34f32519e0fc12d6d590cc2c65c5e3797cdd1adf085-8397.png\",\"text\":\"今日秒杀\",\"linkURL\":\"https://web-qa.example/screen/tb-sec-kill-list/index.html?shop=1&categoryID=6457&utmsource=miaosha_old_jingangwei&header=0&from=widget\"},{\"imageURL\":\"https://static.example/images/c17e08848585cef1923877d63c2074d6d608e211cfd0e9cfea742553696ea573-8294.png\",\"text\":\"点外卖\",\"linkURL\":\"https://web-qa.example/screen/delivery-cash-back/pages/index/index.html?header=0&bounces=0&&from=widget\",\"badge\":{\"count\":\"1\",\"message\":\"返5%\"}},{\"imageURL\":\"https://static.example/images/2dfff987ba9ad44aa6c0e9e69d9e67c89c4f36f7289ad9a198ced274163bfa46-7227.png\",\"text\":\"赚喵币\",\"linkURL\":\"https://web-qa.example/screen/task/index.html?header=0&from=widget\"}],\"jumpURL\":\"screen/article/index.html?article_id=312031\"}"

        fun requestWidgetData(context: Context, iDataBack: IDataBack) {
            //获取数据地址
            val url = ("https://api.example"
                    + "/activity.desktop.Default/GetDesktopInfo")
            // Each request gets its own client, with 30-second limits on both the connect phase
            // and the whole call.
            val client = OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .callTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(HttpInterceptor(5))
                .build()
            // This is the same package-named preferences file that saveError and reportSavedError
            // use.
            val sharedPreferences = context.getSharedPreferences(
                context.packageName, Context.MODE_PRIVATE
            )
            val tk = sharedPreferences.getString("TK_ID", "")
            // The timestamp is sent in seconds, so 1700000000123 ms becomes 1700000000.
            val date = System.currentTimeMillis() / 1000
            val params =
                "{\"date\": $date,\"app\": 1}"
            // x-app takes the last dot-separated segment of the application id, so "a.b.shop"
            // sends "shop".
            val request = Request.Builder()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("x-platform", "android")
                .addHeader("x-app", BuildConfig.APPLICATION_ID.split(".").last())
                .url(url)
                .post(
                    RequestBody.create(
                        jsonMediaType, params
                    )
                )
            // The token header is added only when a non-empty value has been stored.
            if (tk != null && !tk.isEmpty()) {
                //加入参数
                request.addHeader("x-tk", tk)
            }

            client.newCall(request.build()).enqueue(ResponseCallback(context, iDataBack))
        }

        fun deliverJson(
            manager: HttpCallManager,
            json: String,
            back: IDataBack
        ) {
            manager.parseAndDeliver(json, back)
        }
    }

    fun saveError(err: String, context: Context?) {
        if (context == null) return
        val sharedPreferences = context.getSharedPreferences(
            context.packageName, Context.MODE_PRIVATE
        )
        // putString overwrites the previous value, so only the latest error is kept until it is
        // reported.
        sharedPreferences.edit().putString("widgetError", err).apply()
    }

    fun reportSavedError(context: Context?) {
        if (context == null) return
        val sharedPreferences = context.getSharedPreferences(
            context.packageName, Context.MODE_PRIVATE
        )
        val savedErr = sharedPreferences.getString("widgetError", "")
        if (savedErr != null && !savedErr.isEmpty()) {
            ErrorReporter.report(savedErr, "widget")
            // Removing the key after reporting means the next call does not report the same error
            // again.
            sharedPreferences.edit().remove("widgetError").apply()
        }
    }
}
