/*
 * Obtains the device location and reports it through a RequestCallback, using a QLocationManager
 * when one is held and otherwise the platform LocationManager set up by init().
 * setLocationRequsetSettings fixes interval and displacement first; an interval of 0 means one
 * update, anything else periodic updates. requestLocation reports a last-known location at once,
 * and later updates arrive through onLocationChanged, which keeps the newest non-null location in
 * mCurrentLocation. destroy() releases both sources.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import net.sytador.qlibrary.location.QLocationManager;

public class AppLocationManager  implements QLocationManager.OnLocationManagerEventListener, LocationListener {

    private LocationManager mLocationManager;
    private QLocationManager mQLocationManager;
    private Activity mAct;

    private Location mCurrentLocation;
    private long mInterval;
    private float mDisplacement;
    private RequestCallback mLocationCallback;

    public AppLocationManager(Activity locationActivity) {
        mAct = locationActivity;
    }

    /**
     * Must run before requestLocation or isGPSEnabled; without it requestLocation skips the
     * platform path and isGPSEnabled dereferences null.
     */
    public void init() {
        mLocationManager = (LocationManager) mAct.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The null checks let this run whether or not init() was called.
     */
    public void destroy() {
        if (mQLocationManager != null) {
            mQLocationManager.disconnect();
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    public void requestLocation(RequestCallback callback) {
        // Kept in a field because later updates arrive asynchronously through onLocationChanged.
        this.mLocationCallback = callback;
        if (mQLocationManager != null) {
            // On this path the callback first gets whatever getLocation() returns, then each
            // update forwarded from the Play Services listener.
            mQLocationManager.checkLocationSettings(true);
            mLocationCallback.onLocationChanged(mQLocationManager.getLocation());
            mQLocationManager.startLocationUpdates(new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mLocationCallback.onLocationChanged(location);
                }
            });
        } else if (mLocationManager != null) {
            boolean networkEnable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean passiveEnable = mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            // With every provider off, the user is sent to the system location settings and the
            // callback is not called at all.
            if (!networkEnable && !gpsEnable && !passiveEnable) {
                startLocationSettingPage();
            } else {
                // GPS is checked after network, so a cached GPS location, when present, replaces
                // the network one.
                if (networkEnable) {
                    Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (networkLocation != null) {
                        mCurrentLocation = networkLocation;
                    }
                    // mInterval 0 (set by "0" in setLocationRequsetSettings, or never set) asks
                    // for one update; otherwise periodic updates spaced by mInterval ms and
                    // mDisplacement m.
                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }
                if (gpsEnable) {
                    Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        mCurrentLocation = gpsLocation;
                    }
                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }
                // Passive is only a fallback when no cached location exists; since
                // mCurrentLocation persists across calls, a location from an earlier request also
                // skips it.
                if (passiveEnable && mCurrentLocation == null) {
                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }
                // Called immediately, possibly with null when no provider had a cached location.
                callback.onLocationChanged(mCurrentLocation);
            }
        }
    }


    private void startLocationSettingPage() {
        try {
            // Opens the system location-source settings screen; a failure to start it is only
            // printed.
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mAct.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isPlayServiceAbailable(Context con) {
        //Check to see if user has Google Play Services installed
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(con);
        // True only for ConnectionResult.SUCCESS; any other status counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates arriving before requestLocation stored a callback are dropped. A null location
        // keeps the previous one, so after location A a null update reports A again.
        if (mLocationCallback != null) {
            if (location != null) {
                mCurrentLocation = location;
            }
            mLocationCallback.onLocationChanged(mCurrentLocation);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    public void setLocationRequsetSettings(String prioryty, String interval, String displacement) {
        if (mQLocationManager != null) {
            LocationRequest locRequest = new LocationRequest();
            // "0" selects single-request mode while the request still gets a 10000 ms interval.
            // Any other value is parsed as milliseconds, and an unparsable one keeps the previous
            // mInterval.
            if ("0".equals(interval)) {
                mInterval = 0;
                locRequest.setInterval(10000);
            } else {
                try {
                    mInterval = Long.parseLong(interval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                locRequest.setInterval(mInterval);
            }
            locRequest.setFastestInterval(5000);
            // Priority and displacement are parsed without a catch, so a non-numeric value throws
            // NumberFormatException out of this method.
            locRequest.setPriority(Integer.parseInt(prioryty));
            mDisplacement = Float.parseFloat(displacement);
            locRequest.setSmallestDisplacement(mDisplacement);
            mQLocationManager.setLocationRequest(locRequest);
        } else {
            // On this path every parse failure propagates; e.g. "30000" and "10" give platform
            // updates spaced by at least 30000 ms and 10 m.
            mInterval = Long.parseLong(interval);
            mDisplacement = Float.parseFloat(displacement);
        }
    }

    public boolean isSingleRequest() {
        return mInterval == 0;
    }

    public void canCelUpdate() {
        // Stops only the QLocationManager updates; listeners registered with the platform
        // LocationManager are removed only by destroy().
        if (mQLocationManager != null) {
            mQLocationManager.stopLocationUpdates();
        }
    }

    public boolean isGPSEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public interface RequestCallback {
        public void onLocationChanged(Location location);
    }
}
