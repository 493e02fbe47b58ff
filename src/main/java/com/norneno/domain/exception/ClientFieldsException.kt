/*
 * Exception subclass that adds no state; its message defaults to null.
 */
package com.norneno.domain.exception

class ClientFieldsException(message: String? = null) : Exception(message)
