// Stand-in for the Unity engine's player view: the engine is not here, so messages to the game go to the log.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public UnityPlayer(Context context)
	{
		super(context);
		Log.d("UnityPlayer", "player created");
	}

	public void quit()
	{
		Log.d("UnityPlayer", "player quit");
	}

	public void newIntent(Intent intent)
	{
		Log.d("UnityPlayer", "new intent " + intent.getData());
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.d("UnitySendMessage", gameObject + " " + method + " " + message);
	}
}
