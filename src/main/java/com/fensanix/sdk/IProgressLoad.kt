package com.fensanix.sdk

/**
 * Told by JivoSdk when the chat page starts and finishes loading.
 */
interface IProgressLoad {
    fun show()
    fun hide()
}
