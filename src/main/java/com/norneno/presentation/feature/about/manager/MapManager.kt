/*
 * Places accent-tinted pin markers on a GoogleMap for pickup addresses and moves the camera to
 * show them. The pin drawable is decoded and tinted once, then reused as the icon for every
 * marker. Addresses whose latitude or longitude is null or zero get no marker, and each placed
 * marker's tag holds its address id. The camera fits bounds for several pins, zooms to 15 on a
 * single pin and stays still when no pin was placed.
 */
package com.norneno.presentation.feature.about.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.WindowManager
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.extension.colorFilter
import com.norneno.extension.getAccentColor
import com.norneno.extension.getResString
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

object MapManager {

    /**
     * Создание маркеров по адресам и установка камеры
     * @param googleMap object for create marker on map
     * @param addresses need pins for map
     * @return List of marker, which placed on map
     */
    fun loadAddresses(context: Context, googleMap: GoogleMap, addresses: List<PickupAddress>,
                      snippet: String? = null): List<Marker> {
        // An empty list returns before any bitmap work, and the camera is left as it was.
        if (addresses.isEmpty()) return emptyList()

        var source = BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_pin)
        // The copy is requested as mutable (second argument true), so the tint can be applied to
        // it.
        source = source.copy(Bitmap.Config.ARGB_8888, true)
        source?.colorFilter(getAccentColor(context))

        val pins = mutableListOf<Marker>()
        val builder = LatLngBounds.builder()
        addresses.forEach {
            val lat = it.latitude
            val lng = it.longitude
            // A point at exactly 0.0 on either axis is skipped, e.g. lat 0.0f, lng 30.5f gets no
            // marker.
            if (lat != null && lat != 0.0f
                    && lng != null && lng != 0.0f) {
                val pos = LatLng(lat.toDouble(), lng.toDouble())
                builder.include(pos)
                val marker = MarkerOptions()
                        .position(pos)
                        .title(it.name)
                        .snippet(snippet ?: getResString(R.string.about_map_build_route))

                source?.let { bitmap -> marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap)) }

                val pinCreated = googleMap.addMarker(marker)
                // The tag links the marker back to the id of its address.
                pinCreated.tag = it.id
                pins.add(pinCreated)
            }
        }

        val offsetH = context.resources.getDimensionPixelOffset(R.dimen.about_camera_height)
        // The padding is 10% of the camera height, e.g. offsetH 400 px gives 40.0, passed as 40.
        val padding = offsetH * 0.1
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val deviceWidth = displayMetrics.widthPixels

        // The branches follow placed pins, not addresses, because LatLngBounds.Builder.build
        // throws IllegalStateException when no point was included.
        if (pins.size > 1) {
            // The overload with explicit width and height uses the device width and the dimension
            // resource as the viewport instead of the map view's measured size.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), deviceWidth, offsetH, padding.toInt()))
        } else if (pins.size == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pins[0].position, 15.0f))
        }
        return pins
    }
}
