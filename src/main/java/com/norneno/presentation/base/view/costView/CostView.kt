package com.norneno.presentation.base.view.costView

/**
 * A view showing a price that NumberAnimation can run from one sum to another: cost is shown as
 * it is set (Int for whole sums, Float otherwise) and costTag keeps the last value shown.
 */
interface CostView {
    var cost: Number
    var costTag: Any?
}
