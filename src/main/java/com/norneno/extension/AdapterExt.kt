/*
 * Reports whether a RecyclerView adapter has no items, judged by its item count.
 */
package com.norneno.extension

import android.support.v7.widget.RecyclerView

fun RecyclerView.Adapter<*>.isEmpty(): Boolean = itemCount == 0
