/*
 * Launches the app as the launcher does and checks the welcome screen: the start button, target
 * "G", the welcome sound playing and a billing object. It then waits until ParseXML holds the
 * store URL and its files are loaded, checks that URL, and saves a picture of the whole window.
 */
package com.lorrevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;


import java.io.FileOutputStream;

import org.junit.Test;

public class StartTest extends AppTest {

	// The README's start: the launcher opens the welcome screen; a picture of it
	//  is saved as target/start.png
	@Test
	public void launcherOpensWelcomeScreenAndLoadsMoreApps() throws Exception {
		MenuActivity menu = launch();

		assertNotNull(menu.findViewById(R.id.startButton));
		assertEquals("G", Utils.target);
		assertTrue(Sound.isOn(menu) && menu.welcomeSound.isPlaying());
		assertNotNull(BillingUtils.billing);

		waitFor(() -> ParseXML.gameGooglePlayUrl != null && ParseXML.filesLoaded());
		assertEquals("https://play.google.com/store/apps/details?id=com.lorrevio.matrixgame1", ParseXML.gameGooglePlayUrl);

		Bitmap picture = Utils.screenShot(menu.getWindow().getDecorView());
		FileOutputStream out = new FileOutputStream("target/start.png");
		// For PNG the quality value of 100 has no effect, since that format is lossless.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
