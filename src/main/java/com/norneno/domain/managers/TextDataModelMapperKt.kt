@file:JvmName("TextDataModelMapperKt")

package com.norneno.domain.managers

/**
 * Length limits, one for each field named in the constant.
 */
private const val LENGTH_NAME = 50

private const val LENGTH_STREET = 50
private const val LENGTH_HOME = 7
private const val LENGTH_HOUSING = 2
private const val LENGTH_ENTRANCE = 2
private const val LENGTH_FLOOR = 3
private const val LENGTH_APARTMENT = 4
private const val LENGTH_ENTRANCE_CODE = 10

private const val LENGTH_ZIP_CODE = 10
