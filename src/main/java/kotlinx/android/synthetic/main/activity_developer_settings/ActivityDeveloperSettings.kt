/*
 * Extension properties that look up the developer settings toolbar, title list container and
 * change-settings view by id on each read, without keeping the result.
 */
package kotlinx.android.synthetic.main.activity_developer_settings

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import com.norneno.R
import com.norneno.presentation.base.view.titlelist.TitleListView

val Activity.developerToolbar: Toolbar get() = findViewById(R.id.developerToolbar)
val Activity.developerContainer: TitleListView get() = findViewById(R.id.developerContainer)
val Activity.developerChangeSettings: View get() = findViewById(R.id.developerChangeSettings)
