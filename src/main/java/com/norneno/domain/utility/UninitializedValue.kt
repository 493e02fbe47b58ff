package com.norneno.domain.utility

/**
 * Marks a SynchronizeValue that has not computed its value yet.
 */
internal object UNINITIALIZED_VALUE
