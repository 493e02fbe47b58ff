/*
 * Five shadow placement constants: FIRST, INSIDE, ALONE, LAST and NONE.
 */
package com.norneno.presentation.base.view.shadowRoundedView

enum class ShadowType {
    FIRST, INSIDE, ALONE, LAST, NONE
}
