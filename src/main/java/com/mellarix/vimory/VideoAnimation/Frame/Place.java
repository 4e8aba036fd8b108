/*
 * Reverse-geocodes the device's last known location on a background thread and stores parts of the
 * returned addresses in the app's shared prefs under the keys in PLACE_KEYS. Static helpers read
 * those values back, either one key at a time or joined into a string by a format id. Each call to
 * requestForNewLocation cancels the previous request and starts one GetLocationInformation thread.
 * That thread retries geocoding until it gets a result, is canceled, loses network or runs past
 * the timeout. It then posts to a Handler on the requesting thread, which clears the old values,
 * writes the new ones and notifies the listener.
 */
package com.mellarix.vimory.VideoAnimation.Frame;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.CheckNetwork;
import com.mellarix.vimory.Utils.MyLocationManager;
import com.mellarix.vimory.Utils.SharedPrefs;
import com.mellarix.vimory.Utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the most recent reverse-geocoded address parts in the app's shared prefs under PLACE_KEYS.
 * The static helpers read them back and need no instance.
 */
public class Place {

    public static boolean isLocationPermissionGranted(Context context) {
        return UtilityClass.arePermissionsGranted(context, LOCATION_PERMISSIONS);
    }

    public static void requestForLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, requestCode);
    }

    /**
     * Returns the stored value for the key, or an empty string when nothing is saved under it.
     */
    public static String getPlaceName(Context context, String placeKey) {
        SharedPrefs prefs = ((ThisApplication) context.getApplicationContext()).getSharedPrefs();
        return prefs.getString(placeKey, "");
    }

    /**
     * Called through the requesting thread's Handler and only for requests that were not canceled.
     * onRequestFinished fires every time, and onNewLocationSaved follows only when at least one
     * address came back.
     */
    public interface LocationListener {
        public void onNewLocationSaved();
        public void onRequestFinished();
    }

    public static final String ADMIN_AREA_KEY = "place_admin_area";
    public static final String COUNTRY_KEY = "place_country";
    public static final String COUNTRY_CODE_KEY = "place_country_code";
    public static final String FEATURE_NAME_KEY = "place_feature_name";
    public static final String LOCALITY_KEY = "place_locality";
    public static final String PLACE_NAME_KEY = "place_address_line";
    public static final String PREMISES_KEY = "place_premises";
    public static final String SUB_ADMIN_AREA_KEY = "place_sub_admin_area";
    public static final String SUB_LOCALITY_KEY = "place_sub_locality";
    public static final String SUB_THOROUGHFARE_KEY = "place_sub_thoroughfare";
    public static final String THOROUGHFARE_KEY = "place_thoroughfare";

    /**
     * The save step clears every key listed here and fills them from the matching Address getter.
     * A key added here without its own branch in that loop would be cleared but never written.
     */
    public static final String[] PLACE_KEYS = {PLACE_NAME_KEY, SUB_THOROUGHFARE_KEY, THOROUGHFARE_KEY, SUB_LOCALITY_KEY, LOCALITY_KEY, SUB_ADMIN_AREA_KEY, ADMIN_AREA_KEY, COUNTRY_KEY, COUNTRY_CODE_KEY, FEATURE_NAME_KEY, PREMISES_KEY};

    /**
     * Format ids for getSavedPlace. An id not handled there selects no keys and gives an empty
     * string.
     */
    public static final int FORMAT_LOCALITY = 101;
    public static final int FORMAT_PLACENAME_ADMINAREA = 102;
    public static final int FORMAT_LOCALITY_COUNTRY = 103;
    public static final int FORMAT_PLACENAME_COUNTRY = 104;
    public static final int FORMAT_THOROUGHFARE_LOCALITY = 105;
    public static final int FORMAT_PLACENAME_LOCALITY = 106;
    public static final int FORMAT_PLACENAME_ADMINAREA_COUNTRYCODE = 107;
    public static final int FORMAT_THOROUGHFARE = 108;
    public static final int FORMAT_ADMINAREA_COUNTRYCODE = 109;

    public static final String[] LOCATION_PERMISSIONS = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Joins the selected saved values with ", " in the listed order and skips keys with no stored
     * value. For example, FORMAT_LOCALITY_COUNTRY with a locality saved but no country returns
     * just the locality, with no separator.
     */
    public static String getSavedPlace(Context context, int format) {
        List<String> keys = new ArrayList<>();
        switch (format) {
            case FORMAT_LOCALITY:
                keys.add(LOCALITY_KEY);
                break;
            case FORMAT_PLACENAME_ADMINAREA:
                keys.add(PLACE_NAME_KEY);
                keys.add(ADMIN_AREA_KEY);
                break;
            case FORMAT_LOCALITY_COUNTRY:
                keys.add(LOCALITY_KEY);
                keys.add(COUNTRY_KEY);
                break;
            case FORMAT_PLACENAME_COUNTRY:
                keys.add(PLACE_NAME_KEY);
                keys.add(COUNTRY_KEY);
                break;
            case FORMAT_THOROUGHFARE_LOCALITY:
                keys.add(THOROUGHFARE_KEY);
                keys.add(LOCALITY_KEY);
                break;
            case FORMAT_PLACENAME_LOCALITY:
                keys.add(PLACE_NAME_KEY);
                keys.add(LOCALITY_KEY);
                break;
            case FORMAT_PLACENAME_ADMINAREA_COUNTRYCODE:
                keys.add(PLACE_NAME_KEY);
                keys.add(ADMIN_AREA_KEY);
                keys.add(COUNTRY_CODE_KEY);
                break;
            case FORMAT_THOROUGHFARE:
                keys.add(THOROUGHFARE_KEY);
                break;
            case FORMAT_ADMINAREA_COUNTRYCODE:
                keys.add(ADMIN_AREA_KEY);
                keys.add(COUNTRY_CODE_KEY);
                break;
        }

        SharedPrefs prefs = ((ThisApplication) context.getApplicationContext()).getSharedPrefs();
        String result = "";
        String keyValue;
        for (int i = 0; i < keys.size(); i++) {
            // The sentinel default tells a key that was never stored apart from one that was. Only
            // non-empty values are ever written.
            keyValue = prefs.getString(keys.get(i), "no_saved_value_found");
            if (!keyValue.equals("no_saved_value_found")) {
                // The first value found gets no leading separator, even when earlier keys in the
                // list were skipped.
                if (result.length() == 0)
                    result += keyValue;
                else
                    result += ", " + keyValue;
            }
        }
        return result;
    }

    private Context appContext;

    public Place(Context context) {
        // Only the application context is kept, and the worker thread and the prefs lookup both
        // use it.
        appContext = context.getApplicationContext();
    }

    private LocationListener locationListener;

    /**
     * The timeout is in milliseconds, because it is compared with a currentTimeMillis difference.
     * A value of zero or less means no limit, so the loop ends only on a result, cancel or lost
     * network.
     */
    private long requestTimeOut = 0;

    public void setRequestTimeOut(long timeOut) {
        requestTimeOut = timeOut;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    private GetLocationInformation getLocationInformation;

    /**
     * Must be called on a thread with a Looper, because the new worker's Handler binds to the
     * calling thread and the result runs there.
     */
    public void requestForNewLocation() {
        cancelRequest();
        getLocationInformation = new GetLocationInformation();
        getLocationInformation.execute();
    }

    /**
     * The worker may keep looping until it next checks the flag. Its posted callback then only
     * stops location updates and writes nothing.
     */
    public void cancelRequest() {
        if (getLocationInformation != null) {
            getLocationInformation.cancel();
            getLocationInformation = null;
        }
    }

    private class GetLocationInformation extends Thread {

        private boolean canceled;
        Handler handler;
        private List<Address> addresses;
        MyLocationManager locationManager;

        GetLocationInformation() {
            // The Handler is tied to the looper of the thread constructing the worker, which is
            // the thread that called requestForNewLocation.
            handler = new Handler();
            locationManager = new MyLocationManager(appContext);
        }

        void execute() {
            // Location updates start before the thread so that getLastLocation has a chance to
            // return a fix.
            locationManager.requestForNewLocation();
            start();
        }

        void cancel() {
            locationManager.cancelRequest();
            canceled = true;
        }

        @Override
        public void run() {
            try {
                Location location;
                long currentTime = System.currentTimeMillis();
                long timePassed;
                // Keep geocoding the last known location until addresses are found, the request is canceled or times out
                while (!canceled && addresses == null && CheckNetwork.isConnected(appContext)) {
                    location = locationManager.getLastLocation();
                    Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
                    try {
                        // Asks for up to three results. A missing fix makes location null, and the
                        // resulting NullPointerException is swallowed here, so the next pass
                        // simply retries.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
                    } catch (Exception ignore) {
                    }
                    timePassed = System.currentTimeMillis() - currentTime;
                    // The timeout is checked only after each geocode attempt, so a slow
                    // getFromLocation call can run past it.
                    if (requestTimeOut > 0 && timePassed > requestTimeOut) {
                        break;
                    }
                    // The loop waits 10 ms between attempts. An interrupt here jumps to the outer
                    // catch and ends the loop.
                    sleep(10);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is posted however the loop ended, so a timeout or failure still reaches
            // onRequestFinished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Location updates are stopped in every case, canceled or not.
                    locationManager.cancelRequest();
                    if (!canceled) {
                        String keyValue;
                        boolean newLocationSaved = false;
                        // A null or empty result leaves the previously saved values untouched.
                        if (addresses != null && addresses.size() > 0) {
                            Address address;
                            SharedPrefs prefs = ((ThisApplication) appContext.getApplicationContext()).getSharedPrefs();
                            // Every key is cleared first so that fields from an earlier location
                            // cannot mix with the new address.
                            for (int i = 0; i < PLACE_KEYS.length; i++)
                                prefs.remove(PLACE_KEYS[i]);
                            for (int i = 0; i < addresses.size(); i++) {
                                address = addresses.get(i);
                                // Null entries in the result list are skipped.
                                if (address == null) continue;
                                for (int j = 0; j < PLACE_KEYS.length; j++) {
                                    keyValue = null;
                                    String key = PLACE_KEYS[j];
                                    if (key.equals(PLACE_NAME_KEY)) {
                                        // Only the first part of the address line is used as place name
                                        keyValue = address.getAddressLine(0);
                                        if (keyValue != null) {
                                            int pos = keyValue.indexOf(",");
                                            if (pos != -1)
                                                keyValue = keyValue.substring(0, pos);
                                        }
                                    } else if (key.equals(THOROUGHFARE_KEY)) {
                                        keyValue = address.getThoroughfare();
                                    } else if (key.equals(SUB_THOROUGHFARE_KEY)) {
                                        keyValue = address.getSubThoroughfare();
                                    } else if (key.equals(LOCALITY_KEY)) {
                                        keyValue = address.getLocality();
                                    } else if (key.equals(SUB_LOCALITY_KEY)) {
                                        keyValue = address.getSubLocality();
                                    } else if (key.equals(ADMIN_AREA_KEY)) {
                                        keyValue = address.getAdminArea();
                                    } else if (key.equals(SUB_ADMIN_AREA_KEY)) {
                                        keyValue = address.getSubAdminArea();
                                    } else if (key.equals(COUNTRY_KEY)) {
                                        keyValue = address.getCountryName();
                                    } else if (key.equals(COUNTRY_CODE_KEY)) {
                                        keyValue = address.getCountryCode();
                                    } else if (key.equals(FEATURE_NAME_KEY)) {
                                        keyValue = address.getFeatureName();
                                    } else if (key.equals(PREMISES_KEY)) {
                                        keyValue = address.getPremises();
                                    }
                                    if (keyValue != null) {
                                        // The first non-empty value across the addresses wins. If
                                        // address 0 has no locality but address 1 does, address
                                        // 1's locality is stored.
                                        if (keyValue.length() > 0 && !prefs.containsKey(key)) {
                                            prefs.putString(key, keyValue);
                                        }
                                    }
                                }
                            }
                            // This is set whenever the list was non-empty, even if every field was
                            // null and no key got written.
                            newLocationSaved = true;
                        }
                        if (locationListener != null) {
                            locationListener.onRequestFinished();
                            if (newLocationSaved) {
                                locationListener.onNewLocationSaved();
                            }
                        }
                    }
                }
            });
        }
    }
}
