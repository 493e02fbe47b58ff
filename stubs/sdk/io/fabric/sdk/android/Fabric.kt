// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: it keeps the kits and the
// app identifier it is given and does nothing else.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor(val kits: List<Any>, val appIdentifier: String?) {

    class Builder(private val context: Context) {
        private val kits = mutableListOf<Any>()
        private var identifier: String? = null
        fun kits(vararg kits: Any): Builder = apply { this.kits.addAll(kits) }
        fun appIdentifier(identifier: String): Builder = apply { this.identifier = identifier }
        fun build(): Fabric = Fabric(kits, identifier)
    }

    companion object {
        @JvmStatic var current: Fabric? = null
            private set

        @JvmStatic fun with(fabric: Fabric): Fabric {
            current = fabric
            return fabric
        }
    }
}
