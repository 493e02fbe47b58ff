/*
 * Runtime-retained scope annotation marking provide methods whose result the component keeps once.
 */
package com.norneno.domain.di.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerApplication
