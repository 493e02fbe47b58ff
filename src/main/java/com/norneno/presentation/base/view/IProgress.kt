package com.norneno.presentation.base.view

/**
 * A screen or view that shows a request in progress.
 */
interface IProgress {
    fun showProgress()
    fun hideProgress()
}
