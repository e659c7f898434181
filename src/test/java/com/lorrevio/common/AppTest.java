/*
 * Base of the Robolectric tests. A games host serving stubs/games-host starts once per test class,
 * and the JVM's HTTP proxy properties point at it, so the app's HTTP requests reach it. Before
 * each test it resets the media info, the recorded analytics events and posts, the billing answer,
 * the file-ready flag, the parsed more-apps data and the purchase flag, all kept in static fields,
 * so no test sees another's state. The helpers launch the menu as the launcher would, run the main
 * looper, poll for work on other threads and find views.
 */
package com.lorrevio.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBilling;
import com.facebook.Request;
import com.google.analytics.tracking.android.Tracker;
import com.lorrevio.matrixgame1.MatrixGame1MenuActivity;

import gameshost.GamesHost;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

// Runs the app in Robolectric with the stand-ins of stubs/: the games host is
//  reached as the JVM's HTTP proxy
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	static GamesHost gamesHost;

	@BeforeClass
	public static void startGamesHost() throws Exception {
		gamesHost = new GamesHost(new File("stubs/games-host"));
		// Only the http.* properties are set, so https requests are not routed through the host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(gamesHost.port()));
	}

	@AfterClass
	public static void stopGamesHost() {
		gamesHost.stop();
	}

	@Before
	public void resetApp() {
		// Every media source gets a 100 ms duration and no preparation delay, so players prepare
		// at once and playback ends quickly.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Tracker.events.clear();
		Request.posts.clear();
		InAppBilling.setBought(BillingUtils.SKU_FULL_VERSION, false);
		Utils.setFileReady(false);
		ParseXML.initArray();
		ParseXML.gameGooglePlayUrl = null;
		Utils.justPurchased = false;
	}

	// the launcher's start of the app
	protected static MenuActivity launch() {
		return Robolectric.buildActivity(MatrixGame1MenuActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// runs the main looper until the condition holds (downloads run on other threads)
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of 50 ms real sleep plus 50 ms of looper time, about 10 s in all. After
		// that, the final assert fails if the condition still doesn't hold.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertTrue(condition.call());
	}

	protected static <T extends Activity> T start(Intent started, Class<T> activityClass) {
		// Checks that the intent targets the expected activity before building it, so a wrong
		// navigation fails here instead of starting the wrong screen.
		assertTrue(started.getComponent().getClassName().equals(activityClass.getName()));
		return Robolectric.buildActivity(activityClass, started).setup().get();
	}

	protected static View corner(Activity activity, int integerId) {
		// Corner button ids come from integer resources, so the id is read first and then looked
		// up.
		return activity.findViewById(activity.getResources().getInteger(integerId));
	}

	protected static ViewGroup screen(Activity activity) {
		// The layout root is the first child of the content frame.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
