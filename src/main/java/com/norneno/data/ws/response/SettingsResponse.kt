package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SettingsResponse : BaseResponse<SettingsResponse.Data>() {
    /**
     * The application's settings: whether to ask before saving a chosen location.
     */
    class Data {
        @SerializedName("need_dialog_save_location") var needDialogSaveLocation: Boolean = false
    }
}
