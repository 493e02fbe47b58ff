/*
 * Keeps the picker's choice in three fields, country, city and district, and redraws everything
 * through updateViews whenever one changes. initTitleView loads the countries from a response and
 * resolves the current or saved choice against them. A click on a head row clears that level and
 * all below it, and a click in the list sets the open level. The apply button needs a district
 * before it calls its listener, and saveData writes the choice to LocationPref. locationViewState
 * compares the choice with the location saved when the view was built, which also decides
 * isNeedToClearBasket.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.content.Intent
import android.support.annotation.AttrRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.norneno.R
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.pref.LocationPref
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.activity.ActivityResultBaseActivity
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.locations.adapter.LocationModelAdapter

/**
 * The location picker (location_view in activity_choose_location): country, then city, then
 * district. The head rows show the choice and reopen their level; the list shows the open level.
 */
class LocationViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ILocationView {

    private val refreshView: SwipeRefreshLayout by bind(R.id.location_refresh)
    private val listView: RecyclerView by bind(R.id.location_list)
    private val errorView: View by bind(R.id.location_error)
    private val contentView: View by bind(R.id.location_content)
    private val countryView: TextView by bind(R.id.location_country)
    private val cityView: TextView by bind(R.id.location_city)
    private val districtView: TextView by bind(R.id.location_district)
    private val applyView: View by bind(R.id.location_apply)

    // The saved location as it was when the screen opened; saveData does not change these.
    private val savedCountry = LocationPref.country
    private val savedCity = LocationPref.city
    private val savedDistrict = LocationPref.getDistrict()

    private var activity: ActivityResultBaseActivity? = null
    private var messageListener: ((String) -> Unit)? = null
    private var countries: List<Country> = emptyList()
    private var country: Country? = null
    private var city: City? = null
    private var district: District? = null

    override val locationViewState: LocationViewState
        get() = when {
            savedDistrict == null -> LocationViewState.FIRST_START
            country?.zone != savedCountry?.zone -> LocationViewState.CHANGED_COUNTY
            city?.branchId != savedCity?.branchId -> LocationViewState.CHANGED_CITY
            // savedDistrict is non-null here, because the first case caught null.
            district?.id != savedDistrict.id -> LocationViewState.CHANGED_DISTRICT
            else -> LocationViewState.CHANGED_NOTHING
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        listView.layoutManager = LinearLayoutManager(context)
        // The list sits below the head rows, so the pull starts only at the list's top.
        refreshView.setOnChildScrollUpCallback { _, _ -> listView.canScrollVertically(-1) }
        // Reopening a level clears it and every level below it, since the lower lists come from
        // the chosen parent.
        countryView.setOnClickListener { country = null; city = null; district = null; updateViews() }
        cityView.setOnClickListener { city = null; district = null; updateViews() }
        districtView.setOnClickListener { district = null; updateViews() }
    }

    override fun initActivity(activity: ActivityResultBaseActivity) {
        this.activity = activity
    }

    override fun initTitleView(locationsResponse: LocationsResponse) {
        // A null country list gives an empty picker rather than an error.
        countries = locationsResponse.countries.orEmpty()
        // A reload keeps the current choice, the first load starts from the saved one.
        val zone = (country ?: savedCountry)?.zone
        val branchId = (city ?: savedCity)?.branchId
        val districtId = (district ?: savedDistrict)?.id
        // Matching by zone, branchId and id rather than by object keeps the choice across a reload
        // that builds new objects. A level missing from the new data becomes null, and so does
        // each level below it, because they look it up through their parent.
        country = countries.firstOrNull { it.zone == zone }
        city = country?.cityList?.firstOrNull { it.branchId == branchId }
        district = city?.districts?.firstOrNull { it.id == districtId }
        updateViews()
    }

    private fun updateViews() {
        countryView.text = context.getString(R.string.locations_country, country?.name ?: "")
        cityView.text = context.getString(R.string.locations_city, city?.name ?: "")
        districtView.text = context.getString(R.string.locations_district, district?.name ?: "")
        // A head row appears only once its parent is chosen. The city row waits for a country, and
        // the district row waits for a city.
        cityView.visibility = if (country != null) VISIBLE else GONE
        districtView.visibility = if (city != null) VISIBLE else GONE

        val currentCountry = country
        val currentCity = city
        // The list shows the first unchosen level. Once a city is set it keeps showing that city's
        // districts, with the chosen one marked.
        listView.adapter = when {
            currentCountry == null -> createAdapter(countries.map { toModel(it.id, it.name, false) }) { id ->
                country = countries.first { it.id.toString() == id }
            }
            currentCity == null -> createAdapter(currentCountry.cityList.orEmpty().map { toModel(it.id, it.name, false) }) { id ->
                city = currentCountry.cityList!!.first { it.id.toString() == id }
            }
            else -> createAdapter(currentCity.districts.orEmpty().map { toModel(it.id, it.name, it.id == district?.id) }) { id ->
                district = currentCity.districts!!.first { it.id.toString() == id }
            }
        }
    }

    /**
     * Ids travel as strings in LocationModel, so the choose lambdas compare against toString().
     */
    private fun toModel(id: Int, name: String?, isChosen: Boolean) =
            LocationModel(id.toString(), if (isChosen) R.drawable.ic_location_chosen else R.drawable.ic_location, name)

    /**
     * A list click sets its level and then rebuilds the rows and adapter, which moves the list on
     * to the next level.
     */
    private fun createAdapter(models: List<LocationModel>, choose: (String) -> Unit) =
            LocationModelAdapter(models) {
                choose(it)
                updateViews()
            }

    /**
     * This reads the stored preference, not the current choice, so an unsaved pick does not count.
     */
    override fun isLocationExist(): Boolean = LocationPref.getDistrict() != null

    /**
     * Only a new country or city asks for a cleared basket. FIRST_START, CHANGED_DISTRICT and
     * CHANGED_NOTHING return false.
     */
    override fun isNeedToClearBasket(): Boolean =
            locationViewState == LocationViewState.CHANGED_COUNTY || locationViewState == LocationViewState.CHANGED_CITY

    override fun saveData() {
        // country and city must be set before this call, or !! throws. A chosen district implies
        // both.
        LocationPref.setCountry(country!!)
        LocationPref.setCity(city!!)
        LocationPref.setDistrict(district)
    }

    override fun initMainActivityListener(listener: () -> Unit) {
        applyView.setOnClickListener {
            // Without a district the user only gets a message, and only if initMessageListener was
            // called first.
            if (district == null) messageListener?.invoke(getResString(R.string.locations_choose_district)) else listener()
        }
    }

    override fun initRefreshListener(listener: () -> Unit) {
        refreshView.setOnRefreshListener(LocationViewRefreshListener(listener))
    }

    override fun initMessageListener(listener: (String) -> Unit) {
        messageListener = listener
    }

    override fun showContentView() {
        errorView.gone()
        contentView.visible()
    }

    override fun showErrorView() {
        contentView.gone()
        errorView.visible()
    }

    override fun showProgress() {
        refreshView.isRefreshing = true
    }

    override fun hideProgress() {
        refreshView.isRefreshing = false
    }

    override fun openDeveloperSettings() {
        // Does nothing until initActivity has supplied an activity.
        activity?.startActivity(Intent(activity, DeveloperSettingsActivity::class.java))
    }
}
