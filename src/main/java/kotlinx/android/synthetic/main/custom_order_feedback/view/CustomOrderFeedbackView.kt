/*
 * View extensions that find the order feedback recycler, progress view and empty view by id under
 * the receiver on every read.
 */
package kotlinx.android.synthetic.main.custom_order_feedback.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.norneno.R

val View.orderFeedbackRecycler: RecyclerView get() = findViewById(R.id.orderFeedbackRecycler)
val View.orderFeedbackProgress: View get() = findViewById(R.id.orderFeedbackProgress)
val View.orderFeedbackEmpty: View get() = findViewById(R.id.orderFeedbackEmpty)
