// Stand-in for KPermissions (com.fondesa:kpermissions), which no registry serves in a version for
// the support library: asks for runtime permissions through the platform's request, answered to a
// headless fragment, and tells the listeners whether they were accepted, denied, permanently denied
// (no rationale is to be shown any more) or need a rationale first.
package com.fondesa.kpermissions.request

import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

private const val FRAGMENT_TAG = "KPermissionsFragment"
private const val REQUEST_CODE = 986

class PermissionRequestBuilder(private val activity: FragmentActivity, private val permissions: Array<String>) {
    fun build() = PermissionRequest(activity, permissions)
}

/** use() sends the request once the rationale has been shown. */
class PermissionNonce(private val request: () -> Unit) {
    private var used = false

    fun use() {
        if (used) return
        used = true
        request()
    }
}

class ListenersDSL(private val request: PermissionRequest) {
    fun onAccepted(listener: (Array<out String>) -> Unit) { request.accepted = listener }
    fun onDenied(listener: (Array<out String>) -> Unit) { request.denied = listener }
    fun onPermanentlyDenied(listener: (Array<out String>) -> Unit) { request.permanentlyDenied = listener }
    fun onShouldShowRationale(listener: (Array<out String>, PermissionNonce) -> Unit) { request.rationale = listener }
}

class PermissionRequest(private val activity: FragmentActivity, private val permissions: Array<String>) {
    internal var accepted: ((Array<out String>) -> Unit)? = null
    internal var denied: ((Array<out String>) -> Unit)? = null
    internal var permanentlyDenied: ((Array<out String>) -> Unit)? = null
    internal var rationale: ((Array<out String>, PermissionNonce) -> Unit)? = null

    fun send() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            accepted?.invoke(permissions)
            return
        }
        val explain = missing.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        val rationale = rationale
        if (explain.isNotEmpty() && rationale != null) rationale(explain.toTypedArray(), PermissionNonce(::request))
        else request()
    }

    private fun request() {
        val fragment = PermissionFragment()
        fragment.request = this
        activity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
        fragment.requestPermissions(permissions, REQUEST_CODE)
    }

    internal fun onResult(permissions: Array<out String>, grantResults: IntArray) {
        val refused = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        when {
            refused.isEmpty() -> accepted?.invoke(permissions)
            refused.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> denied?.invoke(refused.toTypedArray())
            else -> permanentlyDenied?.invoke(refused.toTypedArray())
        }
    }
}

class PermissionFragment : Fragment() {
    internal var request: PermissionRequest? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        request?.onResult(permissions, grantResults)
    }
}
