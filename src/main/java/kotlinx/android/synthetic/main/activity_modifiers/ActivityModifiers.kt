/*
 * Extension properties for an activity's modifiers toolbar, recycler and modifier button. Every
 * read calls findViewById again, and the declared property type sets the type the lookup returns.
 */
package kotlinx.android.synthetic.main.activity_modifiers

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.norneno.R
import com.norneno.presentation.feature.modifiers.view.ModifierButtonView

val Activity.modifiersToolbar: Toolbar get() = findViewById(R.id.modifiersToolbar)
val Activity.modifierRecycler: RecyclerView get() = findViewById(R.id.modifierRecycler)
val Activity.modifierButton: ModifierButtonView get() = findViewById(R.id.modifierButton)
