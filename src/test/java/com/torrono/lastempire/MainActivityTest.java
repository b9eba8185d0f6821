/*
 * Robolectric tests launch MainActivity from the package's launch intent and check what it does by
 * reading logs and the intents, services and permission requests that the shadows record. start
 * builds and resumes a new activity before each test. The Unity, Adbrix and Firebase classes on
 * this path write to the log under fixed tags, so log(tag) is the usual way to see what reached
 * the game. The answer and startedMainActivity helpers keep the permission and restart tests
 * short.
 */
package com.torrono.lastempire;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import com.google.firebase.messaging.MessageForwardingService;
import com.torrono.lastempire.resources.R;
import com.unity3d.player.UnityPlayer;
import java.security.Permission;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * UnitySendMessage logs "gameObject method message", so LoadResMgr, OnRequestPermissionSuccess
	 * and an empty message give this text once log appends its newline.
	 */
	private static final String SUCCESS = "LoadResMgr OnRequestPermissionSuccess \n";
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start()
	{
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() runs creation through resume, so onCreate's log lines already exist when each
		// test starts.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	private static String log(String tag)
	{
		// Each message ends in a newline and the results are joined in log order. A tag with no
		// entries gives "", so comparing to "" checks that no call was made.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
	}

	@Test
	public void launch() throws Exception
	{
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertTrue(log("Adbrix").contains("cmp=" + context.getPackageName() + "/.MainActivity"));
		// Manifest here is this package's own class, not android.Manifest, which the phone test
		// names in full.
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, context.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).protectionLevel);
		assertEquals(R.drawable.icon, activity.getApplicationInfo().icon);
	}

	@Test
	public void newIntentReachesAdbrixAndFirebase()
	{
		Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse("game://push")).putExtra("id", "7");
		controller.newIntent(tapped);
		assertSame(tapped, activity.getIntent());
		assertTrue(log("UnityPlayer").contains("new intent game://push"));
		assertTrue(log("Adbrix").contains("act=android.intent.action.VIEW"));
		Intent forwarded = shadowOf(activity).getNextStartedService();
		assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
		assertEquals(MessageForwardingService.ACTION_REMOTE_INTENT, forwarded.getAction());
		assertEquals("7", forwarded.getStringExtra("id"));
		assertEquals(tapped.getData(), forwarded.getData());
	}

	@Test
	public void requestPhonePermission()
	{
		activity.RequestPhonePermission("a, b");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(activity.m_iRequestCode, request.requestCode);
		// Splitting is on the comma alone, so the space before b is kept.
		assertArrayEquals(new String[] {"a", " b"}, request.requestedPermissions);
		assertEquals("", log("UnitySendMessage"));
		int sdk = Build.VERSION.SDK_INT;
		// SDK 22 is below runtime permissions (API 23). The activity then reports success at once
		// without a new request. SDK_INT is restored before the asserts so a failure cannot leave
		// it changed.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		activity.RequestPhonePermission("c");
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		assertSame(request, shadowOf(activity).getLastRequestedPermission());
		assertEquals(SUCCESS, log("UnitySendMessage"));
	}

	private String answer(int requestCode, int... grantResults)
	{
		ShadowLog.clear();
		// Only the length of the permission array matters here, so it holds nulls.
		activity.onRequestPermissionsResult(requestCode, new String[grantResults.length], grantResults);
		return log("UnitySendMessage");
	}

	@Test
	public void permissionResultsReachTheGame()
	{
		int code = activity.m_iRequestCode;
		// A foreign request code sends nothing, and so does an empty result array. One denial
		// among grants is enough for Fail.
		assertEquals("", answer(code + 1, PERMISSION_GRANTED));
		assertEquals("", answer(code));
		assertEquals(SUCCESS, answer(code, PERMISSION_GRANTED, PERMISSION_GRANTED));
		assertEquals("LoadResMgr OnRequestPermissionFail \n", answer(code, PERMISSION_GRANTED, PERMISSION_DENIED));
	}

	@Test
	public void getPhoneNumber()
	{
		ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
		telephony.setLine1Number("+821012345678");
		// Without READ_PHONE_STATE the method returns "" even though a number is set.
		assertEquals("", activity.GetPhoneNumber());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// The +82 prefix is replaced by a leading 0: +821012345678 becomes 01012345678. A number
		// without that prefix is returned unchanged, and null gives "".
		assertEquals("01012345678", activity.GetPhoneNumber());
		telephony.setLine1Number("5551234");
		assertEquals("5551234", activity.GetPhoneNumber());
		telephony.setLine1Number(null);
		assertEquals("", activity.GetPhoneNumber());
	}

	private Intent startedMainActivity()
	{
		// This takes the intent off the recorded queue, so each call sees the next started
		// activity.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void restartAndroid()
	{
		SecurityManager old = System.getSecurityManager();
		// System.exit would end the test JVM, so checkExit throws instead and carries the status.
		// checkPermission allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try
		{
			activity.RestartAndroid();
			fail("process not ended");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(old);
		}
		Intent restart = startedMainActivity();
		// The flags must match exactly, so no other flag may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
	}

	@Test
	public void restartAndroidNoRestart()
	{
		activity.RestartAndroidNoRestart();
		Intent relaunch = startedMainActivity();
		// Masking allows other flags beside CLEAR_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
	}

	@Test
	public void openUrl()
	{
		assertEquals("OpenUrl Success", activity.OpenUrl("https://example.com/news"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}
}
