package com.norneno.domain.command;

import android.content.Context;

import com.norneno.data.pref.LocationPref;
import com.norneno.data.ws.network.API;
import com.norneno.data.ws.network.NetworkUtility;

import java.io.IOException;

/**
 * One request to the server. The controller runs execute() off the main thread and keeps the
 * result under getCacheKey(); a null key (the default) is never cached.
 */
public abstract class AbsCommand<T> {

    private final Class<T> clazz;
    private final Context context;

    public AbsCommand(Class<T> clazz, Context context) {
        this.clazz = clazz;
        this.context = context;
    }

    public abstract T execute() throws IOException;

    public String getCacheKey() {
        return null;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    protected API getApi() {
        return NetworkUtility.INSTANCE.getApi(context);
    }

    protected API getSettingsApi() {
        return NetworkUtility.INSTANCE.getSettingsApi(context);
    }

    /**
     * The "timestamp" sent with a request: the time of the data the app holds; 0 asks for all of it.
     */
    public long getTimestampValue() {
        return 0L;
    }

    public int getBranchId() {
        return LocationPref.INSTANCE.getBranchId();
    }

    public int getDistrictId() {
        return LocationPref.INSTANCE.getDistrictId();
    }
}
