/*
 * A main-screen section with no content of its own: it only supplies its injection hook and a
 * toolbar title.
 */
package com.norneno.presentation.feature.main.fragment

import android.content.Context

import com.norneno.R
import com.norneno.domain.di.component.AppComponent
import com.norneno.presentation.base.fragment.BaseMainFragment

class EmptyFragment : BaseMainFragment() {

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun getTitleResId(context: Context) = R.string.title_empty

    companion object {

        /**
         * Takes no arguments, so every instance starts out the same.
         */
        fun newInstance(): EmptyFragment {
            return EmptyFragment()
        }
    }
}
