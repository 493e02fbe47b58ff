/*
 * Builds a vertical form from a list of models: init clears any earlier rows, adds an optional
 * title, then inflates one row per model, sets up its input by InputViewType, binds it and records
 * its holder in two maps in row order. The callbacks for text, taps and switches live in fields
 * that the row lambdas read only when the user acts, while the spinner creators are read during
 * init itself. setValue and switchClick find a row by its model's name after init.
 */
package com.norneno.presentation.base.view.titlelist

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.gone
import com.norneno.extension.setTextStyle
import com.norneno.presentation.base.view.ITextViewInput
import com.norneno.presentation.base.view.inputView.InputViewType

/**
 * A titled group of form rows, one per model (R.layout.title_list_item through TitleListHolder).
 * Typed text, taps, switches and spinners are reported through the listeners, which are read
 * when the user acts, so they can be set before or after init.
 */
class TitleListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Insertion order matches the rows on screen; lookups by name take the first model with that
     * name.
     */
    val views = linkedMapOf<ITitleListModel, TitleListHolder>()
    /**
     * The same holder's input, kept for callers that need the inputs alone.
     */
    val inputViews = linkedMapOf<ITitleListModel, ITextViewInput>()

    private var listener: ((TextDataModelName, String) -> Unit)? = null
    private var clickListener: ((TextDataModelName) -> Unit)? = null
    private var checkListener: ((TextDataModelName, Boolean) -> Unit)? = null
    /**
     * Read only inside init, so a creator set later does not reach rows already built.
     */
    private var adapterCreator: (() -> SpinnerAdapter)? = null
    /**
     * Called once per SPINNER row, so each spinner gets its own listener; unset gives the spinner
     * no listener.
     */
    private var spinnerListenerCreator: (() -> AdapterView.OnItemSelectedListener)? = null

    init {
        orientation = VERTICAL
    }

    fun setListener(listener: (name: TextDataModelName, value: String) -> Unit) {
        this.listener = listener
    }

    fun setClickListener(listener: (name: TextDataModelName) -> Unit) {
        clickListener = listener
    }

    fun setCheckListener(listener: (name: TextDataModelName, enabled: Boolean) -> Unit) {
        checkListener = listener
    }

    /**
     * Makes the adapter of the SPINNER rows; set it before init.
     */
    fun setAdapterCreator(creator: () -> SpinnerAdapter) {
        adapterCreator = creator
    }

    fun setSpinnerListenerCreator(creator: () -> AdapterView.OnItemSelectedListener) {
        spinnerListenerCreator = creator
    }

    /**
     * @param parent the group this view is going to be added to, for the rows' layout params
     */
    fun init(title: String?, models: List<ITitleListModel>, parent: ViewGroup? = null) {
        // init may run again; the old rows and both maps are cleared so nothing is shown or
        // reported twice.
        removeAllViews()
        views.clear()
        inputViews.clear()

        // A null or empty title adds no title view, so the first row sits at the top.
        if (!title.isNullOrEmpty()) {
            val titleView = TextView(context)
            titleView.setTextStyle(R.style.TextView_Bold_MainColorText_18)
            val padding = resources.getDimensionPixelSize(R.dimen.padding_full)
            // Full padding on three sides and half below, keeping the title close to its first
            // row.
            titleView.setPadding(padding, padding, padding, resources.getDimensionPixelSize(R.dimen.padding_half))
            titleView.text = title
            addView(titleView)
        }

        val inflater = LayoutInflater.from(context)
        models.forEach { model ->
            val row = inflater.inflate(R.layout.title_list_item, parent ?: this, false)
            // Rows get the theme's background colour unless the model asks to be transparent.
            if (!model.transparentBackground()) row.setBackgroundColor(context.getColorCompatAttr(R.attr.colorBackground))
            val holder = TitleListHolder(row)
            // The icon is sized from the model before the row is bound.
            IconSizeManager.calculateIconImage(holder.iconView, model.icon)
            // The input is set up for its type before the holder is bound with the model.
            initInput(holder, model)
            holder.bindHolder(model)
            views[model] = holder
            inputViews[model] = holder.textView
            addView(row)
        }
        // Only the last row loses its divider; with no models nothing happens.
        views.values.lastOrNull()?.divider?.gone()
    }

    private fun initInput(holder: TitleListHolder, model: ITitleListModel) {
        val input = holder.textView
        input.setInputViewType(model.inputViewType)
        when (model.inputViewType) {
            // The tap reports only the model's name; the click listener is read at tap time.
            InputViewType.CLICK -> input.initClick { clickListener?.invoke(model.modelName) }
            // Without an adapter creator, SPINNER rows are left without an adapter.
            InputViewType.SPINNER -> adapterCreator?.let { input.initSpinner(it(), spinnerListenerCreator?.invoke()) }
            InputViewType.CHECKBOX -> {
                input.initCheckbox { checkListener?.invoke(model.modelName, it) }
                input.setCheckbox(model.isCheckboxSelect)
            }
            InputViewType.EDIT -> {
                // Zero keeps the input type from the layout.
                if (model.inputTypeText != 0) input.editView.inputType = model.inputTypeText
                // The length limit applies only when maxCount is positive and the mask is enabled;
                // otherwise the filters stay as they were.
                if (model.maxCount > 0 && model.isEnableMaxCountMask) {
                    input.editView.filters = arrayOf(InputFilter.LengthFilter(model.maxCount))
                }
                input.editView.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    override fun afterTextChanged(s: Editable?) {
                        // Every change reports the whole current text with the model's name.
                        listener?.invoke(model.modelName, s.toString())
                    }
                })
            }
            InputViewType.TEXT -> Unit
        }
    }

    fun switchClick(name: TextDataModelName, enable: Boolean) {
        // An unknown name is ignored; with duplicate names only the first row changes.
        views.entries.firstOrNull { it.key.modelName == name }?.value?.textView?.switchClick(enable)
    }

    fun setValue(name: TextDataModelName, value: String) {
        views.entries.firstOrNull { it.key.modelName == name }?.value?.setValue(value)
    }
}
