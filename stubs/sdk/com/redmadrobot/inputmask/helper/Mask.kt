// Stand-in for the redmadrobot input mask (com.redmadrobot.inputmask), which no registry serves.
// A format such as "+7 ([000]) [000]-[00]-[00]" or "[AAAA]-[0000]": inside [] 0 is a required
// digit, 9 an optional digit, A a required letter, a an optional letter, _ a required letter or
// digit, - an optional one; characters outside brackets are written into the text but not
// extracted, characters inside {} are written and extracted.
package com.redmadrobot.inputmask.helper

import com.redmadrobot.inputmask.model.CaretString

class Mask(format: String) {

    class Result(val formattedText: CaretString, val extractedValue: String, val complete: Boolean)

    private class Token(val char: Char, val fixed: Boolean, val extracted: Boolean, val required: Boolean)

    private val tokens = mutableListOf<Token>()

    init {
        var block = ' '
        for (c in format) {
            when {
                c == '[' || c == '{' -> block = c
                c == ']' || c == '}' -> block = ' '
                block == '[' -> tokens.add(Token(c, false, true, c == '0' || c == 'A' || c == '_'))
                else -> tokens.add(Token(c, true, block == '{', false))
            }
        }
    }

    /**
     * Writes the text into the mask, skipping characters a slot does not take. The fixed
     * characters after the last written one are added only with autocomplete.
     */
    fun apply(text: CaretString, autocomplete: Boolean): Result {
        val input = text.string
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var caret = -1
        var i = 0
        var complete = true
        for (token in tokens) {
            // a caret at the end of the text stays at the end of the result
            if (caret < 0 && i >= text.caretPosition && text.caretPosition < input.length) caret = formatted.length
            if (token.fixed) {
                if (i >= input.length && !autocomplete) break
                formatted.append(token.char)
                if (token.extracted) extracted.append(token.char)
                if (i < input.length && input[i] == token.char) i++
                continue
            }
            while (i < input.length && !accepts(token.char, input[i])) i++
            if (i >= input.length) {
                if (token.required) complete = false
                break
            }
            formatted.append(input[i])
            extracted.append(input[i])
            i++
        }
        if (caret < 0 || caret > formatted.length) caret = formatted.length
        return Result(CaretString(formatted.toString(), caret), extracted.toString(), complete)
    }

    fun placeholder(): String = tokens.joinToString("") {
        when {
            it.fixed -> it.char.toString()
            it.char == '0' || it.char == '9' -> "0"
            it.char == 'A' || it.char == 'a' -> "a"
            else -> "_"
        }
    }

    private fun accepts(slot: Char, c: Char) = when (slot) {
        '0', '9' -> c.isDigit()
        'A', 'a' -> c.isLetter()
        else -> c.isLetterOrDigit()
    }
}
