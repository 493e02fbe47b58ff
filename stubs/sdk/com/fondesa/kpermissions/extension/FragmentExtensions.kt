// Stand-in for KPermissions (com.fondesa:kpermissions): its Fragment form of the builder, which
// asks through the fragment's activity.
package com.fondesa.kpermissions.extension

import android.support.v4.app.Fragment
import com.fondesa.kpermissions.request.PermissionRequestBuilder

fun Fragment.permissionsBuilder(vararg permissions: String): PermissionRequestBuilder =
        PermissionRequestBuilder(requireActivity(), arrayOf(*permissions))
