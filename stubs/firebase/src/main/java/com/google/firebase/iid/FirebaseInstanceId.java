// Stand-in for Firebase's FirebaseInstanceId (no FCM without Play services): a token made once per install and kept.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;
	private final SharedPreferences preferences;

	private FirebaseInstanceId(Context context) {
		preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
	}

	/** Like Firebase, needs no init call: the context is the running application, from ActivityThread. */
	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			try {
				Context application = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				instance = new FirebaseInstanceId(application);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public String getToken() {
		String token = preferences.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			preferences.edit().putString("token", token).apply();
		}
		return token;
	}
}
