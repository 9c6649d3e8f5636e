/*
 * Builds one shared Retrofit MobileApi on one OkHttp client, whose interceptors run in the order
 * they are added: server address, logging, auth, then capture. The client and the API are both
 * lazy, so they are created on first use. initialize must run before any request, because the
 * lambdas given to the interceptors read the lateinit appContext when called. One lenient Json
 * instance parses response bodies, and errorCodeOf uses it to turn error bodies into code strings.
 */
package com.example.dpp_lite_mobile.network

import android.content.Context
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.ServerAddress
import com.example.dpp_lite_mobile.data.ServerAddressStore
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object ApiClient {

    /**
     * Fixed Retrofit base URL, read only once, when mobileApi is first built.
     */
    private const val BASE_URL = "http://192.168.0.4:3000/"

    /**
     * 当前活跃的服务器地址覆盖（initialize 时从 ServerAddressStore 读出，
     * 也可通过 [setServerAddress] 写入；null 表示不覆盖）。
     * 由 ServerAddressInterceptor 在每个请求上动态读取。
     */
    @Volatile
    private var serverAddressOverride: ServerAddress? = null

    // 应用 Context（用于 AuthTokenStore / LbSessionStore / ServerAddressStore）
    private lateinit var appContext: Context

    fun initialize(context: Context) {
        // Keeps the application context so the stores do not hold on to whatever Activity was
        // passed in.
        appContext = context.applicationContext
        // 启动时同步读一次已保存的服务器地址
        serverAddressOverride = ServerAddressStore.getActive(appContext)
    }

    /** 设置服务器地址覆盖，下次请求起生效 */
    fun setServerAddress(address: ServerAddress?) {
        // No locking is used; @Volatile makes the new value visible to OkHttp's request threads.
        serverAddressOverride = address
    }

    /** 用于解析响应与错误体的宽松 Json 配置 */
    val errorJson = Json {
        // Unknown fields from the server are skipped, and with coerceInputValues a null for a
        // non-null field that has a default takes that default.
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = true
    }

    /**
     * The lambdas defer reading the token and session stores until the interceptors call them, so
     * those values can change without rebuilding the client.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(ServerAddressInterceptor { serverAddressOverride })
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
            .addInterceptor(AuthInterceptor(
                { AuthTokenStore.get(appContext) },
                { LbSessionStore.get(appContext) != null }
            ))
            .addInterceptor(CapturingInterceptor())
            // 连接 / 读 超时
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Built on first access from BASE_URL and httpClient, with errorJson as the body converter.
     */
    val mobileApi: MobileApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient)
            .addConverterFactory(errorJson.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(MobileApi::class.java)
    }

    /**
     * 便捷：从 HttpException 抽取服务端 { error: "xxx" } 错误码。
     * 用法：
     *   catch (e: HttpException) {
     *       when (errorCodeOf(e)) {
     *           "entry_already_used" -> ...
     *           "qr_expired" -> ...
     *       }
     *   }
     */
    fun errorCodeOf(e: HttpException): String? {
        return try {
            // The error body can be read only once, so a second call for the same exception fails
            // and, through the catch, returns null.
            val raw = e.response()?.errorBody()?.string() ?: return null
            // An empty code becomes null, e.g. {"error":""} gives null and {"error":"qr_expired"}
            // gives "qr_expired".
            errorJson.decodeFromString<ApiErrorBody>(raw).error.ifEmpty { null }
        } catch (_: Exception) {
            // Malformed JSON or a body of a different shape also gives null instead of throwing.
            null
        }
    }
}
