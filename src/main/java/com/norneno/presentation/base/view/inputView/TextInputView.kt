package com.norneno.presentation.base.view.inputView

private const val REQUIRED_SUFFIX = "*"

private const val ANIMATE_DURATION = 200L
