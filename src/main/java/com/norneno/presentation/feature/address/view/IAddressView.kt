package com.norneno.presentation.feature.address.view

import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.presentation.base.view.IProgress

interface IAddressView : IProgress {

    fun initFields(fields: List<TextData>)

    fun initAddress(address: Address)

    /**
     * The save button hands on the address the form makes, or the message of what is missing.
     */
    fun saveAddress(onSave: (Address) -> Unit, onError: (String) -> Unit)
}
