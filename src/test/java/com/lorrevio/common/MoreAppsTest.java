/*
 * Checks the more-apps data that launching the menu downloads from the games host. It checks which
 * apps are listed on phone and tablet screens, that every cell has its image, and how
 * AboutActivity shows the apps or reports connecting and no connection. loadMoreApps polls through
 * waitFor, because the downloads run on other threads.
 */
package com.lorrevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class MoreAppsTest extends AppTest {

	static void loadMoreApps() throws Exception {
		launch();
		waitFor(() -> Utils.getFileReady() && ParseXML.filesLoaded() && ParseXML.gameGooglePlayUrl != null);
	}

	static List<String> appNames() {
		List<String> names = new ArrayList<>();
		for (CellType cell : ParseXML.cellArray) {
			// Each listed cell must have its downloaded image by the time loadMoreApps returns.
			assertNotNull(cell.getgameImage());
			names.add(cell.appXml.getName());
		}
		return names;
	}

	static ViewGroup appsList(AboutActivity about) {
		return (ViewGroup) ((ScrollView) about.findViewById(R.id.AppsScrollView)).getChildAt(0);
	}

	static String moreAppsLine(AboutActivity about) {
		return ((TextView) about.findViewById(R.id.txMoreApps)).getText().toString();
	}

	@Test
	public void phoneListsTheVersion2AppsWithTheirImages() throws Exception {
		loadMoreApps();
		// The default phone screen lists only the two version-2 apps.
		assertEquals(Arrays.asList("Matrix Game", "Sorting Game"), appNames());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void tabletListsEveryAppWithItsImage() throws Exception {
		loadMoreApps();
		assertEquals(Arrays.asList("Matrix Game", "Sorting Game", "Memory Game"), appNames());
	}

	@Test
	public void aboutShowsTheTextDomainAndAppsThatOpenTheirStoreLinks() throws Exception {
		loadMoreApps();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		assertTrue(((TextView) about.findViewById(R.id.textAbout)).getText().length() > 0);
		assertEquals("www.lorrevio.example", ((TextView) about.findViewById(R.id.txDomain)).getText().toString());
		assertEquals("More apps", moreAppsLine(about));
		// Child 1 of the list is the second app, and its text is the app's name.
		assertEquals("Sorting Game", ((TextView) appsList(about).getChildAt(1)).getText().toString());
		appsList(about).getChildAt(1).performClick();
		Intent store = shadowOf(about).getNextStartedActivity();
		// Clicking the app opens its store page through an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.lorrevio.sortinggame1", store.getDataString());

		corner(about, R.integer.backBtnId).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aboutSaysConnectingUntilTheAppsArrive() throws Exception {
		// Opened without loadMoreApps, so the apps haven't arrived yet and the line reads
		// Connecting.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Connecting…", moreAppsLine(about));

		waitFor(() -> appsList(about) != null);
		// The list appears once the download finishes, with the two phone apps.
		assertEquals(2, appsList(about).getChildCount());
	}

	@Test
	public void aboutSaysNoConnectionOffline() {
		// No active network from before the screen opens.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("No connection", moreAppsLine(about));

		// Two seconds later the line is unchanged and no file was marked ready, so nothing was
		// fetched.
		idle(2000);
		assertEquals("No connection", moreAppsLine(about));
		assertFalse(Utils.getFileReady());
	}
}
