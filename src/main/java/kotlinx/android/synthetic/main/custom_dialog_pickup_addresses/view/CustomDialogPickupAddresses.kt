/*
 * View extensions that return the address list, toolbar, Google Maps MapView and my-location view
 * found by id under the receiver. Each access repeats the lookup rather than reusing an earlier
 * result.
 */
package kotlinx.android.synthetic.main.custom_dialog_pickup_addresses.view

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.google.android.gms.maps.MapView
import com.norneno.R

val View.pickupAddressesList: RecyclerView get() = findViewById(R.id.pickupAddressesList)
val View.pickupAddressesToolbar: Toolbar get() = findViewById(R.id.pickupAddressesToolbar)
val View.pickupAddressesMap: MapView get() = findViewById(R.id.pickupAddressesMap)
val View.pickupAddressesMyLocation: View get() = findViewById(R.id.pickupAddressesMyLocation)
