/*
 * Declares only a private message key constant, visible within this file.
 */
package com.norneno.domain.receiver

private const val KEY_MESSAGE = "KEY_MESSAGE"
