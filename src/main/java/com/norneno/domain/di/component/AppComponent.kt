package com.norneno.domain.di.component

import com.norneno.domain.Globals
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.di.module.CacheModule
import com.norneno.domain.di.scope.PerApplication
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.chat.ChatMainFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.fragment.SettingsFragment
import dagger.Component

@PerApplication
@Component(modules = [AppModule::class, CacheModule::class])
interface AppComponent {
    fun inject(globals: Globals)

    fun inject(fragment: SalesFragment)

    fun inject(fragment: AboutFragment)

    fun inject(fragment: SettingsFragment)

    fun inject(fragment: ChatMainFragment)
}
