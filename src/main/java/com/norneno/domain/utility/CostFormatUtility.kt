/*
 * Formats costs as display strings from a template read from LocationPref, sharing one lazily
 * created instance. In the template, "p" becomes a number placeholder and "c" becomes the
 * currency. Whole-number costs use the %d form and others use a fixed-decimals form. resetFormat
 * drops the instance, so the next access rebuilds the formats from current preferences.
 */
package com.norneno.domain.utility

import com.norneno.data.pref.LocationPref
import com.norneno.extension.isInteger

// что бы не пересоздавалось много объектов с одинаковым форматированием
class CostFormatUtility private constructor() {
    private var currency: String = ""
    private var costFormat: String = ""
    private lateinit var doubleStringFormat: String
    private lateinit var integerStringFormat: String

    private fun initFormats(checkExist: Boolean = false) {
        // With checkExist the rebuild is skipped once currency and template are both non-empty, so
        // an empty preference makes every call reread preferences.
        if (currency != "" && costFormat != "" && checkExist) return

        currency = LocationPref.currency
        costFormat = LocationPref.costFormat
        val round = LocationPref.round

        // For example, template "p c", currency "$" and round 2 give "%d $" and "%.2f $"; "p" is
        // replaced before "c" is inserted.
        integerStringFormat = costFormat.replace("p", "%d", false).replace("c", currency, false)
        doubleStringFormat = costFormat.replace("p", "%.${round}f", false).replace("c", currency, false)
    }

    companion object {
        fun resetFormat() {
            sInstance = null
        }

        private var sInstance: CostFormatUtility? = null
        val instance: CostFormatUtility
            get() {
                if (sInstance == null)
                    sInstance = CostFormatUtility()
                return sInstance!!
            }
    }

    init {
        // для обеих типов вывода
        initFormats()

    }

    fun getNewFormatting(cost: Double): String {
        return if (cost.isInteger()) {
            getFormattingString(cost.toInt())
        } else {
            getFormattingString(cost)
        }
    }

    fun getFormattingString(cost: Int): String {
        initFormats(true)
        return String.format(integerStringFormat, cost)
    }

    fun getFormattingString(cost: Double): String {
        initFormats(true)
        return String.format(doubleStringFormat, cost)
    }
}
