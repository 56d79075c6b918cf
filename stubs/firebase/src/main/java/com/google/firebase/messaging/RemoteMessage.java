// Stand-in for Firebase's RemoteMessage: the data entries of a push, from the extras FCM delivers it with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Map<String, String> data = new HashMap<>();

	public RemoteMessage(Bundle extras) {
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof String)
				data.put(key, (String) value);
		}
	}

	public Map<String, String> getData() {
		return data;
	}
}
