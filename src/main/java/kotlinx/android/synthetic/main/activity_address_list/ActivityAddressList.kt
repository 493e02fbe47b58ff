/*
 * Extension properties for the address list screen's views. Each read calls findViewById again
 * with nothing cached, and the casts come from the declared types, so the activity's layout must
 * already hold these ids.
 */
package kotlinx.android.synthetic.main.activity_address_list

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import com.norneno.R

val Activity.addressListToolbar: Toolbar get() = findViewById(R.id.addressListToolbar)
val Activity.addressListRecycler: RecyclerView get() = findViewById(R.id.addressListRecycler)
val Activity.addressListAdd: View get() = findViewById(R.id.addressListAdd)
val Activity.addressEmptyImage: ImageView get() = findViewById(R.id.addressEmptyImage)
val Activity.addressRefresh: SwipeRefreshLayout get() = findViewById(R.id.addressRefresh)
val Activity.addressProgressView: View get() = findViewById(R.id.addressProgressView)
