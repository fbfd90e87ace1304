/*
 * Holds the app's Retrofit clients and service proxies in a process-wide singleton, the single
 * enum constant GLOBAL. The init block reads the stored server config and builds the API, PHIS and
 * sync clients, so their lateinit services are set before any caller can reach them. The PHS
 * client is built lazily on first use. It is dropped whenever initApiRetrofit switches the API
 * address, which rebuilds only the three API services.
 */
package cn.com.braletor.health.doctor.network.httpservice

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import java.net.MalformedURLException
import java.net.URL
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

enum class GlobalRetrofitManager {
    GLOBAL;

    private var _phsRetrofit: Retrofit? = null

    // created lazily on first access
    val phsRetrofit: Retrofit
        get() {
            if (_phsRetrofit == null) {
                initPhsRetrofit()
            }
            // The assertion holds because initPhsRetrofit always assigns the field before control
            // reaches this point.
            return _phsRetrofit!!
        }
    /**
     * Unlike the other services, this one uses the PHIS converter and the RxJava2 call adapter,
     * and its setup also records the PHIS host with OkHttpManager.
     */
    lateinit var phisApiService: PhisApiService
        private set
    private var syncRetrofit: Retrofit? = null
    lateinit var syncApiService: SyncApiService
        private set
    private var apiRetrofit: Retrofit? = null
    private var baseUrl: String? = null
    lateinit var apiService: ApiService
        private set
    lateinit var apiServiceV2: ApiServiceV2
        private set
    lateinit var microApiService: MicroApiService
        private set


    init {
        initApiRetrofit(PreferenceUtil.getServerConfig().serverHttpUrlApi)
        initPhisRetrofit(PreferenceUtil.getServerConfig().serverHttpUrlPhis)
        initSyncRetrofit(PreferenceUtil.getServerConfig().serverHttpUrlApi)
    }

    private fun initPhisRetrofit(baseUrl: String) {
        // The host is recorded only when the address parses as a URL. On MalformedURLException it
        // is left as it was, and building continues.
        try {
            OkHttpManager.setPhisHost(URL(baseUrl).host)
        } catch (e: MalformedURLException) {
        }
        val retrofit = Retrofit.Builder()
            .client(OkHttpManager.getClient())
            .baseUrl("$baseUrl/")
            .addConverterFactory(PhisRetrofitManager.ConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        phisApiService = retrofit.create(PhisApiService::class.java)
    }

    private fun initPhsRetrofit() {
        val phsServerConfig = PreferenceUtil.getPhsServerConfig()
        // With no PHS config the API server stands in; the PHS url is taken as it is.
        var baseUrl = phsServerConfig?.url ?: "${PreferenceUtil.getServerConfig().serverHttpUrlApi}/"
        _phsRetrofit = Retrofit.Builder()
            .client(OkHttpManager.getClient())
            .baseUrl(baseUrl)
            .addConverterFactory(JacksonConverterFactory())
            .addCallAdapterFactory(MyAdapterFactory())
            .build()
    }

    private fun initSyncRetrofit(baseUrl: String) {
        //创建Retrofit对象
        syncRetrofit = Retrofit.Builder()
            .client(OkHttpManager.getSyncClient())
            .baseUrl("$baseUrl/")
            .addConverterFactory(JacksonConverterFactory())
            .addCallAdapterFactory(MyAdapterFactory())
            .build()

        syncApiService = syncRetrofit!!.create(SyncApiService::class.java)
    }

    fun initApiRetrofit(baseUrl: String) {
        this.baseUrl = baseUrl
        _phsRetrofit = null // the PHS client falls back to the API address: built anew on its next use
        apiRetrofit = Retrofit.Builder()
            .client(OkHttpManager.getClient())
            .baseUrl("$baseUrl/")
            .addConverterFactory(JacksonConverterFactory())
            .addCallAdapterFactory(MyAdapterFactory())
            .build()
        apiService = apiRetrofit!!.create(ApiService::class.java)
        apiServiceV2 = apiRetrofit!!.create(ApiServiceV2::class.java)
        microApiService = apiRetrofit!!.create(MicroApiService::class.java)
    }
}
