/*
 * Sends real app commands to the local ShopServer through the IController interface. The
 * controller gets null executors here, so answers arrive off the calling thread. load therefore
 * polls the main looper with idleUntil, for up to 10 s, until a callback sets a result. Each test
 * first stores a country, city and district picked from the server's location list, and only then
 * makes its other loads.
 */
package com.norneno.data

import com.norneno.TestServer
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.AbsCommand
import com.norneno.domain.command.ClientCommand
import com.norneno.domain.command.GetFoodItemsCommand
import com.norneno.domain.command.GetLocationCommand
import com.norneno.domain.controller.IController
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The loads screens make, through IController against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerLoadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller: IController = NorneNoController(app, null, NorneNoAsyncManager(NorneNoCacheManager(app)), null, null)

    /**
     * Returns Any because onError hands over a Throwable, so callers cast to the response or check
     * the exception type. The !! cannot fail: idleUntil returns only once result is set and throws
     * on timeout.
     */
    private fun <T> load(command: AbsCommand<T>): Any {
        var result: Any? = null
        controller.execute(command, BaseLoadCallback<T>().apply {
            onSuccess = { result = it }
            onError = { result = it }
        })
        idleUntil { result != null }
        return result!!
    }

    private fun chooseMoscow() {
        // Reading server starts ShopServer on first use and points the address setting at it
        // before any request is made.
        TestServer.server
        val locations = load(GetLocationCommand(app)) as LocationsResponse
        // Each first call throws NoSuchElementException if the server offers no country with zone
        // "ru", no city with branch 10 or no district 101.
        val country = locations.countries!!.first { it.zone == "ru" }
        val city = country.cityList!!.first { it.branchId == 10 }
        LocationPref.setCountry(country)
        LocationPref.setCity(city)
        LocationPref.setDistrict(city.districts!!.first { it.id == 101 })
    }

    @Test
    fun locationsAndMenuLoad() {
        chooseMoscow()
        val menu = load(GetFoodItemsCommand(app)) as FoodItemsResponse
        assertFalse(menu.isError)
        assertTrue(menu.items!!.any { it.name == "Margherita" })
        assertNotNull(SettingsPref.regionalSettings)
    }

    @Test
    fun unknownSessionIsSessionNotFound() {
        chooseMoscow()
        UserPref.saveSessionId("no-such-session")
        assertTrue(load(ClientCommand(app)) is SessionNotFountException)
    }

    @Test
    fun cacheIsServedWhenTheServerIsGone() {
        chooseMoscow()
        load(GetFoodItemsCommand(app))
        // This address has the same %1$s slot as the server's pattern, but nothing answers there.
        // clearApi makes the next request use it.
        System.setProperty(TestServer.ADDRESS_PROPERTY, "http://127.0.0.1:9/%1\$s/")
        NetworkUtility.clearApi()
        try {
            val cached = load(GetFoodItemsCommand(app)) as FoodItemsResponse
            assertTrue(cached.isCache)
            assertTrue(cached.items!!.any { it.name == "Margherita" })
        } finally {
            // Restored in finally so that later tests in the run reach the server again.
            System.setProperty(TestServer.ADDRESS_PROPERTY, TestServer.server.addressPattern)
            NetworkUtility.clearApi()
        }
    }
}
