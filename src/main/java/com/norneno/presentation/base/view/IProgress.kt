package com.norneno.presentation.base.view

/**
 * A view that shows a request's progress.
 */
interface IProgress {
    fun showProgress()
    fun hideProgress()
}
