// Stand-in for the Adbrix analytics plug-in: writes the intent it is handed to the log.
package com.igaworks.v2.core.unity;

import android.content.Intent;
import android.util.Log;

public class AbxUnityPlugin
{
	public static void startAdbrixRmSDK(Intent intent)
	{
		Log.d("Adbrix", "startAdbrixRmSDK " + intent);
	}
}
