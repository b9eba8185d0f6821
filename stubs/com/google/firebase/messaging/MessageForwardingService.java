// Stand-in for Firebase's push forwarding service, which hands opened notifications to messaging.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageForwardingService extends Service
{
	public static final String ACTION_REMOTE_INTENT = "com.google.firebase.messaging.REMOTE_INTENT";

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
