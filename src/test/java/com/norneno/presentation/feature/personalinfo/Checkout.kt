/*
 * Shared setup for the checkout tests. chooseMoscow stores the location in prefs and loads the
 * menu. open uses those foods to start PersonalInfoActivity with a basket already filled. input,
 * fill, send and the dialog helpers find form rows and dialog texts by walking the view tree, and
 * they run the main looper after each click. history reads the stored orders back through the
 * app's command, so tests can confirm what was actually sent.
 */
package com.norneno.presentation.feature.personalinfo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.TestServer
import com.norneno.data.dto.CartItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.domain.command.GetFoodItemsCommand
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.command.GetOrderHistoryCommand
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.load
import com.norneno.presentation.base.view.ITextViewInput
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** What the checkout tests share: the shop chosen, a basket, the form's rows and the dialogs. */
object Checkout {
    val app = RuntimeEnvironment.getApplication()

    /** Moscow, district Tverskoy (open all day), with its regional settings; the menu's foods. */
    fun chooseMoscow(): FoodItemsResponse {
        TestServer.server
        val country = load(GetLocationCommand(app)).countries!!.first { it.zone == "ru" }
        val city = country.cityList!!.first { it.branchId == 10 }
        LocationPref.setCountry(country)
        LocationPref.setCity(city)
        LocationPref.setDistrict(city.districts!!.first { it.id == 101 })
        return load(GetFoodItemsCommand(app))
    }

    /** The checkout screen with two cheesecakes (the minimum sum) in the basket. */
    fun open(pickup: Boolean): PersonalInfoActivity {
        // Setting parameterCount to 2 makes two cheesecakes. At 250 each that is 500, exactly the
        // district's minimum, so checkout is allowed.
        val cheesecake = chooseMoscow().items!!.first { it.name == "Cheesecake" }.apply { parameterCount = 2 }
        val intent = Intent(app, PersonalInfoActivity::class.java).putExtra("EXTRA_PICKUP_MODE", pickup)
        val controller = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent).create()
        // The item is added after create but before start and resume, so the form already sees the
        // basket when it first shows.
        controller.get().basket.addItem(CartItem(cheesecake))
        return controller.start().resume().visible().get()
    }

    /**
     * Rows are matched by their model name. `first` throws if the form has no row for that name,
     * for example a pickup-only field on a delivery form.
     */
    fun input(screen: Activity, name: TextDataModelName): ITextViewInput = views(screen.window.decorView)
            .filterIsInstance<TitleListView>().flatMap { it.inputViews.entries }.first { it.key.modelName == name }.value

    fun fill(screen: Activity, vararg values: Pair<TextDataModelName, String>) =
            values.forEach { (name, value) -> input(screen, name).setInputText(value) }

    fun send(screen: Activity) {
        screen.findViewById<View>(R.id.send_order).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun dialogText(): String = ShadowDialog.getLatestDialog()?.window?.decorView
            ?.let { views(it) }?.filterIsInstance<TextView>()?.joinToString("\n") { it.text } ?: ""

    fun clickInDialog(text: String) {
        views(ShadowDialog.getLatestDialog().window!!.decorView)
                .filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * A null order list reads as empty.
     */
    fun history() = load(GetOrderHistoryCommand(app, null, 20)).orders.orEmpty()

    fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
