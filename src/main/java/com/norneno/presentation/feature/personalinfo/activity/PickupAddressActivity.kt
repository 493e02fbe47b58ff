/*
 * Lets the user pick a pickup point from the stored pickup addresses and passes the choice back
 * through PickupAddressesManager. With no stored addresses the screen closes as cancelled at once.
 * Otherwise the view gets the addresses and follows the activity lifecycle, and a selection stores
 * the address and finishes with OK. A DeliveryManager built from the stored city, district and
 * delivery info is then handed to the view.
 */
package com.norneno.presentation.feature.personalinfo.activity

import android.content.Intent
import android.os.Bundle
import com.norneno.R
import com.norneno.data.pref.LocationPref
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.DeliveryManager
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.feature.personalinfo.manager.PickupAddressesManager
import com.norneno.presentation.feature.personalinfo.view.PickupAddressPersonalView

class PickupAddressActivity : NorneNoBaseActivity() {

	override fun injectDI(appComponent: AppComponent) {
		appComponent.inject(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pickup_address)

		val addresses = LocationPref.getPickupAddresses()
		if (addresses.isNullOrEmpty()) {
			finishWithCancelled()
			return
		}

		lifecycle.addObserver(findViewById<PickupAddressPersonalView>(R.id.pickupAddressesMainView))
		findViewById<PickupAddressPersonalView>(R.id.pickupAddressesMainView).initAddresses(addresses)
		// The chosen address is kept in PickupAddressesManager rather than put into a result
		// Intent here.
		findViewById<PickupAddressPersonalView>(R.id.pickupAddressesMainView).selectAddressListener = {
			PickupAddressesManager.selectedPickupAddress = it
			finishWithOk()
		}

		//---- init delivery manager
		val city = LocationPref.getCity() ?: return
		// City, district and delivery info are all required; if any is missing, onCreate returns
		// with the addresses shown but no delivery manager set.
		val district = LocationPref.getDistrict() ?: return
		val deliveryInfo = LocationPref.getDeliveryInfo() ?: return
		val deliveryManager = DeliveryManager(city, district, deliveryInfo)
		findViewById<PickupAddressPersonalView>(R.id.pickupAddressesMainView).initDeliveryManager(deliveryManager)
	}

	companion object {
		fun startActivityForResult(activity: NorneNoBaseActivity, requestCode: Int) {
			val intent = Intent(activity, PickupAddressActivity::class.java)
			activity.startActivityForResult(intent, requestCode)
		}
	}
}
