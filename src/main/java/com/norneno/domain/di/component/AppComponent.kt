package com.norneno.domain.di.component

import com.norneno.domain.Globals
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.di.module.CacheModule
import com.norneno.domain.di.scope.PerApplication
import com.norneno.presentation.feature.basket.fragment.BasketFragment
import com.norneno.presentation.feature.menu.fragment.MenuFragment
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import dagger.Component

@PerApplication
@Component(modules = [AppModule::class, CacheModule::class])
interface AppComponent {
    fun inject(globals: Globals)

    fun inject(fragment: MenuFragment)

    fun inject(fragment: BasketFragment)

    fun inject(activity: ModifiersActivity)
}
