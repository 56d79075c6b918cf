/*
 * Keeps a random per-install id in preferences and posts the device's freshest last known position
 * to the check-in service. getDeviceSerial makes the id on its first call and stores it.
 * checkInLocation does not use that id: it reads the device id stored under RipeUserId and the API
 * token from the same preference store, so it sends nothing until a value exists under RipeUserId.
 */
package au.gov.elririo.sa.domain.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.interfaces.ICheckInService;
import au.gov.elririo.sa.domain.serviceModels.CheckinRequest;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.infrastructure.RestHandler;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This device's id, and its location check-in.
 */
public class DeviceUtils
{
	private Context _context;
	/**
	 * Every read here asks for String.class, so the stored JSON comes back as text.
	 */
	private PreferenceUtils<String> _preferenceUtils;

	public DeviceUtils(Context context)
	{
		_context = context;
		_preferenceUtils = new PreferenceUtils<>(context);
	}

	/**
	 * An id made on first use and kept, so it stays the same for this install.
	 */
	public String getDeviceSerial()
	{
		String serial = _preferenceUtils.GetFromPreferences("DeviceSerialPreferenceKey", String.class);
		// An absent key gives null, and that is the only case that makes and stores a new UUID.
		if (serial == null)
		{
			serial = UUID.randomUUID().toString();
			_preferenceUtils.AddToPreferences("DeviceSerialPreferenceKey", serial);
		}
		return serial;
	}

	/**
	 * Posts the newest last known location of any enabled provider. Nothing is sent without a
	 * location permission, a known location, or a registered device.
	 */
	public void checkInLocation()
	{
		// Returns only when both permissions are denied; either one is enough for
		// getLastKnownLocation.
		if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;

		LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Only enabled providers are asked; with none, or none holding a fix, location stays null.
		for (String provider : locationManager.getProviders(true))
		{
			Location last = locationManager.getLastKnownLocation(provider);
			// The newest fix wins: a GPS fix at time 1000 and a network fix at 2000 give the
			// network one, and on equal times the earlier provider's fix stays.
			if (last != null && (location == null || last.getTime() > location.getTime()))
				location = last;
		}
		String deviceId = _preferenceUtils.GetFromPreferences("RipeUserId", String.class);
		if (location == null || deviceId == null)
			return;

		CheckinRequest checkinRequest = new CheckinRequest();
		checkinRequest.setDeviceId(deviceId);
		checkinRequest.setLatitude(location.getLatitude());
		checkinRequest.setLongitude(location.getLongitude());

		// Null when no token was stored; it is passed on unchanged.
		String apiToken = _preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
		ICheckInService checkInService = new RestHandler(_context).getInstance(_context.getString(R.string.api_url), ICheckInService.class);
		// The answer carries nothing the app uses.
		checkInService.checkIns(apiToken, checkinRequest).enqueue(new Callback<ServiceResult>()
		{
			@Override
			public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response)
			{
			}

			// A failed check-in is neither logged nor retried.
			@Override
			public void onFailure(Call<ServiceResult> call, Throwable t)
			{
			}
		});
	}
}
