/*
 * Declares the Retrofit endpoints of the backend: client account and session, firm content such as
 * menu, offers, feedback and notifications, addresses, orders and payment, and app registration
 * and version checks. Each method only builds a Call, and nothing is sent until the caller runs
 * execute() or enqueue(). The reply body is then converted into the named response type. Paths are
 * relative to the base URL of the Retrofit instance that creates this interface.
 */
package com.norneno.data.ws.network

import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.AboutResponse
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.data.ws.response.AuthResponse
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.data.ws.response.PickupAddressesResponse
import com.norneno.data.ws.response.SalesResponse
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.data.ws.response.TranslateResponse
import com.norneno.data.ws.response.UnregisterAppResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import com.norneno.data.ws.response.VersionAppResponse
import com.google.gson.JsonObject

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface API {
    @GET("client/?action=info")
    fun clientInfo(
            @Query("timestamp") timestamp: Long): Call<ClientResponse>

    @GET("firm/about/")
    fun getAbout(
            @Query("timestamp") timestamp: Long,
            @Query("district_id") district_id: Int
    ): Call<AboutResponse>

    @GET("firm/branch/")
    fun getBranchData(
            @Query("timestamp") timestamp: Long,
            @Query("district_id") district_id: Int
    ): Call<FoodItemsResponse>

    @GET("firm/locations/")
    fun getLocations(
            @Query("timestamp") timestamp: Long): Call<LocationsResponse>

    @GET("client/addresses/")
    fun getAddresses(
            @Query("timestamp") timestamp: Long,
            @Query("city_id") city_id: Int): Call<AddressesResponse>

    @GET("firm/special_offers/")
    fun getSales(
            @Query("timestamp") timestamp: Long
    ): Call<SalesResponse>

    @GET("firm/pickup_addresses/")
    fun getPickupAddresses(
            @Query("timestamp") timestamp: Long
    ): Call<PickupAddressesResponse>

    /**
     * Cursor paging: limit caps the page size and last_receive_id names the last item already
     * held. Retrofit leaves out a null query value, so a null id sends only limit, timestamp and
     * type.
     */
    @GET("firm/feedback/")
    fun getFeedBacks(
            @Query("limit") limit: Int,
            @Query("last_receive_id") last_receive_id: String?,
            @Query("timestamp") timestamp: Long,
            @Query("type") type: String
    ): Call<FeedBackResponse>

    /**
     * Uses the same limit and last_receive_id paging as getFeedBacks, with the parameters in a
     * different order; a null last_receive_id is left out of the URL.
     */
    @GET("firm/notifications/")
    fun getNotifications(
            @Query("timestamp") timestamp: Long,
            @Query("last_receive_id") last_receive_id: String?,
            @Query("limit") limit: Int
    ): Call<NotificationResponse>

    /**
     * Unlike the other paged lists, this call takes no timestamp.
     */
    @GET("client/history_orders/")
    fun getOrderHistory(
            @Query("limit") limit: Int,
            @Query("last_receive_id") last_receive_id: String?
    ): Call<OrderHistoryResponse>

    @GET("client/?action=bonuses")
    fun clientBonusesInfo(
            @Query("limit") limit: Int,
            @Query("last_receive_id") last_receive_id: String?,
            @Query("timestamp") timestamp: Long
    ): Call<ClientBonusesResponse>

    @GET("client/favorite_items")
    fun getFavoriteItems(): Call<FavoriteResponse>

    /**
     * file_id is a Kotlin default argument filled in at the call site. Because it comes first,
     * callers that rely on the default must pass timestamp by name.
     */
    @GET("application/?action=translate")
    fun getTranslations(
            @Query("file_id") file_id: String = "30",
            @Query("timestamp") timestamp: Long
    ): Call<TranslateResponse>

    @GET("application/?action=settings")
    fun getSettings(): Call<SettingsResponse>

    /**
     * The JsonObject body is converted by the Retrofit converter. The Content-Type header defaults
     * to JSON, and a caller may pass a different value.
     */
    @POST("firm/order/")
    fun sendOrder(
            @Body order: JsonObject,
            @Header("Content-Type") contentType: String = "application/json"
    ): Call<SendOrderResponse>

    @POST("payment/")
    fun sendWebOrder(
            @Body order: JsonObject,
            @Header("Content-Type") contentType: String = "application/json"
    ): Call<SendWebOrderResponse>

    /**
     * updateClient and signIn post to the same client/ path; they differ only in how the reply is
     * parsed, as ClientResponse or AuthResponse.
     */
    @POST("client/")
    fun updateClient(
            @Body order: JsonObject,
            @Header("Content-Type") contentType: String = "application/json"
    ): Call<ClientResponse>

    @POST("client/")
    fun signIn(
            @Body order: JsonObject,
            @Header("Content-Type") contentType: String = "application/json"
    ): Call<AuthResponse>

    @POST("client/favorite_items/")
    fun updateFavoriteItems(
            @Body order: JsonObject,
            @Header("Content-Type") contentType: String = "application/json"
    ): Call<UpdateFavoriteResponse>

    /**
     * This POST has no body, so the address id travels only in the query string.
     */
    @POST("client/address/?action=delete")
    fun deleteAddress(
            @Query("address_id") address_id: Int
    ): Call<SendAddressResponse>

    @Headers("Content-Type: application/json")
    @POST("client/address/")
    fun postAddress(
            @Body address: Address
    ): Call<SendAddressResponse>


    @POST("client/?action=sign_out")
    fun signOut(
    ): Call<ClientResponse>

    /**
     * Only the file goes in the multipart body; text, status and order_id are sent in the URL
     * query.
     */
    @Multipart
    @POST("firm/feedback/?action=new")
    fun sendFeedBackWithImage(
            @Query("text") text: String,
            @Query("status") status: String,
            @Query("order_id") order_id: String,
            @Part file: MultipartBody.Part
    ): Call<SendFeedBackResponse>

    /**
     * This is the same action=new endpoint as the image variant but over GET, so the feedback text
     * travels in the query string.
     */
    @GET("firm/feedback/?action=new")
    fun sendFeedBack(
            @Query("text") text: String,
            @Query("status") status: String,
            @Query("order_id") order_id: String
    ): Call<SendFeedBackResponse>

    @GET("firm/feedback/?action=orders")
    fun getOrdersFeedback(): Call<OrderFeedBackResponse>

    @GET("application/?action=registration")
    fun registerApplication(@Query("token") token: String): Call<SendStaticResponse>

    @GET("application/?action=unregistration")
    fun unregisterApp(): Call<UnregisterAppResponse>

    @GET("application/?action=version")
    fun checkVersionApp(
            @Query("current_version_os") os_version: String,
            @Query("current_version_app") app_version: String): Call<VersionAppResponse>
}
