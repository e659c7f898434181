/*
 * Builds the list of app cells from an apps XML document and records the store link for the
 * running app. setupXML starts a ParseXMLFile background task, which fetches the document and then
 * calls parseFile followed by setCurrentGameUrl. parseFile walks the pull-parser events and fills
 * one AppXML per Application element. It wraps each accepted record in a CellType and starts an
 * ImageDownloader for it. The static lists are shared across threads, and filesLoaded reports
 * whether every cell has its image yet.
 */
package com.lorrevio.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseXML 
{
	
	/**
	 * Filled by parseFile with one cell per accepted Application element, in document order.
	 */
	public static ArrayList<CellType> cellArray = new ArrayList<CellType>();
	public static ArrayList<CellType> cellArray2 = new ArrayList<CellType>();
	/**
	 * Stays null until a matching code is found; setCurrentGameUrl never resets it, so a later run
	 * without a match keeps the earlier value.
	 */
	public static String gameGooglePlayUrl = null;

	// sets game google play url
	public static void setCurrentGameUrl(Activity activity)
	{
		String gameURL = activity.getString(R.string.app_code);
		AppXML appXML;
		// Every entry is checked, so if several apps share the code, the last one's store link
		// wins.
		for (int i = 0; i < cellArray.size(); i++) 
		{
			appXML = cellArray.get(i).appXml;
			if (appXML.getCode().equals(gameURL))
			{
				gameGooglePlayUrl = appXML.store;
			}
		}
	}
			
	public static Boolean filesLoaded()
	{
		Boolean state = true;
		// An empty list yields true, because the flag starts true and only a cell with a null
		// image clears it.
		for (int i = 0; i < cellArray.size(); i++) 
		{
			if (cellArray.get(i).getgameImage() == null)
			{
				state = false;
			}
		}
		return state;
	}
	
	public static void initArray()
	{
		
		cellArray.clear();
		cellArray2.clear();
		
	}
	
	// parses XML from another thread
	@SuppressLint("NewApi")
	public static void setupXML(Activity activity)
	{
		// From Honeycomb on, plain execute runs tasks one after another, so the thread pool lets
		// this download run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
	    	new ParseXMLFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
	    }
	    else
	    {
	    	new ParseXMLFile().execute(activity);
	    }
	}

	// parses the downloaded apps XML
	@SuppressLint("NewApi")
	public static void parseFile(Activity activity) throws XmlPullParserException, IOException 
	{
		
		AppXML appXML;
		appXML = new AppXML();
		appXML.Init();
		
		String xmltag = "";
		int color = Color.parseColor("#ECEDED");
		int gamenum = 0;
		
		// Clears both lists so a repeated parse does not append duplicate cells.
		initArray();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        // Reads the text stored by Utils.setXmlData, so that call must come first.
        xpp.setInput(new StringReader(Utils.getXmlData()));
        int eventType = xpp.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT)
        {
        	if (eventType == XmlPullParser.START_DOCUMENT)
        	{
        		
        	}
        	else if(eventType == XmlPullParser.START_TAG)
        	{
        		xmltag = xpp.getName();
        		if (xpp.getName().equals("Application"))
        		{	
        				        			
        		}
        	}
        	else if(eventType == XmlPullParser.END_TAG)
        	{
        		// Clearing the tag stops whitespace text between elements from being written into
        		// the last field seen.
        		xmltag = "";
        		if (xpp.getName().equals("Application"))
        		{
        			// On phones only records whose version text is "2" become cells; tablets
        			// accept every record.
        			if (Utils.isTablet(activity) || appXML.version.equals("2"))
        			{
	        			CellType cell = new CellType();
			        	cell.Init();
						cell.setBgColor(color);
						cell.setGameNum(gamenum);
						cell.setAppXml(appXML);
						// The cell keeps this appXML reference, which is why a fresh AppXML is
						// made afterwards instead of reusing this one.
						cellArray.add(cell);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					    {
					    	// One image download per cell; filesLoaded checks for the images these
					    	// downloads set.
					    	new ImageDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cell);
				    	}
					    else
					    {
				    		new ImageDownloader().execute(cell);
					    }
	        			
	        			// Reset the appXML class
						appXML = new AppXML();
						// Counts accepted apps only, so cells get consecutive numbers 0, 1, 2 even
						// when rejected records sit between them.
						gamenum++;
			    			
	        			appXML.Init();
			        }
	        		else
	        		{
	        			// A rejected record is wiped in place, and the same object collects the
	        			// next Application.
	        			appXML.Init();
	        		}
        		}        			
        	}
        	else if(eventType == XmlPullParser.TEXT)
        	{
        		if (xmltag.equals("name"))
        		{
        			appXML.setName(xpp.getText());
        		}
        		else if (xmltag.equals("category"))
        		{
        			appXML.setCategory(xpp.getText());
        		}
        		else if (xmltag.equals("age"))
        		{
        			appXML.setAge(xpp.getText());
        		}
        		else if (xmltag.equals("code"))
        		{
        			appXML.setCode(xpp.getText());
        		}
        		else if (xmltag.equals("version"))
        		{
        			appXML.setVersion(xpp.getText());
        		}
        		else if (xmltag.equals("price"))
        		{
        			appXML.setPrice(xpp.getText());
        		}
        		else if (xmltag.equals("isnew"))
        		{
        			appXML.setIsNew(xpp.getText());
        		}
        		else if (xmltag.equals("store"))
        		{
        			appXML.setStore(xpp.getText());
        		}
        	}
        	eventType = xpp.next();
        }
	}
	
}
