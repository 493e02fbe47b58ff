/*
 * Builds a vertical form field in code, with the title first, then the input, then an error text
 * that stays hidden until it is set. The spinner, switch and progress bar are created on first
 * use. The spinner and switch are inserted at index 1, directly under the title. setInputViewType
 * then decides which of the text field, spinner and switch is visible, and getTextValue reads from
 * the one that the current type names. The title and the required flag are stored separately, and
 * updateTitle rebuilds the shown title from both.
 */
package com.norneno.presentation.base.view.inputView

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.StringRes
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.norneno.R
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.setVisible
import com.norneno.extension.visible
import com.norneno.presentation.base.view.BaseEditText
import com.norneno.presentation.base.view.BaseSwitchCompat
import com.norneno.presentation.base.view.ITextViewInput

/**
 * Appended when the field is required, so the title "Name" shows as "Name*".
 */
private const val REQUIRED_SUFFIX = "*"

/**
 * Fade-in length in milliseconds used by setText when animate is true.
 */
private const val ANIMATE_DURATION = 200L

/**
 * A form field: its title above and, by the input type, a text field to type in (EDIT), a text
 * to read (TEXT) or to tap (CLICK), a spinner (SPINNER) or a switch (CHECKBOX); an error text
 * shows under it until the text changes.
 */
class TextInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ITextViewInput {

    private val titleView = TextView(context)
    /**
     * Public so callers can reach the EditText directly; setInputViewType hides it for SPINNER and
     * CHECKBOX.
     */
    val editView: EditText = BaseEditText(context)
    private val errorView = TextView(context)
    private var spinner: Spinner? = null
    private var checkbox: SwitchCompat? = null
    private var progressView: ProgressBar? = null
    /**
     * Kept apart from the switch's own listener so that setCheckbox can mute it while it sets the
     * state.
     */
    private var checkListener: ((Boolean) -> Unit)? = null

    /**
     * Raw title without the required suffix.
     */
    private var title = ""
    private var required = false
    private var inputViewType = InputViewType.EDIT
    /**
     * Read on every click by the wrapper from initClick, so switchClick takes effect without
     * registering the listeners again.
     */
    private var clickEnabled = true

    init {
        orientation = VERTICAL
        titleView.setTextColor(context.getColorCompatAttr(R.attr.colorMainTextLight))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        editView.setTextColor(context.getColorCompatAttr(R.attr.colorMainText))
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        errorView.setTextColor(context.getColorCompatAttr(R.attr.colorMainTextLight))
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        errorView.gone()
        addView(titleView)
        // The children are in the order title, text field, error; the spinner and switch are later
        // inserted above the text field.
        addView(editView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView)
        editView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Any change to the text, whether typed or made by setText or clearText, hides the
            // error set by setErrorTextResId.
            override fun afterTextChanged(s: Editable?) = errorView.gone()
        })
    }

    fun setTitleHint(hint: String) {
        title = hint
        updateTitle()
    }

    override fun setRequired(required: Boolean) {
        this.required = required
        updateTitle()
    }

    private fun updateTitle() {
        titleView.text = if (required) title + REQUIRED_SUFFIX else title
    }

    override fun setText(text: String?, animate: Boolean) {
        // A null text clears the field.
        editView.setText(text ?: "")
        if (animate) {
            // Starts fully transparent so that the new text fades in over ANIMATE_DURATION.
            editView.alpha = 0f
            editView.animate().alpha(1f).setDuration(ANIMATE_DURATION).start()
        }
    }

    override fun setInputText(text: String?, requestFocus: Boolean) {
        editView.setText(text ?: "")
        if (requestFocus) {
            editView.requestFocus()
            // Puts the caret after the last character of the new text.
            editView.setSelection(editView.length())
        }
    }

    override fun clearText() {
        editView.setText("")
    }

    override fun setErrorTextResId(@StringRes errorId: Int) {
        errorView.text = getResString(errorId)
        errorView.visible()
    }

    /**
     * Only EDIT can be typed in; CLICK and TEXT show the text read-only.
     */
    override fun setInputViewType(inputViewType: InputViewType) {
        this.inputViewType = inputViewType
        val editable = inputViewType == InputViewType.EDIT
        editView.isFocusable = editable
        editView.isFocusableInTouchMode = editable
        editView.isCursorVisible = editable
        // EDIT, TEXT and CLICK keep the text field. A spinner or switch that has not been created
        // yet is skipped by the safe calls.
        editView.setVisible(inputViewType != InputViewType.SPINNER && inputViewType != InputViewType.CHECKBOX)
        spinner?.setVisible(inputViewType == InputViewType.SPINNER)
        checkbox?.setVisible(inputViewType == InputViewType.CHECKBOX)
    }

    override fun initClick(listener: OnClickListener?) {
        // Clicks are dropped while clickEnabled is false, and this whole view, not the EditText,
        // is passed as the clicked view. Both the layout and the text field get the wrapper so
        // that a tap on either one reaches it.
        val click = OnClickListener { if (clickEnabled) listener?.onClick(this) }
        setOnClickListener(click)
        editView.setOnClickListener(click)
    }

    override fun switchClick(enable: Boolean) {
        clickEnabled = enable
    }

    /**
     * CHECKBOX yields "true" or "false". A SPINNER with no spinner or no selection yields an empty
     * string.
     */
    override fun getTextValue(): String = when (inputViewType) {
        InputViewType.SPINNER -> spinner?.selectedItem?.toString() ?: ""
        InputViewType.CHECKBOX -> (checkbox?.isChecked ?: false).toString()
        else -> editView.text.toString()
    }

    override fun initSpinner(adapter: SpinnerAdapter, itemListener: AdapterView.OnItemSelectedListener?) {
        // A repeat call reuses the existing spinner and only swaps its adapter and listener.
        val spinner = spinner ?: Spinner(context).also {
            spinner = it
            addView(it, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        spinner.adapter = adapter
        spinner.onItemSelectedListener = itemListener
        setInputViewType(InputViewType.SPINNER)
    }

    override fun setSpinnerPosition(position: Int) {
        spinner?.setSelection(position)
    }

    override fun initCheckbox(listener: (Boolean) -> Unit) {
        // Created once, like the spinner, and reused on later calls.
        val checkbox = checkbox ?: BaseSwitchCompat(context).also {
            checkbox = it
            addView(it, 1)
        }
        checkListener = listener
        // Calls go through the checkListener field, so nulling that field in setCheckbox silences
        // them.
        checkbox.setOnCheckedChangeListener { _, checked -> checkListener?.invoke(checked) }
        setInputViewType(InputViewType.CHECKBOX)
    }

    /**
     * Sets the switch without telling the listener: only the user's changes are reported.
     */
    override fun setCheckbox(select: Boolean) {
        val listener = checkListener
        checkListener = null
        // A checked-change callback raised by this assignment finds checkListener null, so it is
        // not passed on.
        checkbox?.isChecked = select
        checkListener = listener
    }

    fun setTextValueBold(bold: Boolean) {
        editView.setTypeface(null, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    fun setTextColor(color: Int) {
        editView.setTextColor(color)
    }

    /**
     * Takes the focus (and its keyboard) away from the field, or gives the field back its focus
     * for typing.
     */
    fun disableFocus(disable: Boolean) {
        editView.isFocusable = !disable
        editView.isFocusableInTouchMode = !disable
        // Enabling focus again does not request focus; the field only becomes focusable.
        if (disable) editView.clearFocus()
    }

    override fun showProgress() {
        // Created once and added last, below the error text.
        val progress = progressView ?: ProgressBar(context).also {
            progressView = it
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        progress.visible()
    }

    override fun hideProgress() {
        // Does nothing if showProgress was never called.
        progressView?.gone()
    }
}
