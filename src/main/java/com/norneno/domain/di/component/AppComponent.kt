/*
 * Dagger component of the application scope. It builds objects from AppModule and CacheModule and
 * injects them into Globals and the listed screens and views. Each inject method fills the @Inject
 * members of exactly the type it names. A class with @Inject fields needs its own method here, and
 * calling a method with a subclass fills only the members of the named type.
 */
package com.norneno.domain.di.component

import com.norneno.domain.Globals
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.di.module.CacheModule
import com.norneno.domain.di.scope.PerApplication
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.chat.ChatMainFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.fragment.SettingsFragment
import com.norneno.presentation.feature.basket.fragment.BasketFragment
import com.norneno.presentation.feature.menu.fragment.MenuFragment
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.fragment.EmptyFragment
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoViewContent
import com.norneno.presentation.feature.user.fragment.UserFragment
import com.norneno.presentation.feature.feedback.fragment.FeedBackListFragment
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity
import com.norneno.presentation.feature.history.fragment.HistoryListFragment
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment
import com.norneno.presentation.feature.notification.fragment.NotificationListFragment
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity
import dagger.Component

@PerApplication
@Component(modules = [AppModule::class, CacheModule::class])
interface AppComponent {
    fun inject(globals: Globals)

    fun inject(fragment: SalesFragment)

    fun inject(fragment: AboutFragment)

    fun inject(fragment: SettingsFragment)

    fun inject(fragment: ChatMainFragment)

    fun inject(fragment: MenuFragment)

    fun inject(fragment: BasketFragment)

    fun inject(activity: ModifiersActivity)

    fun inject(activity: LocationActivity)
    /**
     * MainActivity and its EmptyFragment each have their own method; injecting the activity does
     * not fill the fragment.
     */
    fun inject(activity: MainActivity)
    fun inject(fragment: EmptyFragment)
    fun inject(activity: DeveloperSettingsActivity)
    fun inject(activity: LoginActivity)
    fun inject(activity: AuthCodeActivity)
    fun inject(activity: BonusesActivity)
    fun inject(fragment: UserFragment)
    fun inject(fragment: HistoryListFragment)
    fun inject(fragment: HistoryOrderDetailsFragment)
    fun inject(activity: HistoryOrderDetailsActivity)
    fun inject(fragment: FeedBackListFragment)
    fun inject(fragment: NotificationListFragment)
    fun inject(activity: PersonalInfoActivity)
    /**
     * A view is injected the same way as a screen, and it needs its own call, because Dagger does
     * not reach it through its activity.
     */
    fun inject(view: PersonalInfoViewContent)
    fun inject(activity: PickupAddressActivity)
    fun inject(activity: WebPaymentActivity)
    fun inject(activity: AddressListActivity)
    fun inject(activity: AddressDetailsActivity)
}
