// Stand-in for KPermissions (com.fondesa:kpermissions), which no registry serves in a version for
// the support library: the builder and listener extensions the app calls.
package com.fondesa.kpermissions.extension

import android.support.v4.app.FragmentActivity
import com.fondesa.kpermissions.request.ListenersDSL
import com.fondesa.kpermissions.request.PermissionRequest
import com.fondesa.kpermissions.request.PermissionRequestBuilder

fun FragmentActivity.permissionsBuilder(vararg permissions: String): PermissionRequestBuilder =
        PermissionRequestBuilder(this, arrayOf(*permissions))

fun PermissionRequest.listeners(init: ListenersDSL.() -> Unit) {
    ListenersDSL(this).init()
}
