/*
 * Hosts the Unity player, starts the Adbrix SDK with each launching or new intent, and forwards
 * new intents to Firebase messaging. It also gives the Unity side methods to request runtime
 * permissions, read the device's phone number, relaunch the app and open URLs. Permission results
 * go back by UnitySendMessage to the LoadResMgr object. A RequestPhonePermission call is therefore
 * answered later by OnRequestPermissionSuccess or OnRequestPermissionFail, with m_iRequestCode
 * tying the request to its result.
 */
package com.torrono.lastempire;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.MessageForwardingService;
import com.igaworks.v2.core.unity.AbxUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; if it
	 * changes between a request and its result, that result is ignored.
	 */
	public int m_iRequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        Log.d("com.torrono.lastempire","MainActivity onCreate");

		// 이전 프로세스가 남아있으면 날려버립니다.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);
		// Unity가 생성된 후 아래 호출
		// Adbrix 등록
		Log.d("com.torrono.lastempire","Init AdBrix onCreate");
		AbxUnityPlugin.startAdbrixRmSDK(getIntent());
	}

	@Override
	protected void onNewIntent(Intent _intent)
	{
		super.onNewIntent(_intent);
		// Adbrix 등록
		Log.d("com.torrono.lastempire","Init AdBrix onNewIntent");
		AbxUnityPlugin.startAdbrixRmSDK(_intent);
		
		// Firebase 푸쉬
		Log.d("com.torrono.lastempire","Init FCM");
		// Repackages the new intent's extras and data as an ACTION_REMOTE_INTENT for
		// MessageForwardingService, so Firebase messaging receives the payload of an intent
		// delivered to the running activity.
		Intent intent = new Intent(this, MessageForwardingService.class);
		intent.setAction(MessageForwardingService.ACTION_REMOTE_INTENT);
		intent.putExtras(_intent);
		intent.setData(_intent.getData());
		this.startService(intent);
	}

	// 전화번호 권한
	// Takes the permissions to request as one string split with ','
	public void RequestPhonePermission(String _strPermission)
	{
		Log.d("com.torrono.lastempire","RequestPhonePermission " + _strPermission);
		
		// Below API 23 permissions are granted at install time, so success is reported at once
		// without showing a dialog.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
		{
			Log.d("com.torrono.lastempire","Build.VERSION.SDK_INT < 23 RequestPhonePermission Success");
			UnityPlayer.UnitySendMessage("LoadResMgr", "OnRequestPermissionSuccess", "");
		}
		else
		{
			// For example, "android.permission.READ_PHONE_STATE,android.permission.READ_SMS"
			// yields two names; spaces around commas are not trimmed.
			String[] arrPermission = _strPermission.split(",");
			requestPermissions(arrPermission, m_iRequestCode);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		Log.d("com.torrono.lastempire", "onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == m_iRequestCode)		// m_iRequestCode 매치시
		{
			// The platform delivers an empty result array when the request is interrupted; in that
			// case Unity gets neither a success nor a failure message.
			if(grantResults.length > 0)
			{
				List<String> arrUnauthPermission = new ArrayList<>();
				
				for(int i=0; i<grantResults.length; ++i)
				{
					// Collects each denied permission, and a single denial is enough to report
					// failure.
					if( grantResults[i] != PackageManager.PERMISSION_GRANTED)
					{
						arrUnauthPermission.add(permissions[i]);
					}
				}
				
				if( arrUnauthPermission.isEmpty() == true )
				{
					Log.d("com.torrono.lastempire", "onRequestPermissionsResult Success");
					UnityPlayer.UnitySendMessage("LoadResMgr", "OnRequestPermissionSuccess", "");
				}
				else
				{
					Log.d("com.torrono.lastempire", "onRequestPermissionsResult Fail");
					UnityPlayer.UnitySendMessage("LoadResMgr", "OnRequestPermissionFail", "");
				}
			}
		}
	}	

	// 자신의 전화번호 
	public String GetPhoneNumber()
	{
		// 6.0 마쉬멜로(API 23) 이상일때
		boolean _permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) : true;
		
		if( _permission == true )
		{	
			Log.d("com.torrono.lastempire","GetPhoneNumber PERMISSION_GRANTED");
			
			TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumber = telManager.getLine1Number();
			String strPhone = "";
			
			if( phoneNumber != null )
			{
				if( phoneNumber.length() > 0 )
				{
					// Turns the Korean country code into a leading zero, so "+821012345678"
					// becomes "01012345678"; other numbers pass unchanged, and a null or empty
					// number gives "".
					if( phoneNumber.startsWith("+82") )
					{
						strPhone = phoneNumber.replace("+82", "0");
					}
					else
					{
						strPhone = phoneNumber;
					}
				}
			}
			
			Log.d("com.torrono.lastempire","PhoneNum " + strPhone);
			
			return strPhone;
		}
		else
		{
			Log.d("com.torrono.lastempire","GetPhoneNumber Not PERMISSION_GRANTED");
		}
		
		return "";
	}
	
	// 자기 자신 재시작
	public void RestartAndroid()
	{
        PackageManager pm = getPackageManager();

        Intent intent = pm.getLaunchIntentForPackage(getPackageName());

        ComponentName cn = intent.getComponent();

        // The restart task clears the existing activity stack, and starting it before System.exit
        // lets the launcher activity come back once the current process ends.
        Intent mainIntent = Intent.makeRestartActivityTask(cn);

        startActivity(mainIntent);

        System.exit(0);
	}
	
    // Relaunches the launcher activity without exiting the process
	public void RestartAndroidNoRestart()
	{
		Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		
		// CLEAR_TOP finishes activities above an existing launcher instance, and the REBOOT extra
		// marks this launch for code that reads the intent.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		launchIntent.putExtra("REBOOT", "reboot");
		
		startActivity(launchIntent);
	}

    // Open URL on User Browser
    public String OpenUrl(String url)
    {
	    Uri uri = Uri.parse(url) ;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri) ;
        startActivity(intent) ;
        // The string is returned only after startActivity succeeds; if no app can handle the URI,
        // startActivity throws ActivityNotFoundException before this line.
        return "OpenUrl Success";
    }
	
}
