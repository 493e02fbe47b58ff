package com.norneno.data.pref

import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.domain.Globals
import com.norneno.domain.utility.CostFormatUtility

private const val KEY_COUNTRY = "KEY_COUNTRY"
private const val KEY_CITY = "KEY_CITY"
private const val KEY_DISTRICT = "KEY_DISTRICT"
private const val KEY_ZONE = "KEY_ZONE"
private const val KEY_CHAIN_ID = "KEY_CHAIN_ID"

/**
 * The chosen country, city (a branch of a chain) and district. Money, phone and date formats are
 * the country's. fromSettings: the application's own zone and chain (R.string.point_zone and
 * R.integer.point_id, or the developer settings' ones) rather than the chosen location's.
 */
object LocationPref {

    private val countryValue = JsonPrefValue(KEY_COUNTRY, Country::class.java)
    private val cityValue = JsonPrefValue(KEY_CITY, City::class.java)
    private val districtValue = JsonPrefValue(KEY_DISTRICT, District::class.java)

    val country: Country? get() = countryValue.get()

    /**
     * The server's address holds the zone, so the API is built anew for another country; prices
     * are formatted anew in its currency.
     */
    fun setCountry(country: Country) {
        if (country.zone != this.country?.zone) NetworkUtility.clearApi()
        countryValue.set(country)
        CostFormatUtility.resetFormat()
    }

    @get:JvmName("city")
    val city: City? get() = getCity()

    fun getCity(): City? = cityValue.get()

    fun setCity(city: City) = cityValue.set(city)

    @get:JvmName("district")
    val district: District? get() = getDistrict()

    fun getDistrict(): District? = districtValue.get()

    fun setDistrict(district: District?) = districtValue.set(district)

    @get:JvmName("branchId")
    val branchId: Int get() = getBranchId()

    fun getBranchId(): Int = getCity()?.branchId ?: 0

    @get:JvmName("districtId")
    val districtId: Int get() = getDistrictId()

    fun getDistrictId(): Int = getDistrict()?.id ?: 0

    fun getZone(fromSettings: Boolean = false): String =
            country?.zone?.takeIf { !fromSettings } ?: prefs.getString(KEY_ZONE, null)
            ?: Globals.instance.getString(R.string.point_zone)

    fun setZone(zone: String) = prefs.edit().putString(KEY_ZONE, zone).apply()

    fun getChainId(fromSettings: Boolean = false): Int =
            getCity()?.chainId?.takeIf { !fromSettings && it > 0 }
            ?: prefs.getInt(KEY_CHAIN_ID, Globals.instance.resources.getInteger(R.integer.point_id))

    fun setChainId(chainId: Int) = prefs.edit().putInt(KEY_CHAIN_ID, chainId).apply()

    @get:JvmName("deliveryInfo")
    val deliveryInfo: DeliveryInfo? get() = getDeliveryInfo()

    fun getDeliveryInfo(): DeliveryInfo? = getDistrict()?.deliveryInfo

    @get:JvmName("pickupAddresses")
    val pickupAddresses: List<PickupAddress>? get() = getPickupAddresses()

    fun getPickupAddresses(): List<PickupAddress>? = getCity()?.pickupAddresses

    @get:JvmName("currency")
    val currency: String get() = getCurrency()

    fun getCurrency(): String = country?.currency ?: ""

    val costFormat: String get() = country?.costFormat ?: "p c"

    @get:JvmName("round")
    val round: Int get() = getRound()

    fun getRound(): Int = country?.round ?: 2

    fun getBonusesRound(): Int = country?.bonusesRound ?: 0

    fun getBonusCurrency(): String = country?.bonusCurrency ?: ""

    val dateTimeFormat: String get() = country?.dateTimeFormat ?: "dd.MM.yyyy HH:mm"

    fun getDateFormat(): String = country?.dateFormat ?: "dd.MM.yyyy"

    /**
     * force: the sign-in form always masks the phone; other forms only where the country checks
     * phones.
     */
    fun getPhoneFormat(force: Boolean): String? = country?.takeIf { force || it.checkPhone }?.phoneFormat

    fun getPhoneRegular(force: Boolean = false): String? = country?.takeIf { force || it.checkPhone }?.phoneRegular

    /**
     * The web address of the zone's server (the server address setting), ending with "/".
     */
    val url: String get() = String.format(NetworkUtility.serverAddress, getZone())

    /**
     * Forgets the chosen location, so the next start asks for one.
     */
    fun clear() = prefs.edit().remove(KEY_COUNTRY).remove(KEY_CITY).remove(KEY_DISTRICT).apply()
}
