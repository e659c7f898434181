/*
 * Fetches the image of one more-apps cell on a background thread and hands it to that cell on the
 * main thread. doInBackground builds a URL from the cell's app code, opens an HTTP connection and
 * decodes its stream into a Bitmap; onPostExecute stores that Bitmap in the cell.
 */
package com.lorrevio.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the image of a more apps cell
public class ImageDownloader extends AsyncTask<CellType, Void, Bitmap>
{
	/**
	 * Set in doInBackground and read in onPostExecute, so one task serves one cell.
	 */
	CellType cell;

	@Override
	protected Bitmap doInBackground(CellType... params)
	{
		cell = params[0];
		try
		{
			URL url = new URL(Utils.getImageUrl(cell.appXml.getCode()));
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			try
			{
				InputStream is = httpCon.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
			finally
			{
				httpCon.disconnect();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any failure, such as a malformed URL, a network error or a null appXml, lands here, and
		// onPostExecute then stores null as the cell's image.
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		cell.setgameImage(bitmap);
	}
}
