/*
 * Base class for main-screen fragments. While attached, it keeps the host as its navigation and
 * user listeners, and it drops them on detach.
 */
package com.norneno.presentation.base.fragment

import android.content.Context

import com.norneno.presentation.feature.main.NavigationListener
import com.norneno.presentation.feature.main.UserListener

/**
 * Вспомогательный фрагмент для главного экрана
 */
abstract class BaseMainFragment : BaseFragment() {

    protected var navigationListener: NavigationListener? = null
    protected var userListener: UserListener? = null

    abstract fun getTitleResId(context: Context): Int

    /**
     * This is an empty hook that subclasses may override.
     */
    open fun soonDestroyed() {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The safe casts leave a listener null if the host does not implement it, so subclasses
        // must null-check.
        navigationListener = context as? NavigationListener
        userListener = context as? UserListener
    }

    override fun onDetach() {
        super.onDetach()
        // These are cleared so the fragment keeps no reference to the detached activity.
        navigationListener = null
        userListener = null
    }
}
