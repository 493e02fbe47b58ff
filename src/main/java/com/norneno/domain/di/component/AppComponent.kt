package com.norneno.domain.di.component

import com.norneno.domain.Globals
import com.norneno.domain.di.module.AppModule
import com.norneno.domain.di.module.CacheModule
import com.norneno.domain.di.scope.PerApplication
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import com.norneno.presentation.feature.user.fragment.UserFragment
import dagger.Component

@PerApplication
@Component(modules = [AppModule::class, CacheModule::class])
interface AppComponent {
    fun inject(globals: Globals)
    fun inject(activity: LoginActivity)
    fun inject(activity: AuthCodeActivity)
    fun inject(activity: BonusesActivity)
    fun inject(fragment: UserFragment)
}
