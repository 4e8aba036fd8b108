/*
 * Tracks the device's most recent location through the network and GPS providers of the Android
 * LocationManager. The constructor seeds the stored fix from the providers' last known locations.
 * requestForNewLocation then registers one listener per provider. The first non-null update from
 * either listener is merged into the stored fix by timestamp and cancels both registrations.
 * getLastLocation returns the stored fix, or queries the last known locations again while none is
 * stored. A missing location permission is swallowed per provider.
 */
package com.mellarix.vimory.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyLocationManager {

    private LocationManager locationManager;
    private NetworkLocationListener networkLocationListener;
    private GpsLocationListener gpsLocationListener;
    private Location lastLocation;


    /**
     * No updates are requested here; only requestForNewLocation starts them.
     */
    public MyLocationManager(Context context){
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lastLocation = getLastLocation(locationManager);
        networkLocationListener = new NetworkLocationListener();
        gpsLocationListener = new GpsLocationListener();
    }


    public void requestForNewLocation() {
        cancelRequest();
        try {
            // Each provider has its own try, so a SecurityException for the network provider still
            // lets GPS be requested; updates come at most every 1000 ms with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkLocationListener);
        } catch (SecurityException ignored) {
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsLocationListener);
        } catch (SecurityException ignored) {
        }
    }

    public void cancelRequest() {
        locationManager.removeUpdates(networkLocationListener);
        locationManager.removeUpdates(gpsLocationListener);
    }

    // if has not any location it returns null;
    public Location getLastLocation() {
        // May still return null when neither provider has a last known fix.
        if(lastLocation == null)
            return getLastLocation(locationManager);
        else
            return lastLocation;
    }

    private void changeLocation(Location location) {

        if(location != null) {
            // Any single non-null update ends both requests, and the new fix replaces the stored
            // one unless the stored fix is strictly newer.
            lastLocation = getBestLocation(lastLocation, location);
            cancelRequest();
        }

    }


    // if has not any last location returns null;
    private static Location getLastLocation(LocationManager locationManager) {

        Location location;

        try {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            location = null;
        }

        Location location2;
        try {
            location2 =  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            location2 = null;
        }

        // GPS is passed first, so it is chosen only when strictly newer than the network fix.
        return getBestLocation(location2, location);
    }


    /**
     * returns the more recent of the two locations; a null location counts as the oldest.
     * if both have the same time, location2 is returned.
     * @param location1
     * @param location2
     * @return
     */
    public static Location getBestLocation(Location location1, Location location2) {

        long timeMillis1 = location1 != null ? location1.getTime() : 0;

        long timeMillis2 = location2 != null ? location2.getTime() : 0;

        long duration = timeMillis1 - timeMillis2;

        // Example: times 5000 and 3000 give a duration of 2000, so location1 is returned; swapped,
        // the duration is -2000 and location2 is returned.
        if (0 < duration)
            return location1;
        else
            return location2;
    }



    private class NetworkLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            changeLocation(location);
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
    }

    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            changeLocation(location);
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
    }
}
