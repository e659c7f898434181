/*
 * Fetches the apps XML over HTTP on a background thread and hands it to ParseXML. doInBackground
 * reads the whole response, publishes it through Utils, then parses it and sets the store link.
 */
package com.lorrevio.common;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class ParseXMLFile extends AsyncTask<Activity, Void, String> 
{
	
	Activity activity;
	
	@Override
    protected String doInBackground(Activity... params) 
	{    
		HttpURLConnection httpCon = null;
		try 
		{
		    URL url = new URL(Utils.moreAppsURL);
		    httpCon = (HttpURLConnection) url.openConnection();
		    // Any status other than 200 aborts before reading, and the generic catch below prints
		    // it.
		    if (httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) 
		    {
		        throw new Exception("Failed to connect");
		    }
		    InputStream is = new BufferedInputStream(httpCon.getInputStream());
		    // Reads in 20 KB chunks until read returns -1.
		    byte[] bytebuffer = new byte[20 * 1024]; 
		    int size = 0;
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    while ((size=is.read(bytebuffer)) != -1)
		    {
		    	bytes.write(bytebuffer, 0, size);
		    }
		    is.close();
		    String s = bytes.toString("UTF-8");
		    InputStream in = new ByteArrayInputStream(s.getBytes("UTF-8"));
		    Utils.setInputFile(in);
		    Utils.setFileReady(true);
		    // Must be set before parseFile, which reads the document from Utils.getXmlData.
		    Utils.setXmlData(s);
		    activity = params[0];
		    ParseXML.parseFile(activity);
		    ParseXML.setCurrentGameUrl(activity);
		} 
		catch (XmlPullParserException e) 
		{	
			e.printStackTrace();
		} 
		catch (IOException e) 
		{		
		    e.printStackTrace();
		} 
		catch (Exception e) 
		{	
			e.printStackTrace();
		}
		finally
		{
			if (httpCon != null)
			{
				httpCon.disconnect();
			}
		}
		// Returned after a failure too, so the result does not report success.
		return "OK";	
    }
}
