package com.norneno.domain

class Basket {
    fun clear() {
    }
}
