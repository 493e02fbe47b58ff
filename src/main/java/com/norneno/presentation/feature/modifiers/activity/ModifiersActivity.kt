/*
 * Lets the user pick modifiers for one food item and then add that item to the basket. onCreate
 * reads the Food from the intent, copies its category modifiers into a working list, and checks
 * that a city, district and delivery info are stored; if any is missing it resets settings and
 * opens the location screen instead. The adapter and ModifiersListener change the working list
 * through ModifiersManager, and each change recomputes the total shown on the button. Pressing the
 * button checks shop hours and modifier rules, then writes the list back into the food, adds it to
 * the basket and closes.
 */
package com.norneno.presentation.feature.modifiers.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import com.norneno.R
import com.norneno.analytics.eventprovider.FoodItemEvents
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.Basket
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.ModifiersManager
import com.norneno.domain.managers.PreOrderManager
import com.norneno.extension.getModifierTitle
import com.norneno.extension.getResString
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.modifiers.adapter.CategoryModifiersAdapter
import com.norneno.presentation.feature.modifiers.manager.ModifierSumManager
import com.norneno.presentation.feature.modifiers.view.AbsModifierView
import kotlinx.android.synthetic.main.activity_modifiers.*
import javax.inject.Inject

class ModifiersActivity : NorneNoBaseActivity() {

    /**
     * Holds the working copies that the screen edits. They are assigned to the food only when the
     * button press passes both checks.
     */
    private var modifiers: MutableList<CategoryModifiers> = mutableListOf()
    private lateinit var food: Food
    /**
     * These two are set only in the branch where location data exists; otherwise initViews never
     * runs, so no listener can reach them uninitialised.
     */
    private lateinit var modifiersManager: ModifiersManager
    private lateinit var preOrderManager: PreOrderManager

    /**
     * Filled by appComponent.inject in injectDI.
     */
    @Inject
    lateinit var basket: Basket

    companion object {
        /**
         * The Food travels as a parcelable under EXTRA_FOOD, the same key onCreate reads back, and
         * the result returns to the fragment under requestCode.
         */
        fun startActivity(fragment: Fragment, food: Food, requestCode: Int) {
            val intent = Intent(fragment.activity, ModifiersActivity::class.java)
            intent.putExtra("EXTRA_FOOD", food)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modifiers)

        // With no food extra there is nothing to edit, so the activity closes and returns before
        // any view setup.
        food = intent.getParcelableExtra<Food>("EXTRA_FOOD") ?: run {
            finish()
            return
        }
        // Starts the quantity at one; on add it is copied into parameterCount.
        food.modifierCount = 1

        // Work on copies so the food's own modifiers stay untouched until it is added to the basket
        modifiers.clear()
        val mods = food.chosenParameter.categoryModifiers
        if (mods != null) {
            for (categoryModifiers in mods)
                modifiers.add(categoryModifiers.clone())
        }

        val city = LocationPref.city
        val district = LocationPref.district
        val deliveryInfo = LocationPref.getDeliveryInfo()
        // All three values are needed to build the DeliveryManager behind preOrderManager, which
        // decides whether the shop is working.
        if (city == null || district == null || deliveryInfo == null) {
            norneNoController.resetAllSettings()
            LocationActivity.startActivityAsTop(this)
            finish()
        } else {
            modifiersManager = ModifiersManager(SettingsPref.activityField)
            preOrderManager = PreOrderManager(DeliveryManager(city, district, deliveryInfo))

            initViews()
            updateButton()
        }
    }

    private fun initViews() {
        modifiersToolbar.setTitle(SettingsPref.activityField.getModifierTitle())
        modifiersToolbar.setNavigationOnClickListener { onBackPressed() }

        modifierRecycler.adapter = CategoryModifiersAdapter(food,
            modifiers,
            ModifiersListener()) {
            updateButton()
        }
        modifierRecycler.layoutManager = LinearLayoutManager(this)
        modifierRecycler.smoothScrollToPosition(0)

        modifierButton.setOnClickListener {
            // The shop-hours check comes before modifier validation, so a closed shop shows its
            // own message even if the choices are incomplete.
            if (!preOrderManager.isWorking()) {
                showDialog(getResString(R.string.error_shop_closed)) {
                    okButton { }
                }
                return@setOnClickListener
            }
            // A null result means the selection passes; otherwise only the message is shown and
            // the basket is untouched.
            val error = modifiersManager.checkModifiers(this, modifiers)
            if (error == null) {
                food.chosenParameter.categoryModifiers = modifiers
                food.parameterCount = food.modifierCount
                basket.addFoodItem(food)
                finishWithOk()
            } else {
                showDialog(error) {
                    okButton { }
                }
            }
        }
    }

    private fun updateButton() {
        // The total is recomputed from the food and the current working list on every call.
        modifierButton.populate(getResString(R.string.modifier_add_item), ModifierSumManager.getFullCost(food, modifiers))
    }

    inner class ModifiersListener : AbsModifierView.Listener {

        override fun onPlusClick(categoryModifiers: CategoryModifiers,
                                 modifier: Modifier,
                                 notifyListener: (() -> Unit)?) {

            // A non-null result is an error message for a rejected add. updateButton runs in both
            // cases, so the total matches whatever state the manager left.
            val error = modifiersManager.addModifier(this@ModifiersActivity, categoryModifiers, modifier, notifyListener)
            if (error != null) {
                showDialog(error) {
                    okButton { }
                }
            } else {
                FoodItemEvents.addModifiers()
            }
            updateButton()
        }

        override fun onMinusClick(modifier: Modifier, notifyListener: (() -> Unit)?) {
            // Removal and its analytics event happen only for a modifier whose count is not zero.
            if (modifier.count != 0) {
                FoodItemEvents.removeModifiers()
                modifiersManager.removeModifier(modifier, notifyListener)
            }
            updateButton()
        }
    }

    /**
     * Binds a fresh adapter over the same food and working list, so selections made so far carry
     * over.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        modifierRecycler.adapter = CategoryModifiersAdapter(food,
            modifiers,
            ModifiersListener()) {
            updateButton()
        }
    }
}
