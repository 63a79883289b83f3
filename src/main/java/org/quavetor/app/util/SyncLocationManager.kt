/*
 * A single eager instance is shared through getInstance, so every caller sees the same address.
 * Each requestOnceLocation asks the network provider for one update on the main looper. It turns
 * the fix into a line of text and stores it before calling the listener.
 */
package org.quavetor.app.util

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import org.quavetor.lib.utils.AppUtil
import java.util.Locale

/**
 * One location fix at a time through Android's location service; address keeps the latest.
 */
class SyncLocationManager private constructor() {
    var address = ""

    fun requestOnceLocation(listener: ((String) -> Unit)?) {
        val manager = AppUtil.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    address = runCatching {
                        // Any failure here, such as no geocoder result, falls back to latitude and
                        // longitude with four decimals: 12.34567 and 76.54321 become "12.3457,
                        // 76.5432".
                        Geocoder(AppUtil.context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)!![0].getAddressLine(0)
                    }.getOrElse { "%.4f, %.4f".format(location.latitude, location.longitude) }
                    // The listener gets the text just stored in address; with a null listener only
                    // address changes.
                    listener?.invoke(address)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                override fun onProviderEnabled(provider: String) {}

                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // Without the location permission there is no fix, and the address stays as it was.
        }
    }

    companion object {
        private val instance = SyncLocationManager()

        fun getInstance() = instance
    }
}
