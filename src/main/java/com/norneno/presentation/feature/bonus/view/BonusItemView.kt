/*
 * Fills one bonus history row from a BonusReport. For bonuses close to expiring, it runs a
 * DateCountTimer that rewrites the expiration text on each tick. init can run again on a reused
 * view: it cancels the previous timer and hides the expiration first, so an old countdown never
 * writes into the new row. The timer is also cancelled when the view leaves the window.
 */
package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.managers.BonusIconManager
import com.norneno.domain.managers.DateMapper
import com.norneno.extension.bind
import com.norneno.extension.formatBonuses
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.feature.bonus.utils.DateCountTimer

/**
 * One day in milliseconds: 86,400,000.
 */
private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

/**
 * One accrual or withdrawal (root of list_item_bonus). Bonuses that expire within a day count down.
 */
class BonusItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView by bind(R.id.bonusIcon)
    private val title: TextView by bind(R.id.bonusTitle)
    private val date: TextView by bind(R.id.bonusDate)
    private val expiration: TextView by bind(R.id.bonusExpiration)
    private val sum: TextView by bind(R.id.bonusSum)

    private var timer: DateCountTimer? = null

    fun init(bonusReport: BonusReport) {
        icon.setImageResource(BonusIconManager.getBonusIcon(bonusReport.type, SettingsPref.activityField))
        title.text = bonusReport.title
        date.text = bonusReport.date?.let { DateMapper.getFormattedDate(it) }
        // Only sums above zero get a plus sign. Zero gets none.
        sum.text = (if (bonusReport.sum > 0) "+" else "") + bonusReport.sum.formatBonuses()

        timer?.cancel()
        expiration.gone()
        // Time left until expiration. At 0 or below, the expiration label stays hidden.
        val countTime = DateCountTimer.getCountTime(bonusReport.expirationDate)
        // DateCountTimer shows hours within a day only, so longer terms show the date instead.
        if (countTime > DAY_MILLIS) {
            expiration.text = getResString(R.string.bonuses_expiration_date).format(DateMapper.getFormattedDate(bonusReport.expirationDate!!))
            expiration.visible()
        } else if (countTime > 0) {
            timer = DateCountTimer(bonusReport.expirationDate).apply {
                message = getResString(R.string.bonuses_expiration_timer)
                tick = {
                    expiration.text = it
                    expiration.visible()
                }
                // Hides the label once the countdown finishes.
                finish = { expiration.gone() }
                start()
            }
        }
    }

    /**
     * Stops the ticks so a detached view is no longer updated.
     */
    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
