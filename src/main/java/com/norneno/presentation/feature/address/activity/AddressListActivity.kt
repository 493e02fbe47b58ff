/*
 * Shows the user's saved addresses and lets them pick one to hand back to the calling screen, add
 * or edit one through AddressDetailsActivity, or delete one after a confirmation dialog.
 * updateAddresses runs GetAddressesCommand through norneNoController; on success it refills the
 * addresses list that the adapter wraps, notifies the adapter and switches between the list and
 * the empty-state image. A successful delete, a RESULT_OK return from the details screen, or a
 * pull-to-refresh each trigger a reload. While a load runs, the IProgress methods show either the
 * swipe-refresh spinner or a separate progress view, never both.
 */
package com.norneno.presentation.feature.address.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.norneno.R
import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.DeleteAddressCommand
import com.norneno.domain.command.GetAddressesCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.extension.gone
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.getResString
import com.norneno.extension.showDialog
import com.norneno.extension.visible
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.feature.address.adapter.AddressListAdapter
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import kotlinx.android.synthetic.main.activity_address_list.*
import javax.inject.Inject

/**
 * Extra key under which selectAddress returns the chosen Address to the caller.
 */
const val ADDRESS = "address_id"

/**
 * Used for both adding and editing; onActivityResult reloads only when this code comes back with
 * RESULT_OK.
 */
const val ADDRESS_DETAILS_REQUEST_CODE = 1

class AddressListActivity : NorneNoBaseActivity(), IProgress {
    override fun injectDI(appComponent: AppComponent) = appComponent.inject(this)

    @Inject
    lateinit var getAddressesCommand: GetAddressesCommand

    /**
     * The adapter is given this same list, so it is cleared and refilled in place rather than
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private val addresses = arrayListOf<Address>()

    private var addressesAdapter: AddressListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_address_list)

        initViews()
    }

    private fun initViews() {
        addressListToolbar.setTitle(R.string.address_title)
        addressListToolbar.setNavigationOnClickListener({ onBackPressed() })

        addressesAdapter = AddressListAdapter(addresses)
        addressListRecycler.adapter = addressesAdapter
        addressListRecycler.layoutManager = LinearLayoutManager(this)

        // Each listener receives an adapter position that is used directly as an index into
        // addresses.
        addressesAdapter?.setSelectListener(this::selectAddress)
        addressesAdapter?.setEditListener(this::editAddress)
        addressesAdapter?.setDeleteListener(this::showDeleteDialog)

        // The add button and the empty-state image share this listener, and it starts the details
        // screen with no address passed in.
        val addListener = View.OnClickListener {
            startActivityForResult(Intent(this, AddressDetailsActivity::class.java), ADDRESS_DETAILS_REQUEST_CODE)
        }

        val mainColor = getColorCompatAttr(this, R.attr.colorEmptyIconMain)
        val lightColor = getColorCompatAttr(this, R.attr.colorEmptyIconLight)
        addressListAdd.setOnClickListener(addListener)

        // Tint the empty-state illustration with theme colors
        val emptyDrawable = VectorMasterDrawable(this, R.drawable.empty_addresses)
        emptyDrawable.getPathModelByName("path_addresses")?.setFillColor(getAccentColor(this))
        emptyDrawable.getPathModelByName("path_1")?.setStrokeColor(mainColor)
        emptyDrawable.getPathModelByName("path_2")?.run {
            setFillColor(mainColor)
            setStrokeColor(lightColor)
        }
        emptyDrawable.getPathModelByName("path_3")?.setFillColor(lightColor)
        emptyDrawable.getPathModelByName("path_4")?.setStrokeColor(mainColor)
        addressEmptyImage.setImageDrawable(emptyDrawable)
        addressEmptyImage.setOnClickListener(addListener)

        addressRefresh.setColorSchemeColors(getAccentColor(this))
        addressRefresh.setOnRefreshListener { updateAddresses(false) }
    }

    /**
     * Returns the tapped address as the result and closes this screen.
     */
    private fun selectAddress(position: Int) {
        val address = addresses[position]

        val result = Intent()
        result.putExtra(ADDRESS, address)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun editAddress(position: Int) {
        AddressDetailsActivity.startActivityEdit(this, addresses[position], ADDRESS_DETAILS_REQUEST_CODE)
    }

    private fun showDeleteDialog(position: Int) {
        showDialog(String.format(getResString(R.string.address_delete), addresses[position].name)) {
            // The position is read again when OK is tapped, so the id comes from whatever address
            // sits at that index at that moment.
            okButton({ deleteAddress(addresses[position].id) })
            cancelButton { }
        }
    }

    /**
     * Shows the illustration and hides the recycler when there are no addresses, and the reverse
     * otherwise.
     */
    internal fun updateEmptyScreen() {
        if (addresses.isEmpty()) {
            addressEmptyImage.visible()
            addressListRecycler.gone()
        } else {
            addressEmptyImage.gone()
            addressListRecycler.visible()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADDRESS_DETAILS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            updateAddresses()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()

        // Loads only while the list is empty, so returning from another screen keeps the current
        // rows; an account with no addresses is queried again on every start.
        if (addresses.isEmpty()) {
            updateAddresses()
        }
    }

    /**
     * loadCache defaults to true and is passed unchanged to norneNoController.execute;
     * pull-to-refresh and post-delete reloads pass false.
     */
    private fun updateAddresses(loadCache: Boolean = true) {
        val callback: ErrorLoadCallback<AddressesResponse> = ErrorLoadCallback(this)
        callback.setProgress(this)
        callback.setCatchCache(true)
        callback.setOnSuccess {
            addresses.clear()
            // A null data field leaves the list empty, which makes updateEmptyScreen show the
            // illustration.
            it.data?.let { addresses.addAll(it) }
            addressesAdapter?.notifyDataSetChanged()
            updateEmptyScreen()
        }
        norneNoController.execute(getAddressesCommand, callback, loadCache)
    }

    internal fun deleteAddress(addressId: Int) {
        val callback = ErrorLoadCallback<SendAddressResponse>(this)
        // Rather than removing the row locally, a successful delete reloads the whole list with
        // loadCache false.
        callback.setOnSuccess { updateAddresses(false) }
        norneNoController.execute(DeleteAddressCommand(this, addressId), callback)
    }

    override fun showProgress() {
        // If the swipe-refresh spinner is already running, the separate progress view is not shown
        // too.
        if (!addressRefresh.isRefreshing) {
            addressProgressView.visible()
        }
    }

    override fun hideProgress() {
        // Clears both indicators whichever one was shown, so a pull-to-refresh spinner also stops
        // here.
        if (addressRefresh.isRefreshing) {
            addressRefresh.isRefreshing = false
        }

        addressProgressView.gone()
    }
}
