package com.norneno.presentation.feature.main.activity

private const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"
private const val KEY_EXTRA_CIRCULAR_REVEAL = "KEY_EXTRA_CIRCULAR_REVEAL"
/**
 * Request codes must stay distinct so returned results can be told apart.
 */
const val REQUEST_CODE_PERSONAL_INFO = 2
const val REQUEST_CODE_LOGIN = 4
