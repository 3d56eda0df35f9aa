package net.sytador.qlibrary.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import net.sytador.qlibrary.Log.QLog;

/**
 * The device location for one screen: Google Play services' fused provider where Play services
 * are available, else the platform LocationManager (network and GPS providers).
 *
 * Call order: init(), setOnSearchAddressEventListener(..), connect(); disconnect() when the screen
 * goes. After connect, getLocation() gives the last known fix (null until one is known) and
 * startLocationUpdates(..) delivers new fixes by the LocationRequest (setLocationRequest).
 * Calls without the location permission give no fix instead of failing.
 */
public class QLocationManager {

    private static final String TAG = "QLocationManager";
    /** Request code of the Play services dialog that asks to turn location on. */
    public static final int REQUEST_CHECK_SETTINGS = 0x5101;

    private final Activity mActivity;
    private boolean mInitialized;
    private FusedLocationProviderClient mFusedClient;
    private LocationManager mPlatformManager;
    private LocationRequest mLocationRequest;
    private OnLocationManagerEventListener mListener;
    private Location mLastLocation;
    private LocationCallback mFusedCallback;
    private android.location.LocationListener mPlatformListener;

    public static QLocationManager newInstance(Activity activity) {
        return new QLocationManager(activity);
    }

    private QLocationManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The last known platform location as "latitude,longitude", or defaultValue when none is
     * known (or the permission is missing).
     */
    public static String getLocationInfo(Activity activity, String defaultValue) {
        Location location = getLastKnownPlatformLocation(
                (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        if (location == null) {
            return defaultValue;
        }
        return location.getLatitude() + "," + location.getLongitude();
    }

    public void init() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS) {
            mFusedClient = LocationServices.getFusedLocationProviderClient(mActivity);
        } else {
            mPlatformManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        }
        mInitialized = true;
    }

    /**
     * The listener of address and geometry searches. No search is asked for by the app, so it is
     * kept but not called.
     */
    public void setOnSearchAddressEventListener(OnLocationManagerEventListener listener) {
        mListener = listener;
    }

    /** Starts looking up the last known location. */
    public void connect() {
        if (!mInitialized) {
            init();
        }
        if (mFusedClient != null) {
            try {
                mFusedClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            mLastLocation = location;
                        }
                    }
                });
            } catch (SecurityException e) {
                QLog.e(TAG, "connect : " + e);
            }
        } else {
            refreshPlatformLocation();
        }
    }

    public void disconnect() {
        stopLocationUpdates();
    }

    /**
     * Checks that location is on for the current request. When it is off and showDialog is set,
     * asks the user to turn it on: Play services' dialog, or the system location settings.
     */
    public void checkLocationSettings(final boolean showDialog) {
        if (!mInitialized) {
            init();
        }
        if (mFusedClient != null) {
            LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest).build();
            LocationServices.getSettingsClient(mActivity).checkLocationSettings(request)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse response) {
                            connect();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (showDialog && e instanceof ResolvableApiException) {
                                try {
                                    ((ResolvableApiException) e).startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                                } catch (Exception sendEx) {
                                    QLog.e(TAG, "checkLocationSettings : " + sendEx);
                                }
                            }
                        }
                    });
        } else if (mPlatformManager != null) {
            boolean enabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled && showDialog) {
                try {
                    mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (Exception e) {
                    QLog.e(TAG, "checkLocationSettings : " + e);
                }
            }
        }
    }

    /** The last known location; null until one is known. */
    public Location getLocation() {
        if (mPlatformManager != null) {
            refreshPlatformLocation();
        }
        return mLastLocation;
    }

    public void setLocationRequest(LocationRequest request) {
        mLocationRequest = request;
    }

    /** Delivers new fixes to the listener until stopLocationUpdates; replaces earlier updates. */
    public void startLocationUpdates(final com.google.android.gms.location.LocationListener listener) {
        if (!mInitialized) {
            init();
        }
        stopLocationUpdates();
        try {
            if (mFusedClient != null) {
                mFusedCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult result) {
                        Location location = result.getLastLocation();
                        if (location != null) {
                            mLastLocation = location;
                            listener.onLocationChanged(location);
                        }
                    }
                };
                mFusedClient.requestLocationUpdates(mLocationRequest, mFusedCallback, Looper.getMainLooper());
            } else if (mPlatformManager != null) {
                mPlatformListener = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        mLastLocation = location;
                        listener.onLocationChanged(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (isProviderEnabled(provider)) {
                        mPlatformManager.requestLocationUpdates(provider, mLocationRequest.getInterval(),
                                mLocationRequest.getSmallestDisplacement(), mPlatformListener, Looper.getMainLooper());
                    }
                }
            }
        } catch (SecurityException e) {
            QLog.e(TAG, "startLocationUpdates : " + e);
        }
    }

    public void stopLocationUpdates() {
        if (mFusedClient != null && mFusedCallback != null) {
            mFusedClient.removeLocationUpdates(mFusedCallback);
        }
        mFusedCallback = null;
        if (mPlatformManager != null && mPlatformListener != null) {
            mPlatformManager.removeUpdates(mPlatformListener);
        }
        mPlatformListener = null;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return mPlatformManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    private void refreshPlatformLocation() {
        Location location = getLastKnownPlatformLocation(mPlatformManager);
        if (location != null) {
            mLastLocation = location;
        }
    }

    /** The newest of the network and GPS last known fixes. */
    private static Location getLastKnownPlatformLocation(LocationManager manager) {
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (Exception e) {
                // No permission or no such provider: no fix from it.
            }
        }
        return best;
    }

    public interface OnLocationManagerEventListener {
        void onSearchAddressCompleted(SearchAddressInfo info);

        void onSearchGeometryCompleted(GeometryInfo info);
    }

    /** Result of an address search (no caller reads a member of it). */
    public static class SearchAddressInfo {
    }

    /** Result of a geometry search (no caller reads a member of it). */
    public static class GeometryInfo {
    }
}
