/*
 * Shows dialogs on a bare base activity and checks them through Robolectric's ShadowDialog. It
 * covers the custom dialog's buttons and their actions, and what ErrorLoadCallback does with an
 * error depending on whether onError is set.
 */
package com.norneno.presentation.base.dialog

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.norneno.R
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    class ScreenActivity : NorneNoBaseActivity() {
        /**
         * Injects nothing, so the base activity starts without an AppComponent.
         */
        override fun injectDI(appComponent: AppComponent) = Unit
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own started activity.
     */
    private val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()

    private fun shownButtons(): List<Button> {
        // Reads the buttons from the latest dialog's container in child order and skips any other
        // children.
        val container = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.custom_dialog_container)
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<Button>()
    }

    @Test
    fun dialogShowsItsButtonsAndRunsTheClickedOnesAction() {
        val clicked = mutableListOf<String>()
        activity.showDialog("Remove the address?") {
            okButton { clicked.add("ok") }
            customButton("Later") { clicked.add("later") }
            cancelButton { clicked.add("cancel") }
        }

        val buttons = shownButtons()
        // The buttons appear in the order they were declared, and OK and Cancel take their text
        // from the dialog.
        assertEquals(listOf("OK", "Later", "Cancel"), buttons.map { it.text.toString() })
        buttons[1].performClick()
        assertEquals(listOf("later"), clicked)
        // Only the clicked button's action ran, and the click dismissed the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun errorTheScreenDoesNotTakeGetsTheStandardDialog() {
        val callback = ErrorLoadCallback<Any>(activity)
        // With no onError set, the error is shown in the standard dialog with the no-internet
        // message.
        callback.error(NoInternetException("offline"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.error_load_no_internet),
                dialog.findViewById<TextView>(R.id.custom_dialog_message).text.toString())

        val taken = mutableListOf<Throwable>()
        callback.onError = { taken.add(it) }
        val error = IllegalStateException()
        callback.error(error)
        assertSame(error, taken.single())
        // Once onError is set, it receives the same error object and no new dialog is shown.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
