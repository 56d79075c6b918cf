package au.gov.elririo.sa.domain.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IPushNotificationService;
import au.gov.elririo.sa.domain.serviceModels.DeviceServiceBody;
import au.gov.elririo.sa.domain.serviceModels.DeviceServiceResult;
import au.gov.elririo.sa.domain.serviceModels.RipePnsUser;
import au.gov.elririo.sa.infrastructure.RestHandler;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers this device's Firebase token with the push notification server.
 */
public class PushNotificationUtils
{
	private Context _context;
	private PreferenceUtils _preferenceUtils;
	private IPushNotificationService _pushNotificationService;

	private DeviceUtils deviceUtils;

	public PushNotificationUtils(Context context)
	{
		_context  = context;
		_preferenceUtils = new PreferenceUtils<>(_context);
		deviceUtils = new DeviceUtils(_context);
	}

	/**
	 * Contacts the server only until a token is registered, and again when the token has changed.
	 * Repeat calls with the registered token send nothing.
	 */
	public void UpdatePnsToken()
	{
		String token = FirebaseInstanceId.getInstance().getToken();
		// No token is available yet, so nothing is sent or stored and a later call tries again.
		if (token == null)
			return;
		if (_preferenceUtils.IsInPreferences("FirebaseToken"))
		{
			String sharedToken = (String)_preferenceUtils.GetFromPreferences("FirebaseToken", String.class);
			// A stored null counts as "", so any real token differs from it and triggers an
			// update.
			if (sharedToken == null) sharedToken = "";
			if (!sharedToken.equals(token))
			{
				// The token is saved once the server has registered it, so a failed request is
				// made again on the next call.
				UpdatePnsServer(token);
			}
		}
		else
		{
			// first time!
			// should request one from pns server
			UpdatePnsServer(token);
		}
	}

	private void UpdatePnsServer(final String firebaseToken)
	{
		String apiHostname = _context.getString(R.string.api_url);
		RestHandler restHandler = new RestHandler(_context);
		_pushNotificationService = restHandler.getInstance(apiHostname, IPushNotificationService.class);

		DeviceServiceBody deviceServiceBody = new DeviceServiceBody();
		deviceServiceBody.setUuid(deviceUtils.getDeviceSerial());
		deviceServiceBody.setName(Build.DEVICE);
		deviceServiceBody.setPlatform("android");
		// the name of the VERSION_CODES constant whose value is this SDK level
		for (Field field : Build.VERSION_CODES.class.getFields())
		{
			try { if (field.getInt(null) == Build.VERSION.SDK_INT) deviceServiceBody.setSystemName(field.getName()); }
			catch (Exception e) { } // a field that is no int constant names no SDK level
		}
		deviceServiceBody.setSystemVersion(Build.VERSION.RELEASE);
		deviceServiceBody.setModel(Build.MODEL);
		deviceServiceBody.setTablet(false);
		deviceServiceBody.setAppName("ASA");
		deviceServiceBody.setAppVersion(_context.getString(R.string.app_version));
        deviceServiceBody.setDeviceToken(firebaseToken);
        deviceServiceBody.setPushEnable(true);
        deviceServiceBody.setErrorEnable(true);

		Call<DeviceServiceResult> deviceServiceResultCall = _pushNotificationService.SetDeviceId(deviceServiceBody);
		deviceServiceResultCall.enqueue(new Callback<DeviceServiceResult>()
		{
			@Override
			public void onResponse(Call<DeviceServiceResult> call, Response<DeviceServiceResult> response)
			{
				DeviceServiceResult deviceServiceResult = response.body();
				// error responses carry no body
				if (deviceServiceResult == null)
					return;
				RipePnsUser user = deviceServiceResult.getUser();
				// Only a user with a positive id is stored, with the Firebase token sent. Otherwise
				// the earlier id, API token and Firebase token are left as they were.
				if (user != null && user.getId() > 0)
				{
					_preferenceUtils.AddToPreferences("FirebaseToken", firebaseToken);
					_preferenceUtils.AddToPreferences("RipeUserId", user.getId());
					// Stores a ready-made Authorization value, so a token "abc" is saved as
					// "Bearer abc".
					String bearer = String.format("Bearer %s", user.getApiToken());
					_preferenceUtils.AddToPreferences("apiTokenPreferenceKey", bearer);
				}
			}

			@Override
			public void onFailure(Call<DeviceServiceResult> call, Throwable t)
			{
				// Only network errors are shown to the user. Any other failure is dropped
				// silently.
				if (t instanceof NetworkException)
				{
					if (_context != null)
					{
						Toast.makeText(_context, t.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
