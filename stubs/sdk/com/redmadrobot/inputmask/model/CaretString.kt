// Stand-in for the redmadrobot input mask (com.redmadrobot.inputmask), which no registry serves:
// a text with the position of the caret in it.
package com.redmadrobot.inputmask.model

data class CaretString(val string: String, val caretPosition: Int)
