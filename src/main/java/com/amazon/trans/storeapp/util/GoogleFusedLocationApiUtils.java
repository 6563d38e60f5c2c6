/*
 * Resolves the device's country as a two-letter code by trying sources in a fixed order: the
 * fused-location fix (or the LocationUtils fix when the Google API client is not connected), then
 * last-known GPS, network and passive provider fixes, then the telephony network country and SIM
 * country. Location fixes are turned into codes by reverse geocoding, and a code is accepted only
 * if it is two letters and in the supported set. The context, API client, location request,
 * listener and cached location are static and shared by all callers. init must run before
 * startLocationUpdates, which connects the client; the connection callback then registers updates,
 * and the listener replaces the cached fix only with a better one. Each getCountryCode call
 * records one analytics event whose result_code names the source that succeeded, or FAILURE.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.util.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleFusedLocationApiUtils {
  /**
   * Milliseconds, applied to the LocationRequest built in registerLocationRequest.
   */
  private static final long INTERVAL = 1000 * 10;
  private static final long FASTEST_INTERVAL = 1000 * 5;
  /**
   * Delay before each attempt to request fused updates, including every retry after a failed
   * attempt.
   */
  private static final int CONNECTION_INTERVAL_TIMEMILLS = 1000;
  /**
   * Latest fix from the fused listener or from the connection-failure fallback; getCurrentLocation
   * returns it only while the client is connected.
   */
  private static Location currentLocation;
  /**
   * Overwritten by init on every call; used for Geocoder construction and system service lookups.
   */
  private static Context context = null;
  static final String TAG = GoogleFusedLocationApiUtils.class.getSimpleName();
  static GoogleApiClient mGoogleApiClient;
  static LocationRequest mLocationRequest;
  static LocationListener fusedApilocationListener;
  /**
   * These strings are recorded as the result_code attribute to name the source that produced the
   * accepted code.
   */
  private static final String FUSED_LOCATION_API = "fused_location_api";
  private static final String LOCATION_MANAGER = "location_manager";
  private static final String NETWORK_COUNTRY_METHOD = "network_country";
  private static final String SIM_MANUFACTURER_METHOD = "sim_manufacturer";
  public static final float LOCATION_LOWER_ACCURACY_THRESHOLD = 50;
  private static final int TWO_MINUTES = 1000 * 60 * 2;
  /**
   * Matching is case-sensitive against these upper-case entries, so a well-formed but lower-case
   * or unlisted code is rejected.
   */
  private static final HashSet<String> COUNTRY_CODE_SET = new HashSet<String>() {{
    add("IN");
    add("IT");
    add("JP");
    add("MX");
    add("SA");
    add("EG");
    add("CA");
    add("US");
  }};

  /**
   * Returns null when the context is null or every source fails; it never throws for an
   * unsupported code but moves on to the next source.
   */
  public static String getCountryCode(Context context) {
    AnalyticsEvent analyticsEvent = MobileAnalyticsHelper.createEvent("location_detection");
    // Runs on every call: it rebuilds the location request but reuses an existing client, and it
    // does not connect the client.
    init(context);
    String counrtyCode = null;
    Location location;
    if (GoogleFusedLocationApiUtils.context != null) {
      // While the client is disconnected, this uses LocationUtils' fix instead, and a connected
      // client with no fix yet gives null, which falls through to the providers.
      counrtyCode = getCountryCodeFromLocation(getCurrentLocation());
      if (isValidCountryCode(counrtyCode)) {
        analyticsEvent.addAttribute("result_code", FUSED_LOCATION_API);
        MobileAnalyticsHelper.recordEvent(analyticsEvent);
        LogUtils.i(TAG, "Country code fetched from GPS: " + counrtyCode);
        return counrtyCode;
      } else {
        LocationManager locationManager = (LocationManager) GoogleFusedLocationApiUtils.context
            .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {

          if (LocationUtils.isGPSEnabled(context)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // if GPS Enabled get lat/long using GPS Services
            counrtyCode = getCountryCodeFromLocation(location);
            LogUtils.i(TAG, "Country code fetched from GPS: " + counrtyCode);
            if (isValidCountryCode(counrtyCode)) {
              analyticsEvent.addAttribute("result_code", LOCATION_MANAGER);
              MobileAnalyticsHelper.recordEvent(analyticsEvent);
              return counrtyCode;
            }
          }

          // Then get location from Network Provider
          location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          counrtyCode = getCountryCodeFromLocation(location);
          LogUtils.i(TAG, "Country code fetched from network: " + counrtyCode);
          if (isValidCountryCode(counrtyCode)) {
            analyticsEvent.addAttribute("result_code", LocationManager.NETWORK_PROVIDER);
            MobileAnalyticsHelper.recordEvent(analyticsEvent);
            return counrtyCode;
          }

          // Try PASSIVE_PROVIDER if all above doesnt work
          location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
          counrtyCode = getCountryCodeFromLocation(location);
          LogUtils.i(TAG, "Country code fetched from passive provider: " + counrtyCode);
          if (isValidCountryCode(counrtyCode)) {
            analyticsEvent.addAttribute("result_code", LocationManager.PASSIVE_PROVIDER);
            MobileAnalyticsHelper.recordEvent(analyticsEvent);
            return counrtyCode;
          }
        }

        // Also reached when no LocationManager is available.
        TelephonyManager telephonyManager = (TelephonyManager) GoogleFusedLocationApiUtils.context
            .getSystemService(Context.TELEPHONY_SERVICE);
        //If all providers don't work, try to get country code from telephony manager network
        counrtyCode = StringUtils.upperCase(telephonyManager.getNetworkCountryIso());
        LogUtils.i(TAG, "Country code fetched from network country: " + counrtyCode);
        if (isValidCountryCode(counrtyCode)) {
          analyticsEvent.addAttribute("result_code", NETWORK_COUNTRY_METHOD);
          MobileAnalyticsHelper.recordEvent(analyticsEvent);
          return counrtyCode;
        }

        //If all providers don't work, try to get country code from telephony SIM card
        counrtyCode = StringUtils.upperCase(telephonyManager.getSimCountryIso());
        LogUtils.i(TAG, "Country code fetched from SIM manufacturer: " + counrtyCode);
        if (isValidCountryCode(counrtyCode)) {
          analyticsEvent.addAttribute("result_code", SIM_MANUFACTURER_METHOD);
          MobileAnalyticsHelper.recordEvent(analyticsEvent);
          return counrtyCode;
        }
      }
    }

    // Reached only when the static context is null or every source above produced no supported
    // code.
    analyticsEvent.addAttribute("result_code", StatusCode.FAILURE.name());
    MobileAnalyticsHelper.recordEvent(analyticsEvent);
    LogUtils.e(TAG, "Error computing country code");
    return null;
  }

  /**
   * Asks the Geocoder, with Locale.US, for at most one address; a null location, an empty result
   * or an IOException all give null, and the code is returned without upper-casing.
   */
  private static String getCountryCodeFromLocation(Location location) {
    if (location != null) {
      // Reverse geocoding to retrieve the country code
      Address address = null;
      try {
        List<Address> addresses =
            new Geocoder(context, Locale.US).getFromLocation(
                location.getLatitude(), location.getLongitude(), 1);
        if (addresses != null && addresses.size() > 0) {
          address = addresses.get(0);
        }
      } catch (IOException ioe) {
        LogUtils.e(TAG, "Error reverse geocoding.");
      }
      if (address != null) {
        LogUtils.i(TAG, "Country code fetched from location: " + address.getCountryCode());
        return address.getCountryCode();
      }
    }
    return null;
  }

  public static Location getCurrentLocation() {
    return isGoogleApiClientConnected() ? currentLocation : LocationUtils.getCurrentLocation();
  }

  /**
   * The client is built only once, so it keeps the first context it was given even though the
   * static field is replaced here.
   */
  public static void init(Context context) {
    GoogleFusedLocationApiUtils.context = context;
    LogUtils.i(TAG, "Trying to build google client ......");
    registerLocationRequest();
    initializeGoogleApiClient();
    LocationUtils.init(context);
  }

  private static void initializeGoogleApiClient() {
    if (mGoogleApiClient == null) {
      // onConnected starts update registration; onConnectionFailed seeds the cached fix from
      // LocationUtils when the result is not a success.
      mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public final void onConnectionSuspended(int cause) {
              LogUtils.i(TAG, "google api client connection is suspended due to cause : " + cause);
            }

            @Override
            public final void onConnected(Bundle bundle) {
              LogUtils.i(TAG, "google api client is connected .... ... .. . ");
              registerRequestUpdate();
            }
          }
      ).addOnConnectionFailedListener(
          new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public final void onConnectionFailed(ConnectionResult result) {
              LogUtils.i(TAG, "google connected failed due to reason  [ " + result.toString() +
                      " ] result status [ " + result.isSuccess() + "]");

              if (!result.isSuccess()) {
                GoogleFusedLocationApiUtils.setCurrentLocation(LocationUtils.getCurrentLocation());
              }
            }
          }
      ).build();
    }
  }

  static boolean isGoogleApiClientConnected() {
    // False when the client has not been built yet.
    return mGoogleApiClient != null? mGoogleApiClient.isConnected(): false;
  }

  /**
   * Checks format first, then membership: "us" has a valid format but is not in the set, and "USA"
   * fails the format check.
   */
  private static boolean isValidCountryCode(String code) {
    boolean result = true;
    if (!isValidCountryCodeFormat(code)) {
      LogUtils.e(TAG, "Country code format is not valid, input country code: " + code);
      return false;
    }
    // Check if the country code returned is in the supported country set
    if (!COUNTRY_CODE_SET.contains(code)) {
      result = false;
    }
    return result;
  }

  /**
   * Validate whether the returned country code is correct format.
   * @return true when the format is valid, false otherwise.
   */
  private static boolean isValidCountryCodeFormat(String code) {
    if (code == null) {
      return false;
    }
    // matches() requires the whole string to be exactly two ASCII letters of either case.
    Pattern pattern = Pattern.compile("[a-zA-Z]{2}");
    Matcher matcher = pattern.matcher(code);
    return matcher.matches();
  }

  private static void registerLocationRequest() {
    // A new request replaces the old one on every init.
    mLocationRequest = new LocationRequest();
    // Set the update interval to 10 seconds
    mLocationRequest.setInterval(INTERVAL);
    // Set the fastest update interval to 5 seconds
    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
    // Set the priority of the request (high accuracy)
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
  }

  /**
   * Creates a fresh listener, then posts the registration one second later on a Handler bound to
   * the calling thread's Looper. A SecurityException is logged and not retried; any other
   * exception reconnects the client if it is disconnected and calls this method again, which
   * schedules another attempt one second later, repeating until one succeeds or hits a
   * SecurityException.
   */
  static void registerRequestUpdate() {
    setupLocationListener();
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        try {
          LogUtils.i(TAG, "Trying to set up fused location api ..........");
          LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
              fusedApilocationListener);
        } catch (SecurityException securityException) {
          LogUtils.e(TAG, "Security exception occured while registering fused locaiton api ",
              securityException);
        } catch (Exception ae) {
          LogUtils.e(TAG, "Exception occured while registering fused locaiton api ", ae);
          if (!isGoogleApiClientConnected()) {
            mGoogleApiClient.connect();
          }
          // retry the registration after a delay
          registerRequestUpdate();
        }
      }
    }, CONNECTION_INTERVAL_TIMEMILLS);
  }

  static void setCurrentLocation(Location location) {
    currentLocation = location;
  }

  private static void setupLocationListener() {
    fusedApilocationListener = new LocationListener() {
      @Override public void onLocationChanged(Location location) {
        // Compares against getCurrentLocation, so the baseline is the cached fix while connected
        // and LocationUtils' fix otherwise.
        if (LocationUtils.isBetterLocation(location, getCurrentLocation())) {
          setCurrentLocation(location);
        }
      }
    };
  }

  /**
   * Needs init to have built mGoogleApiClient first; connect is asynchronous, and fused updates
   * begin only after onConnected registers them, while LocationUtils starts its own updates at
   * once.
   */
  public static void startLocationUpdates(Context context) {

    LocationUtils.getGPSEnabled(context);
    LogUtils.i(TAG, "trying to connect google client using on start");
    mGoogleApiClient.connect();

    LocationUtils.startLocationUpdates();
  }

  /**
   * The client is disconnected only if connected, while LocationUtils updates are stopped in every
   * case.
   */
  public static void stopLocationUpdates() {
    if (isGoogleApiClientConnected()) {
      mGoogleApiClient.disconnect();
    }

    LocationUtils.stopLocationUpdates();

    LogUtils.d(TAG, "Location update using google api client is now stopped .......................");
  }

}
