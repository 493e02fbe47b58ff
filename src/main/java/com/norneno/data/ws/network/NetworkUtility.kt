/*
 * Builds and caches two Retrofit clients for the shop API: one whose zone is read with
 * fromSettings true, and one with false. Each client is built on its first request. It combines
 * serverAddress filled with that zone, a Gson converter from getDefaultGson, and an OkHttp client
 * with the header interceptor and, when a context is given, the Chuck interceptor. The cached
 * clients stay in use until clearApi is called, so a change of zone or address only takes effect
 * after that.
 */
package com.norneno.data.ws.network

import android.content.Context
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.pref.LocationPref
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.readystatesoftware.chuck.ChuckInterceptor
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkUtility {

    private var api: API? = null
    private var settingsApi: API? = null

    /**
     * The server address pattern (%1$s is the zone): the "norneno.server.address" setting.
     */
    val serverAddress: String
        get() = System.getProperty("norneno.server.address", "https://%1\$s.shop-backend.example/api/main/v16/")

    /**
     * Drops both cached clients, so the next getApi or getSettingsApi call reads the zone and
     * address again and builds new ones.
     */
    fun clearApi() {
        api = null
        settingsApi = null
    }

    /**
     * A null context is accepted here; its only effect is that the Chuck interceptor is left out.
     */
    fun getApi(context: Context?): API {
        if (api == null){
            api = createRetrofit(context, false).create(API::class.java)
        }
        return api!!
    }

    fun getSettingsApi(context: Context): API {
        if (settingsApi == null){
            settingsApi = createRetrofit(context, true).create(API::class.java)
        }
        return settingsApi!!
    }

    private fun createRetrofit(context: Context?, fromSettings: Boolean): Retrofit {
        val gson = getDefaultGson()
        val gsonConverterFactory = GsonConverterFactory.create(gson)
        val builder = Retrofit.Builder()
                .addConverterFactory(gsonConverterFactory)
        // The zone replaces %1$s in serverAddress, so zone "eu" becomes the first label of the
        // host. Retrofit's builder throws if the resulting string is not a valid base URL.
        builder.baseUrl(String.format(serverAddress, LocationPref.getZone(fromSettings)))
        builder.client(createClientBuilder(context, fromSettings))
        return builder.build()
    }

    /**
     * Public so other code can parse with the same custom adapters. Each call builds a new Gson
     * instance.
     */
    fun getDefaultGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(WorkTime::class.java, WorkTimeWeekSerializer())
            .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
            .registerTypeAdapter(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
            .registerTypeAdapter(SocialNetwork::class.java, SocialNetworkSerializer())
            .registerTypeAdapter(Image::class.java, ImageSerializer())
            .registerTypeAdapter(Date::class.java, DateSerializer())
            .registerTypeAdapter(FBSettings::class.java, FBSettingsSerializer())
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
    }

    private fun createClientBuilder(context: Context?, fromSettings: Boolean): OkHttpClient {
        // Connect and read timeouts are 60000 ms, that is 60 seconds each. Network interceptors
        // run after OkHttp's own redirect and cache handling, so they see the request as it is
        // actually sent.
        val builder = OkHttpClient().newBuilder()
            .connectTimeout(60000L, TimeUnit.MILLISECONDS)
            .readTimeout(60000L, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(NorneNoHeaderInterceptor(fromSettings))
        if (context != null)
            builder.addNetworkInterceptor(ChuckInterceptor(context))
        return builder.build()
    }
}
