package com.norneno.presentation.base.view.expandablerecycler.model

/**
 * A row shown inside an expanded parent or grandparent.
 */
interface IChild
