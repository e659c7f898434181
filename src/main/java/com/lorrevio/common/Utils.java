/*
 * Static helpers that fit a 4:3 play area inside the screen and build the shared controls of each
 * game activity around it. InitGameArea must run first: it fills GameArea, cornerBtnSize and
 * cornerBtnMargins, which every Init* method and dialog reads when it adds a corner button to the
 * activity's root RelativeLayout or sizes a dialog. Views keyed with savestatus "false" are hidden
 * while the save button draws the layout into a JPEG. Other helpers share or recommend the app,
 * run a lock/purchase panel that closes itself after five seconds, animate fades, hit-test images
 * by pixel and keep two flags in preferences.
 */
package com.lorrevio.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Utils {

	/**
	 * Side of each square corner button in pixels, set by InitGameArea; it is 0 until then, so a
	 * button added before that call gets zero-size layout params.
	 */
	public static int cornerBtnSize;
	/**
	 * Gap in pixels between a corner button and the layout edges: 50 per 1024 pixels of play-area
	 * width, e.g. 70 when the area is 1440 wide.
	 */
	public static int cornerBtnMargins;
	
	/**
	 * Arena information that is calculated by drawing area (activities)
	 * GameArea height and width are affected by screen height and width
	 */
	public static class GameArea{
		/**
		 * Size of the 4:3 play area in pixels, fitted inside the screen by InitGameArea.
		 */
		public static int height;
		public static int width;
		/**
		 * Full display size in pixels as read by getHeight and getWidth.
		 */
		public static int screenHeight;
		public static int screenWidth;		
		/**
		 * Offsets of the play area from the screen edges; at most one is non-zero, since the area
		 * touches either both top and bottom or both sides.
		 */
		public static int horizontalMargin;
		public static int verticalMargin;
		/**
		 * Reference frame of 1024 by 768 at density 2; sizes elsewhere are given in this frame and
		 * scaled by width/defaultWidth or height/defaultHeight.
		 */
		public static int defaultHeight = 768;
		public static int defaultWidth = 1024;
		public static int defaultDensity = 2;
		
		/**
		 * Corner coordinates of the play area in screen pixels, derived in InitGameArea from the
		 * margins and size.
		 */
		public static int topLeftX;
		public static int topLeftY;
		public static int topRightX;
		public static int topRightY;
		public static int bottomLeftX;
		public static int bottomLeftY;
		public static int bottomRightX;
		public static int bottomRightY;
	}

	/**
	 * Relative density is calculated as relative to GameArea default value
	 */	
	public static float getRelativeDensity(Activity activity)
	{
		// Scales the reference density ratio by how much wider the play area is than 1024.
		// Example: density 3 and width 1440 give (2/3) × 1.40625 = 0.9375. GameArea.width is 0
		// until InitGameArea runs, which makes the result 0.
		return ((float)GameArea.defaultDensity / getDensity(activity)) * (float)GameArea.width / (float)GameArea.defaultWidth;
		
		
	}
	

	/**
	 * Make a Save image button to be part of the screen (Activity)
	 * @param saveBtn
	 */
	public static void InitSave(final ImageButton saveBtn)
	{
		// The button must be created with an Activity context, and that activity's content root
		// must be a RelativeLayout, or these casts throw.
		final Activity activity = (Activity) saveBtn.getContext();		

		// Tag savestatus "false" marks a view to hide during a capture, so the save button keeps
		// itself out of its own picture.
		saveBtn.setTag(R.id.savestatus, "false");
    	saveBtn.setBackgroundResource(R.drawable.savebtn);
    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    	rl.addView(saveBtn);
    	
    	// Square of cornerBtnSize anchored to the bottom-right corner, inset by cornerBtnMargins
    	// on both sides.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.bottomMargin = cornerBtnMargins;
        lp.rightMargin = cornerBtnMargins;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        saveBtn.setLayoutParams(lp);		
		
    	saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		    	
		    	// Raised for the whole capture; saveImage clears it in its delayed callback or on
		    	// failure.
		    	inSave = true;
		    	
		    	// Shows the albums look as feedback; the delayed runnable below puts the save look
		    	// back after one second.
		    	saveBtn.setBackgroundResource(R.drawable.albumsbtn);
		    	saveBtn.invalidate();
		    	
		        // hide stuff
		        for (int i=0; i<rl.getChildCount(); i++) 
		        {
		             // Every child tagged "false" is hidden just for the capture; children with no
		             // savestatus tag return null and stay visible.
		             View child = rl.getChildAt(i);
		             String childStatus = ((String)child.getTag(R.id.savestatus));
		             if (childStatus != null) {
			             if (childStatus.equals("false")) {
			     	    	
			     	    	// prevent animating images and violet screen from getting into the screen shot
			     	    	child.clearAnimation();
			     	    	
			     	    	// then we set invisible to images that are not saved
			        		child.setVisibility(View.INVISIBLE);
			             }
		             }
		        }
		        
		        // saved image
		        Utils.saveImage(activity, rl, saveBtn);
		        
		        // show stuff
		        for (int i=0; i<rl.getChildCount(); i++) 
		        {
		             // Restores each child hidden above. Hiding and showing happen in the same
		             // click, before any redraw, so the hidden state only matters to the
		             // synchronous draw inside saveImage and the user never sees it.
		             View child = rl.getChildAt(i);
		             String childStatus = ((String)child.getTag(R.id.savestatus));
		             if (childStatus != null) {
		             	if (childStatus.equals("false")) {
		        		
		        		child.setVisibility(View.VISIBLE);
		             	}
		        	}
		        }
		        
				// Posted to the button's UI thread and run one second later to switch the
				// background back.
				saveBtn.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						saveBtn.setBackgroundResource(R.drawable.savebtn);
						
					}
				}, 1000);
			}	    	
	    });
		
	}

	
	/**
	 * Make a Record button to be part of the screen (Activity)
	 * This button opens the record activity
	 * @param recordBtn
	 * @param gameNumber
	 * @param numOfImages
	 * @param imagefileNames
	 * @param soundfileNames
	 */
	public static void InitRecord(final ImageButton recordBtn, final String gameNumber, final String numOfImages, final String[] imagefileNames, final String[] soundfileNames)
	{
		// Same Activity and RelativeLayout preconditions as InitSave; this button sits bottom-left
		// and is hidden during captures.
		final Activity activity = (Activity) recordBtn.getContext();		

		recordBtn.setTag(R.id.savestatus, "false");
		recordBtn.setBackgroundResource(R.drawable.recordbtnmain);
		
    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    	rl.addView(recordBtn);
    	
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.bottomMargin = cornerBtnMargins;
        lp.leftMargin = cornerBtnMargins;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        recordBtn.setLayoutParams(lp);		
		
        // Passes the game data to RecordActivity as string and string-array extras under the keys
        // gamenumber, numOfImages, imagefileNames and soundfileNames.
        recordBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// switch to new activity

				Intent myIntent = new Intent(activity, RecordActivity.class);
        		myIntent.putExtra("gamenumber", gameNumber);
        		myIntent.putExtra("numOfImages", numOfImages);
        		myIntent.putExtra("imagefileNames", imagefileNames);
        		myIntent.putExtra("soundfileNames", soundfileNames);
        		
        		GA.writeEvent(activity, null, "Button pressed", "Record");
        		
        		activity.startActivity(myIntent);
        		// Must follow startActivity directly to replace the default transition with the
        		// push-up/push-down pair.
        		activity.overridePendingTransition(R.anim.push_up, R.anim.push_down);
			}	    	
	    });	
	}


	/**
	 * save the screen (Activity) content into an image (activity is where the image button exists and relativeLayout is its layout)
	 * @param activity
	 * @param relativeLayout
	 * @param saveBtn
	 * @return
	 */
    public static Boolean saveImage(final Activity activity, final View relativeLayout,  final ImageButton saveBtn) {

    	// save shot
    	
    	try {


			// Pictures go to a SavedPictures folder under external storage; if the folder cannot
			// be made, the FileOutputStream below throws FileNotFoundException and the method
			// returns false.
			String path = Environment.getExternalStorageDirectory().toString();
			final File myDir = new File(path+"/SavedPictures");
			if (!myDir.exists()) {

				myDir.mkdirs();
			}
			
			// A millisecond timestamp in the name keeps successive saves apart.
			String fname = "Image-" + System.currentTimeMillis() +".jpg";
			final File file = new File (myDir, fname);

			
			OutputStream fOut = new FileOutputStream(file);

			// Captured before the preview ImageView is added, so the preview does not appear in
			// its own picture.
			final Bitmap bmp = screenShot(relativeLayout);
					


       	    // Center of the save button in root-layout pixels, e.g. left 1800 with a size of 84
       	    // gives x 1842; the shrinking preview pivots here.
       	    int btnCenterX = saveBtn.getLeft() + (cornerBtnSize / 2);
       	    int btnCenterY = saveBtn.getTop() + (cornerBtnSize / 2);

       	    // show shot
			final ImageView shot = new ImageView(activity);
			shot.setImageBitmap(bmp);
			// The preview fills the root layout, so its coordinates line up with the button's
			// getLeft/getTop used for the pivot.
			final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			rl.addView(shot);
	    	shot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	    	shot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

			
    	    
    	    // bring the save button in front of the shot
	    	saveBtn.bringToFront();

			// Pivot type 0 is Animation.ABSOLUTE: the preview shrinks to nothing and turns 10
			// degrees about the button center over 600 ms, so it seems to fall into the button.
			// Fill-after holds it at zero size until it is removed.
			final ScaleAnimation shotScale = new ScaleAnimation(1f, 0f, 1f, 0f,
					0, btnCenterX, 
					0, btnCenterY);
			
            final RotateAnimation shotRotate = new RotateAnimation(0, 10, 0, btnCenterX, 0, btnCenterY);
            
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillEnabled(false);
            animationSet.setFillAfter(true);

			shotScale.setInterpolator(new AccelerateInterpolator());
			shotScale.setZAdjustment(Animation.ZORDER_TOP);
			shotScale.setFillEnabled(false);
			shotScale.setFillAfter(true);
			shotScale.setDuration(600);

			shotRotate.setDuration(600);
			shotRotate.setInterpolator(new AccelerateInterpolator());
			shotRotate.setZAdjustment(Animation.ZORDER_TOP);
			shotRotate.setFillEnabled(false);
			shotRotate.setFillAfter(true);

			animationSet.addAnimation(shotScale);
			animationSet.addAnimation(shotRotate);
			
			shot.startAnimation(animationSet);
			
			
			
			
	        // Writes the captured bitmap into the file opened above as a JPEG at quality 100, the
	        // highest setting.
	        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	        
 	        MediaStore.Images.Media.insertImage(activity.getContentResolver(), file
 	      .getAbsolutePath(), file.getName(), file.getName());  
 	        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, file.getName(), file.getName());	        
	        

	        fOut.flush();
	        fOut.close();
	        
	        // Handler on the calling thread, the UI thread when reached from the save click, so
	        // the view removal below runs there.
	        Handler mHandler = new Handler();
            final Runnable mNextActionCallback = new Runnable() {
                public void run() {

                       // build the mediastore on kitkat
 	     	           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

 	     	        	   // From KitKat on, a scan request for the storage root is broadcast;
 	     	        	   // older releases get a media-mounted broadcast for the same root.
 	     	        	   activity.sendBroadcast(new Intent(
 	     	                       Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
 	     	                               .parse("file://"
 	     	                                       + Environment
 	     	                                               .getExternalStorageDirectory())));
 	     	           } else {
 	     	        	  activity.sendBroadcast(new Intent(
 	     	                       Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
 	     	                               + Environment.getExternalStorageDirectory())));
 	     	           }


                	// Removes the preview after its animation and ends the save state.
                	rl.removeView(shot);
                	inSave = false;
                	
                }
            };
            // One second outlasts the 600 ms animation, so the preview goes only after it has
            // shrunk away.
            mHandler.postDelayed(mNextActionCallback, 1000);
    	

       } catch (FileNotFoundException e) {
       	// Either failure ends the save state and returns false.
       	e.printStackTrace();
       	inSave = false;
       	return false;
       } catch (IOException e) {
       	e.printStackTrace();
       	inSave = false;
       	return false;
       } 
       
       

       return true;
	
	}

	/**
	 * take screen shot from screen (Activity) content into a bitmap (image) 
	 * @param view the view to capture
	 * @return
	 */
	public static Bitmap screenShot(View view) {
		// Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
		// laid out, since Bitmap.createBitmap throws for a width or height of 0. Only what draw()
		// paints at this moment is captured, so visibility changes made just before the call take
		// effect.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.setDrawingCacheEnabled(false); 
		
		view.draw(canvas);
		
		return bitmap;
    	
	}
	
	/**
	 * Stream held for other classes through getInputFile and setInputFile; nothing here opens or
	 * closes it.
	 */
	static InputStream inputFile;	

	/**
	 * Set by InitLockButton and read by the purchase click and the timer tick;
	 * togglePurchaseButton refreshes the purchase reference by id on each call.
	 */
	static ImageButton internalLockBtn;
	static Button internalPurchaseBtn;

	
	
	static String filename;
	
	public static InputStream getInputFile() {
		return inputFile;
	}
	
	public static void setInputFile(InputStream inputFile) {
		Utils.inputFile = inputFile;
	}
	
	/**
	 * Guards GetMoreAppsData: while false and online, that method asks ParseXML to set up the data
	 * again; here only setFileReady changes it.
	 */
	static boolean fileReady = false;

	public static boolean getFileReady() {
		return fileReady;
	}
	
	public static void setFileReady(boolean fileReady) {
		Utils.fileReady = fileReady;
	}
	

	static String xmlData = "";
	public static String getXmlData() {
		return xmlData;
	}
	
	public static void setXmlData(String xmlData) {
		Utils.xmlData = xmlData;
	}
	
	
	public static String gg = "not ok";
	

	/**
	 * Looks for a package names that will allow share using network or method defined in nameApp
	 * If ok than share is opened
	 */
	static Boolean shareOk = false;
	
	/**
	 * Queries every activity that accepts ACTION_SEND of image/jpeg and keeps those whose
	 * lower-cased package or class name contains nameApp, so nameApp must be lower case to match.
	 */
	@SuppressLint("DefaultLocale")
	public static void share(String nameApp, Activity activity)
	{

		// Result flag read by the recommend handlers right after share returns; reset first so a
		// failed call reports false.
		shareOk = false;

		try
		{

	      List<Intent> targetedShareIntents = new ArrayList<Intent>();

		  Intent share = new Intent(Intent.ACTION_SEND);
		  String postDesc = activity.getResources().getString(R.string.app_name) + 
		  			" : " + activity.getString(R.string.Recommended);
		  share.setType("image/jpeg");
		  List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);

		  // For each match, a send intent limited to that package carries the app text, the store
		  // link from ParseXML and the launcher icon as a resource URI.
		  if (!resInfo.isEmpty())
		  {
			  for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/png");
				if ( info.activityInfo.packageName.toLowerCase().contains(nameApp) || 
						info.activityInfo.name.toLowerCase().contains(nameApp) ) {
					
					// For "facebook" the first match opens PFace instead and stops the loop, so no
					// chooser is built.
					if (nameApp == "facebook")
					{
						Intent myIntent = new Intent(activity, PFace.class);
						activity.startActivity(myIntent); 
						shareOk = true;
						break;
					}
						
					targetedShare.putExtra(Intent.EXTRA_TEXT, postDesc + "  " + ParseXML.gameGooglePlayUrl);
					targetedShare.putExtra(android.content.Intent.EXTRA_STREAM,
							Uri.parse("android.resource://" + activity.getPackageName() + "/drawable/ic_launcher"));
					
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			  }
			
				// The first targeted intent becomes the chooser's main intent and the rest are
				// offered as extra initial choices. With no match the list is empty, remove(0)
				// throws, and the empty catch leaves shareOk false, which sends the recommend
				// handlers to their web fallback.
				if (nameApp != "facebook")
				{
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
					activity.startActivity(chooserIntent);
					shareOk = true;
				}

		  }
	
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Adds a top-right button that opens a three-row share dialog; it gets no savestatus tag, so
	 * it stays visible in captures.
	 */
	public static void InitRecommend(final ImageButton recommendBtn)
	{

		final Activity activity = (Activity) recommendBtn.getContext();
		final String postDesc = activity.getResources().getString(R.string.app_name) + 
				" : " + activity.getString(R.string.Recommended);
		
		recommendBtn.setBackgroundResource(R.drawable.recommend);
		// The id comes from an integer resource, so this button has the same id in every activity
		// that adds it.
		recommendBtn.setId(activity.getResources().getInteger(R.integer.recommendBtnId));
		
    	
    	RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    	rl.addView(recommendBtn);
    	
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.topMargin = cornerBtnMargins;
        lp.rightMargin = cornerBtnMargins;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recommendBtn.setLayoutParams(lp);		

		recommendBtn.setOnClickListener(new OnClickListener() {

			// Called when a button is clicked, presenting a custom dialog.
		    @SuppressLint("DefaultLocale")
			@Override
			public void onClick(final View v) {
		    	
				GA.writeEvent(activity, null, "Button pressed", "Recommend");
				
		        // Title-less dialog with a transparent window background, so only the
		        // dialog_recommend layout shows.
		        final Dialog dialog = new Dialog(activity);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		        dialog.setContentView(R.layout.dialog_recommend);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        
		        LinearLayout lFacebook = (LinearLayout)dialog.findViewById(R.id.lfb);
		        lFacebook.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						GA.writeEvent(activity, "Recommend", "Button pressed", "Facebook");

						try
						{
							share("facebook", activity);
						}
						catch (Exception e)
						{
							
						}
						
						// When share found no matching app, the Facebook feed page opens in a
						// viewer instead; app id, name and recommend text are URL-encoded, and an
						// encoding failure only prints the trace.
						if (shareOk == false)
						{
							Uri uri;
							try {
								uri = Uri.parse(
									    "https://www.facebook.com/dialog/feed?%20app_id="
									    + URLEncoder.encode(activity.getString(R.string.app_id), "utf-8")
									    + "&display=popup&caption=" 
									    + URLEncoder.encode(activity.getString(R.string.app_name), "utf-8")
									    +"&name=" 
									    + URLEncoder.encode(activity.getString(R.string.app_name), "utf-8")
									    +"&picture=http://games-host.example/Apps/" + activity.getString(R.string.app_code)
									    + ".png%20&link="
									    + ParseXML.gameGooglePlayUrl + "&description="
									    + URLEncoder.encode(activity.getString(R.string.Recommended), "utf-8")                                            
									    + "&redirect_uri=" + "https://www.facebook.com");
								
								activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
								
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// The dialog closes whichever path was taken.
						dialog.dismiss();
						
					}
				});
		        

		        
		        LinearLayout lTwitter = (LinearLayout)dialog.findViewById(R.id.ltwt);
		        lTwitter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						

						GA.writeEvent(activity, "Recommend", "Button pressed", "Twitter");
						
						try
						{
							share("twitter", activity);
						}
						catch (Exception e)
						{
							
						}

						
						// Twitter fallback: a tweet page with the encoded recommend text and store
						// link opens in a viewer.
						if (shareOk == false)
						{

						    	String tweetUrl = "https://twitter.com/intent/tweet?text="+Uri.encode(postDesc)+"&url="+Uri.encode(ParseXML.gameGooglePlayUrl);
						        Uri uri = Uri.parse(tweetUrl);
						        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
						
				    	dialog.dismiss();

					}
				});


		        LinearLayout lEmail = (LinearLayout)dialog.findViewById(R.id.lem);
		        lEmail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						GA.writeEvent(activity, "Recommend", "Button pressed", "Email");

				    	// Email needs no availability check; SendEmail always goes through a
				    	// chooser.
				    	SendRecommendEmail(activity);
				    	dialog.dismiss();
					}
				});
				
		        
		        dialog.show();
							    		    	
			}
		});

		
	}

	/**
	 * Shows the rate dialog
	 * @param activity
	 */
	public static void rate(final Activity activity) {
		
	        // Title-less dialog sized to the play area, e.g. 1440 by 1080 on a 1920 by 1080
	        // screen.
	        final Dialog dialog = new Dialog(activity);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
	        
	        dialog.setContentView(R.layout.dialog_rate);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        RelativeLayout drl = (RelativeLayout)dialog.findViewById(R.id.rateDialog);
	        drl.getLayoutParams().height = GameArea.height;
	        drl.getLayoutParams().width = GameArea.width;
	        
	        ImageButton dialogButton =(ImageButton)dialog.findViewById(R.id.close);
	        Button rateButton = (Button) dialog.findViewById(R.id.btnRate);

	    	RelativeLayout.LayoutParams closeLP = (RelativeLayout.LayoutParams)dialogButton.getLayoutParams();
	    	
	    	closeLP.width = cornerBtnSize;
	    	closeLP.height = cornerBtnSize;
	    	
	    	// Close button placed at 168 and 160 in the 1024 by 768 frame, scaled to the area:
	    	// width 1440 gives left 236, height 1080 gives top 225 plus verticalMargin.
	    	int leftMargin = GameArea.width * 168 / GameArea.defaultWidth;
	    	int topMargin = GameArea.verticalMargin + GameArea.height * 160 / GameArea.defaultHeight;
	    	
	    	closeLP.setMargins(leftMargin, topMargin, 0, 0);

	        
	        
	        rateButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
					GA.writeEvent(activity, null, "Button pressed", "Rate");

	                // Opens the market details page for this package; on a device with no app for
	                // market: URIs, startActivity throws ActivityNotFoundException.
	                final CharSequence nameApp = activity.getPackageName();

	                // open google play or other store application page by using the package name
	                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+nameApp)));

	                dialog.dismiss();
	            }
	        });
	        
	        dialogButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	        
	        // Cleared each time the rate dialog is shown.
	        Utils.justPurchased = false;
	        
	        dialog.show();
	        
        	// Stars pulse between full and 95% size about their center every 800 ms, reversing
        	// forever while the dialog is shown.
        	ImageView stars = (ImageView)dialog.findViewById(R.id.stars);
            final ScaleAnimation starsScale = new ScaleAnimation(
     	            1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            starsScale.setZAdjustment(Animation.ZORDER_TOP);
            starsScale.setFillEnabled(false);
            starsScale.setFillAfter(true);
            starsScale.setDuration(800);
            starsScale.setRepeatMode(Animation.REVERSE);
            starsScale.setRepeatCount(Animation.INFINITE);
            stars.startAnimation(starsScale);
	        
	}

	/**
	 * A regular change size animation between size 1 and ratio
	 * @param img
	 * @param ratio
	 * @param increase
	 * @param duration
	 * @return
	 */
	public static ScaleAnimation changeSize(View img, float ratio, boolean increase, int duration)
	{
		// Builds but does not start the animation. Increase scales 1 to ratio, otherwise ratio to
		// 1, about the view's center; fill-after keeps the end scale, so the caller sees the final
		// size once it ends.
		ScaleAnimation imgScale;
		if (increase)
			imgScale = 
 	        new ScaleAnimation(	1.0f, ratio,
 	        		1.0f, ratio, 
 	            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

 	       else
				imgScale = 
			            new ScaleAnimation(	ratio, 1.0f,
			            		ratio, 1.0f, 
			                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);	        			            

 	       imgScale.setZAdjustment(Animation.ZORDER_TOP);
		   imgScale.setFillEnabled(false);
	       imgScale.setFillAfter(true);
	       imgScale.setDuration(duration);
	       return imgScale;
	}
	
	/**
	 * Initialize help button 
	 * @param helpBtn
	 */
	public static void InitHelp(final ImageButton helpBtn)
	{
		
		// Top-left button hidden in captures; a click opens the help dialog at 90% of the screen
		// height, e.g. 972 of 1080.
		final Activity activity = (Activity) helpBtn.getContext();		

		helpBtn.setTag(R.id.savestatus, "false");
    	helpBtn.setBackgroundResource(R.drawable.help);
    	helpBtn.setId(activity.getResources().getInteger(R.integer.helpBtnId));
    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    	rl.addView(helpBtn);
    	
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.topMargin = cornerBtnMargins;
    	
        lp.leftMargin = cornerBtnMargins; // if centered skip this line
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // change to center if in center

        
        helpBtn.setLayoutParams(lp);		

		helpBtn.setOnClickListener(new OnClickListener() {

			// Called when a button is clicked, presenting a custom dialog.
		    @Override
			public void onClick(final View v) {
		    	
				GA.writeEvent(activity, null, "Button pressed", "Help");

				// Dialog
		    	    
		        final Dialog dialog = new Dialog(activity);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
		        
		        dialog.setContentView(R.layout.dialog_help);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        RelativeLayout drl = (RelativeLayout)dialog.findViewById(R.id.helpDialog);
		        drl.getLayoutParams().height = (int) (0.9 * (double) GameArea.screenHeight);
		        
		        
		        ImageButton dialogButton =(ImageButton)dialog.findViewById(R.id.close);
		        dialogButton.getLayoutParams().width = cornerBtnSize;
		        dialogButton.getLayoutParams().height = cornerBtnSize;
     
		        // set email as link in the text
		        String helpString = Html.fromHtml(activity.getResources().getString(R.string.help_text)).toString();
	            // The plain string from Html.fromHtml and the spannable built from the same
	            // Spanned hold the same characters, so an index found in one is valid in the
	            // other.
	            SpannableString ss = new SpannableString(Html.fromHtml(activity.getResources().getString(R.string.help_text)));
	            
	            // save the clickable span for email
	            ClickableSpan clickableSpan = new ClickableSpan()
				{
					@Override
					public void onClick(View v) {
						
						GA.writeEvent(activity, "clickableSpan", "Button pressed", "Send help email");
						SendHelpEmail(activity);
					}
				};
	            
	            String emailString = activity.getResources().getString(R.string.email);
	    		// The help_text resource must contain the email string: indexOf returns -1
	    		// otherwise and setSpan rejects the negative start.
	    		int emailIndex = helpString.indexOf(emailString);
	    		int emailLength = emailString.length();
	    		ss.setSpan(clickableSpan, emailIndex, emailIndex+emailLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		        TextView helpText = (TextView)dialog.findViewById(R.id.txHelp);
		        
		        helpText.setText(ss);
		        
		        // Top padding of 100 reference pixels scaled to the area, e.g. 140 when the width
		        // is 1440.
		        helpText.setPadding(20,GameArea.width * 100 / GameArea.defaultWidth,20,10);
		        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the
		        // email text is not clickable.
		        helpText.setMovementMethod(LinkMovementMethod.getInstance());
		        
		        dialogButton.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		            }
		        });
		        
		        dialog.show();
			}	    	
	    });		
	}

	/**
	 * simple to send e-mail
	 * @param activity
	 * @param to
	 * @param subject
	 * @param message
	 */
	public static void SendEmail(final Activity activity, String to, String subject, String message)
	{
		
		final Intent email = new Intent(Intent.ACTION_SEND);

		email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, message);
		// The second setType replaces this one, so the intent goes out with type message/rfc822.
		email.setType("text/html");
		
		email.setType("message/rfc822");
		// Shown through a chooser with an empty title.
		activity.startActivity(Intent.createChooser(email, ""));
	}
	
	/**
	 * send a recommend e-mail with the app name as subject and the store link as message
	 * @param activity
	 */
	public static void SendRecommendEmail(final Activity activity)
	{
		
			
	    	// No recipient; the subject is the app name with the recommend text, and the body is
	    	// the store link from ParseXML.
	    	String to = "";
	    	String subject = activity.getResources().getString(R.string.app_name) + 
	    			" : " + activity.getResources().getString(R.string.Recommended);
			String message = ParseXML.gameGooglePlayUrl;
	    	
			SendEmail(activity, to, subject, message);

	}
	
	/**
	 * send an e-mail to the help address with the default help subject
	 * @param activity
	 */
	public static void SendHelpEmail(final Activity activity)
	{
		
			
	    	// Addressed to the email string resource, with an empty body.
	    	String to = activity.getResources().getString(R.string.email);
	    	String subject = "Android " + activity.getResources().getString(R.string.app_name);
	    	String message = "";
			SendEmail(activity, to, subject, message);

	}
	
	/**
	 * Creates a back button in the top left corner   
	 * @param backBtn
	 */
	public static void InitBack(final ImageButton backBtn)
	{
		
		// Top-left button hidden in captures that finishes the activity on click. InitClose sets
		// the same id resource, so the two serve as alternatives in one layout.
		final Activity activity = (Activity) backBtn.getContext();		

		backBtn.setTag(R.id.savestatus, "false");
    	backBtn.setBackgroundResource(R.drawable.backbtn);
    	backBtn.setId(activity.getResources().getInteger(R.integer.backBtnId));
    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    	rl.addView(backBtn);
    	
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.topMargin = cornerBtnMargins;
    	
        lp.leftMargin = cornerBtnMargins; // if centered skip this line
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // change to center if in center

        
        backBtn.setLayoutParams(lp);		

		backBtn.setOnClickListener(new OnClickListener() {

		    @Override
			public void onClick(final View v) {		    	
		    	
		    	activity.finish();

			}	    	
	    });
		
	}
	
	/**
	 * Init app logo at the top center of the screen
	 * @param appLogo
	 */
	public static void Initlogo(final ImageView appLogo)
	{
		
		final Activity activity = (Activity) appLogo.getContext();		

    	// get the background for the logo
    	Drawable logodrawable = activity.getResources().getDrawable(R.drawable.applogo);
    	// The cast requires applogo to be a bitmap drawable.
    	Bitmap originalBitmap = ((BitmapDrawable) logodrawable).getBitmap();

		
		float density = activity.getResources().getDisplayMetrics().density;		

		// Area height against 768, divided by density relative to 2: height 1080 and density 3
		// give 1.40625 / 1.5 = 0.9375. The layout size is half of that, so a 400-pixel-wide bitmap
		// gets 187 pixels.
		float scale2 = (float)GameArea.height / (float)GameArea.defaultHeight / (density / (float)GameArea.defaultDensity);
		
		float iWidth = originalBitmap.getWidth() * scale2/2;
		float iHeight = originalBitmap.getHeight() * scale2/2;		

		appLogo.setImageBitmap(originalBitmap);

    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    	rl.addView(appLogo);
    	
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			new ViewGroup.MarginLayoutParams((int)iWidth, (int)iHeight));

    	// Three fifths of the corner margin from the top, centered horizontally; the logo has no
    	// savestatus tag, so it stays in captures.
    	lp.topMargin = cornerBtnMargins * 3 / 5;
    	
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);   
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        appLogo.setLayoutParams(lp);
		
	}

	/**
	 * Store selection filled by setTargetVariables: a one-letter code, the more-apps list address
	 * and a limit.
	 */
	public static String target;
	public static String moreAppsURL;
	public static int moreAppsLimit;

	/**
	 * Compares the ga_trackingId string resource with four fixed values; any other value leaves
	 * target, moreAppsURL and moreAppsLimit as they were, which is null, null and 0 on a first
	 * run.
	 */
	private static void setTargetVariables(Activity activity) {
		String gaTarget = activity.getResources().getString(R.string.ga_trackingId);
		if (gaTarget.equals("UA-00000000-2")){
			target = "G";
			moreAppsURL = "http://games-host.example/Apps/AndroidGooglePlay.xml";
			moreAppsLimit = 12;
		}
		else if (gaTarget.equals("UA-00000000-3")){
			target = "B";
			moreAppsURL = "http://games-host.example/Apps/AndroidBuongiorno.xml";
			moreAppsLimit = 60;			
		}
		else if (gaTarget.equals("UA-00000000-4")){
			target = "A";
			moreAppsURL = "http://games-host.example/Apps/AndroidAmazon.xml";
			moreAppsLimit = 12;
		}
		else if (gaTarget.equals("UA-00000000-6")){
			target = "I";
			moreAppsURL = "http://games-host.example/Apps/AndroidGooglePlay.xml";
			moreAppsLimit = 60;
		}
	}


	/**
	 * used by activites to get window size and calculate canvas size within window
	 * Canvas is screen ratio of 4:3
	 * @param activity
	 */
	public static void InitGameArea(Activity activity)
	{

		// Fits the largest 4:3 area into the screen, height first: 1920 by 1080 gives 1440 by 1080
		// with 240-pixel side margins.
		GameArea.screenHeight = getHeight(activity);	
		GameArea.screenWidth = getWidth(activity);	
		
		GameArea.height = GameArea.screenHeight;
		GameArea.width = GameArea.screenHeight * 4 / 3;
		
		GameArea.horizontalMargin = (GameArea.screenWidth - GameArea.width)/2;
		GameArea.verticalMargin = 0;
		
		// Too wide for the screen, so width decides instead: 1280 by 1024 gives 1280 by 960 with
		// 32-pixel top and bottom margins.
		if (GameArea.width > GameArea.screenWidth)
		{
			GameArea.width = GameArea.screenWidth;
			GameArea.height = (int)((double)GameArea.screenWidth * 0.75);
			GameArea.verticalMargin  = (GameArea.screenHeight - GameArea.height) / 2;
			GameArea.horizontalMargin = 0;
		}
		

		GameArea.topLeftX  = GameArea.horizontalMargin;
		GameArea.topLeftY  = GameArea.verticalMargin;

		GameArea.topRightX = GameArea.topLeftX + GameArea.width;
		GameArea.topRightY = GameArea.verticalMargin;
		
		GameArea.bottomLeftX  = GameArea.topLeftX;
		GameArea.bottomLeftY  = GameArea.topRightY + GameArea.height;

		GameArea.bottomRightX = GameArea.topRightX;
		GameArea.bottomRightY = GameArea.bottomLeftY;		

		// Corner buttons take 60 reference pixels on tablets and 80 otherwise; at width 1440 that
		// is 84 or 112, with margins of 70.
		if (isTablet(activity))
		{
			cornerBtnSize = GameArea.width * 60 / GameArea.defaultWidth;
		}
		else
		{
			cornerBtnSize = GameArea.width * 80 / GameArea.defaultWidth;			
		}
		cornerBtnMargins = GameArea.width * 50 / GameArea.defaultWidth;
		
		// setupWelcomeScreen reads target, so it depends on this call having run.
		setTargetVariables(activity);
	}
	

	

	/**
	 * Image address built from the part of gameName before its first dot.
	 */
	public static String getImageUrl(String gameName)
	{
		return "http://games-host.example/Apps/"+ slicePackage(gameName) + ".png";
	}
	
	/**
	 * Returns the text before the first dot, or the whole string when there is none: "abc.def"
	 * gives "abc". A null argument throws.
	 */
	public static String slicePackage(String packageName)
	{
		int dotPos = packageName.indexOf(".");
		String result;
		if (dotPos == -1)
		{
			result = packageName;
		}
		else
		{
			result = packageName.substring(0, dotPos);
		}
		Log.d("slicePackage - before", packageName);
		Log.d("slicePackage - after", result);
		
		return result;
	}
	
	/**
	 * Creates an about button in the top right corner   
	 * @param aboutBtn
	 */
	public static void InitAbout(final ImageButton aboutBtn)
	{
		
		// Top-right button hidden in captures that opens AboutActivity on click.
		final Activity activity = (Activity) aboutBtn.getContext();		

		aboutBtn.setTag(R.id.savestatus, "false");
    	aboutBtn.setBackgroundResource(R.drawable.aboutbtn);
    	aboutBtn.setId(activity.getResources().getInteger(R.integer.aboutBtnId));
    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    	
    	rl.addView(aboutBtn);

    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.topMargin = cornerBtnMargins;
    	
        lp.rightMargin = cornerBtnMargins; // if centered skip this line
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // change to center if in center

        
        aboutBtn.setLayoutParams(lp);		

		aboutBtn.setOnClickListener(new OnClickListener() {

		    @Override
			public void onClick(final View v) {		    	
		    	
				GA.writeEvent(activity, null, "Button pressed", "About");
				
				Intent myIntent = new Intent(activity, AboutActivity.class);
				activity.startActivity(myIntent);

			}	    	
	    });
		
	}

	/**
	 * Creates a button that toggle purchase button when clicked
	 * @param lockBtn
	 */
	public static void InitLockButton(ImageButton lockBtn)
	{

		// The lock button is kept in a static so the purchase click and the timer can reach it
		// after this method returns.
		final Activity activity = (Activity) lockBtn.getContext();		
		internalLockBtn = lockBtn;

    	lockBtn.setBackgroundResource(R.drawable.lockbtn);
    	lockBtn.setId(activity.getResources().getInteger(R.integer.lockBtnId));
    	// The unkeyed tag "closed" or "open" holds the panel state; it is separate from keyed tags
    	// such as savestatus, and the lock button has no savestatus tag.
    	lockBtn.setTag("closed");
    	
    	final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    	
    	rl.addView(lockBtn);

    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

    	lp.bottomMargin = cornerBtnMargins;
    	
        lp.leftMargin = cornerBtnMargins; // if centered skip this line
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // change to center if in center

        
        lockBtn.setLayoutParams(lp);		
		
        // add the purchase button next to lock
        
        internalPurchaseBtn = new Button(activity);
        internalPurchaseBtn.setId(activity.getResources().getInteger(R.integer.purchaseBtnId));
        internalPurchaseBtn.setTextColor(Color.WHITE);
        // The purchase panel starts hidden and appears only when the lock is opened.
        internalPurchaseBtn.setVisibility(View.INVISIBLE);
        internalPurchaseBtn.setBackgroundResource(R.drawable.menu_appsmsgbg);
        // Panel height is three quarters of a corner button, anchored bottom-left like the lock.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
        		new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)((float)cornerBtnSize * 0.75)));
        
        // Raised 8 reference pixels and shifted right by half a button so it starts behind the
        // lock; height 1080 and size 84 give offsets of 11 and 42 over the margins.
        int dip = GameArea.height * 8 / GameArea.defaultHeight; 
        lp2.bottomMargin = cornerBtnMargins + dip;
        dip = cornerBtnSize / 2;
        lp2.leftMargin = cornerBtnMargins + dip; // if centered skip this line
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // change to center if in center
        internalPurchaseBtn.setPadding(50, 2, 40, 2);
        // setTextSize(float) takes scaled pixels, so dividing by density gives about 24 screen
        // pixels at the 768 reference height and normal font scale, growing with the area.
        internalPurchaseBtn.setTextSize(24f / Utils.getDensity(activity) * 
				(float)GameArea.height / (float)GameArea.defaultHeight);        
        internalPurchaseBtn.setLayoutParams(lp2);
        rl.addView(internalPurchaseBtn);
		
        // The panel was added after the lock, so bringToFront is needed to draw the lock over the
        // overlapping part.
        lockBtn.bringToFront();
        
        lockBtn.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(final View v) {		    	
		    	
				GA.writeEvent(activity, null, "Button pressed", "Lock");
		    	togglePurchaseButton(v);

			}	    	
	    });   
        
        // Acts only while the panel is open and shows InstallFullVersion, the text set when
        // togglePurchaseButton found a connection; with ConFailure showing, taps do nothing. After
        // handing the view to BillingUtils it closes the panel.
        internalPurchaseBtn.setOnClickListener(new OnClickListener() {
        	 
		    @Override
		    public void onClick(final View v) {		    	
		    	
				GA.writeEvent(activity, null, "Button pressed", "Purchase");

		    	Button b = (Button) v;
		    	String tx = b.getText().toString();
		    	
		    	if (internalLockBtn.getTag().toString().equals("open") &&
		    			tx.equals(activity.getResources().getString(R.string.InstallFullVersion)))
		    	{
		    		BillingUtils.onUpgradeAppButtonClicked(v);
		    		togglePurchaseButton(internalLockBtn);
		    	}

			}	    	
	    });   	
	}
	
	/**
	 * allow purchase button to be toggle by toggling the lock button
	 * @param v
	 */
	public static void togglePurchaseButton(View v)
	{
		
		// v must be the lock button, whose unkeyed tag holds the state; the purchase button is
		// fetched by id from v's activity.
		final Activity activity = (Activity) v.getContext();
		internalPurchaseBtn = (Button) activity.findViewById(activity.getResources().getInteger(R.integer.purchaseBtnId));
        
		// The text is chosen on every toggle, opening or closing, from the connection state at
		// that moment.
		if (isOnline(activity))
		{
			internalPurchaseBtn.setText(activity.getResources().getString(R.string.InstallFullVersion));
		}
		else
		{
			internalPurchaseBtn.setText(activity.getResources().getString(R.string.ConFailure));
		}
		
    	ImageButton ib = (ImageButton)v;
		
		ScaleAnimation flipAnimation;
		if (v.getTag().toString().equals("closed"))
		{
			// Opening: purchase icon, visible panel, horizontal grow from 10% width, and the
			// five-second auto-close timer starts.
			v.setTag("open");		

			ib.setBackgroundResource(R.drawable.purchasebtn);
			
			internalPurchaseBtn.setVisibility(View.VISIBLE);
			
			flipAnimation = new ScaleAnimation(0.1f,1.0f,1.0f,1.0f);
			setTimer();

		}
		else
		{
			// Closing: lock icon, panel gone, and a shrink to near-zero width.
			v.setTag("closed");		    		
    		ib.setBackgroundResource(R.drawable.lockbtn);
    		flipAnimation = new ScaleAnimation(1.0f,0.001f,1.0f,1.0f);
			internalPurchaseBtn.setVisibility(View.GONE);
		}
		

        
		// 200 ms, linear, holding its end scale; the listener methods are empty.
		flipAnimation.setDuration(200);
		flipAnimation.setFillEnabled(true);

		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setAnimationListener(new Animation.AnimationListener() {

		    public void  onAnimationStart(Animation ani) {
		    }

		    public void  onAnimationRepeat(Animation ani) {
		    }

		    public void  onAnimationEnd(Animation ani) {

		    }
		});
        		
		// Clearing first cuts off a running flip so the new one starts from its own initial scale.
		internalPurchaseBtn.clearAnimation();
		internalPurchaseBtn.startAnimation(flipAnimation);	
		
		
	}

	public static Timer purchaseTimer; 
	
	/**
	 * Schedules TimerMethod five seconds later on the timer's own background thread.
	 */
	public static void setTimer()
	{
		
		// an earlier opening's timer would close this one early
		if (purchaseTimer != null)
		{
			purchaseTimer.cancel();
		}
		purchaseTimer = new Timer();
		purchaseTimer.schedule(new TimerTask() 
		{
			
		    @Override
		    public void run() {
		        TimerMethod();
		    }

		}, 5000);
		
	}


	/**
	 * Reaches the activity through the purchase button, so InitLockButton must have run first.
	 */
	public static void TimerMethod()
	{
	    //This method is called directly by the timer
	    //and runs in the same thread as the timer.

	    //We call the method that will work with the UI
	    //through the runOnUiThread method.
	    ((Activity)internalPurchaseBtn.getContext()).runOnUiThread(Timer_Tick);
	}

	/**
	 * Re-checks the lock tag before toggling, since togglePurchaseButton flips whatever state it
	 * finds: if the user already closed the panel, toggling again would reopen it.
	 */
	public static Runnable Timer_Tick = new Runnable() {
	    public void run() {
	    //This method runs in the same thread as the UI.    

	    	if (internalLockBtn.getTag().toString().equals("open"))
	    		togglePurchaseButton(internalLockBtn);
	    }
	};

	


    /**
     * Display width in pixels: Display.getSize from API 13 on, the older getWidth before that.
     */
    @SuppressLint("NewApi")
	public static int getWidth(Activity activity){
        
    	WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;

    }

    /**
     * Display height in pixels, read the same way as getWidth.
     */
    @SuppressLint("NewApi")
	public static int getHeight(Activity activity){
        
    	WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height;
         
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }
        
        return height;

    }	

    /**
     * Pixels in 100 dp, e.g. 200 at density 2 and 300 at density 3.
     */
    public static float getPxWidth(Activity activity){
        
    	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
    	    
    }

    /**
     * Display density scale factor, 1.0 at 160 dpi.
     */
    public static float getDensity(Activity activity){
    	return activity.getResources().getDisplayMetrics().density;
    }
    
	/**
	 * True only when an active network exists, is available and is connected; with no active
	 * network the info is null and the result false, and any exception is printed and also gives
	 * false.
	 */
	public static boolean isOnline(Activity act) {
        boolean connected = false;
        final Context applicationContext = act.getApplicationContext();
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }
        
        return connected;
    }
	
	/**
	 * Used for all animations
	 * @param v
	 * @param newImage (image might be 0)
	 */
	public static void fadeIn(final View v, final int newImage)
	{
        
		// Fades from transparent to opaque over 500 ms after a 500 ms wait; when newImage is
		// non-zero the image is swapped as the fade starts, so v must then be an ImageView.
		Animation aa;
        aa = new AlphaAnimation(0.0f, 1.0f);

        	aa.setInterpolator(new DecelerateInterpolator());
        	aa.setStartOffset(500);
        	aa.setDuration(500);
            // Fill-after keeps full opacity, and the end handler also sets VISIBLE so a view
            // hidden beforehand stays shown after the animation.
            aa.setFillAfter(true);
            
            aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					if (newImage != 0)
						((ImageView)v).setImageResource(newImage);
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
					
				}		
            	
            });
            
            v.startAnimation(aa);
		
	}
	
	/**
	 * Same fade-in with no wait and no image swap, over 600 ms.
	 */
	public static void fadeIn(final View v)
	{
        
		Animation aa;
        aa = new AlphaAnimation(0.0f, 1.0f);

            aa.setInterpolator(new DecelerateInterpolator());
            
            aa.setDuration(600);
            aa.setFillAfter(true);
            
            aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
					
				}		
            	
            });
            
            v.startAnimation(aa);
		
	}
	
	
	/**
	 * Fade-in over a caller-chosen duration in milliseconds, with no start offset.
	 */
	public static void fadeInduration(final View v, final int duration)
	{
        
		Animation aa;
        aa = new AlphaAnimation(0.0f, 1.0f);

            aa.setInterpolator(new DecelerateInterpolator());
            
            aa.setDuration(duration);
            aa.setFillAfter(true);
            
            aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
					
				}		
            	
            });
            
            v.startAnimation(aa);
		
	}
	
	/**
	 * 500 ms fade to transparent; at the end the view is made INVISIBLE and its image cleared, so
	 * v must be an ImageView.
	 */
	public static void fadeOut(final View v)
	{
        
		Animation aa;
        aa = new AlphaAnimation(1.0f, 0.0f);

            aa.setInterpolator(new AccelerateInterpolator());
            aa.setDuration(500);
            aa.setFillAfter(true);
            
            aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.INVISIBLE);
					((ImageView)v).setImageDrawable(null);					
				}		
            	
            });

            v.startAnimation(aa);
		
	}


	
	/**
	 * 500 ms fade-in that begins after delay milliseconds.
	 */
	public static void delayedFadeIn(final View v, int delay)
	{
        
		Animation aa;
        aa = new AlphaAnimation(0.0f, 1.0f);

            aa.setInterpolator(new DecelerateInterpolator());
            aa.setDuration(500);
            aa.setStartOffset(delay);
            aa.setFillAfter(true);
            
            aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
					
				}		
            	
            });
            
            v.startAnimation(aa);
		
	}
	
	/**
	 * Fade-in that begins after delay milliseconds and runs for duration milliseconds.
	 */
	public static void delayedFadeIn(final View v, int delay, int duration)
	{
        
		Animation aa;
        aa = new AlphaAnimation(0.0f, 1.0f);

            aa.setInterpolator(new DecelerateInterpolator());
            aa.setDuration(duration);
            aa.setStartOffset(delay);
            aa.setFillAfter(true);
            
            aa.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
					
				}		
            	
            });
            
            v.startAnimation(aa);
		
	}

	
	/**
	 * Chains two fades: 500 ms out, then on its end the image is cleared and the fade-in starts,
	 * setting newImage as the background when non-zero. With delay the fade-in waits 1500 ms, so
	 * the whole swap takes 2500 ms instead of 1000.
	 */
	public static void fadeOutAndIn(final View v, final int newImage, boolean delay)
	{

		Animation fi;
        // Built first so the fade-out's end handler can start it.
        fi = new AlphaAnimation(0.0f, 1.0f);

            fi.setInterpolator(new DecelerateInterpolator());
            fi.setDuration(500);
            if (delay)
            	fi.setStartOffset(1500);
            fi.setFillAfter(true);
            
            fi.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					if (newImage != 0)
						v.setBackgroundResource(newImage);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
					
				}		
            	
            });
		
		
		
		Animation fo;
        fo = new AlphaAnimation(1.0f, 0.0f);

            fo.setInterpolator(new DecelerateInterpolator());
            fo.setDuration(500);
            fo.setFillAfter(true);
            
            fo.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// v must be an ImageView here; after its image is cleared only the background
					// set by the fade-in shows.
					v.setVisibility(View.INVISIBLE);
					((ImageView)v).setImageDrawable(null);					
					v.startAnimation(fi);
					
				}		
            	
            });
            
            v.startAnimation(fo);
		
	}

	/**
	 * Same timing as the overload above, but the new background goes on dropImg, the fade-out
	 * clears both dropImg's and dropDest's images, and the fade-in end shows v and dropImg; only v
	 * itself is animated.
	 */
	public static void fadeOutAndIn(final View v, final ImageView dropImg, final ImageView dropDest, final int newImage, boolean delay)
	{

		Animation fi;
        fi = new AlphaAnimation(0.0f, 1.0f);

            fi.setInterpolator(new DecelerateInterpolator());
            fi.setDuration(500);
            if (delay)
            	fi.setStartOffset(1500);
            fi.setFillAfter(true);
            
            fi.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					if (newImage != 0)
						dropImg.setBackgroundResource(newImage);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					
					v.setVisibility(View.VISIBLE);
					dropImg.setVisibility(View.VISIBLE);
					
				}		
            	
            });
		
		
		
		Animation fo;
        fo = new AlphaAnimation(1.0f, 0.0f);

            fo.setInterpolator(new DecelerateInterpolator());
            fo.setDuration(500);
            fo.setFillAfter(true);
            
            fo.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					v.setVisibility(View.INVISIBLE);
    				dropImg.setImageDrawable(null);
    				dropDest.setImageDrawable(null);
					v.startAnimation(fi);
					

				}		
            	
            });
            
            v.startAnimation(fo);
		
	}

	
    /**
     * Tablet means a screen diagonal of 6 inches or more.
     */
    public static boolean isTablet(Activity activity) 
    { 
    	return !(Utils.GetDeviceSize(activity) < 6); 
    }

	   
    /**
     * Diagonal in inches from pixel counts over per-axis dpi: 1080 by 1920 at 400 dpi gives 2.7
     * and 4.8 inches and a diagonal of about 5.5.
     */
    public static double GetDeviceSize(Activity activity)
    {
           DisplayMetrics dm = new DisplayMetrics();
           activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
           float yInches= (float) dm.heightPixels/dm.ydpi;
           float xInches= (float) dm.widthPixels/dm.xdpi;
           return Math.sqrt ( Math.pow(xInches,2) + Math.pow(yInches,2) );
                  
    }	    

    /**
     * Hit test by pixel: (vx, vy) are in the root layout's coordinates, the space of its
     * children's getLeft/getTop, and must lie inside view or getPixel throws. If view's pixel
     * there is not 0, fully transparent, view itself is returned.
     */
    public static View GetPixelValidImage(int vx, int vy, View view)
    {
    	
    	View returnView = view;
    	int validImageId = 0;
    	
				Activity activity = (Activity) view.getContext();
		    	Bitmap imageWithBG = Utils.screenShot(view);		    

			    int imageX = vx - view.getLeft();
			    int imageY = vy - view.getTop();
				int pcolor = imageWithBG.getPixel(imageX, imageY);

			    
				// On a transparent pixel, ImageView children of the root layout whose bounds
				// strictly contain the point are checked in drawing order; one whose own pixel
				// there is not 0 becomes the result, and the last such child wins. With none, view
				// is returned.
				if (pcolor == 0)
				{					
			    	// get a list of images under me/my parents
					RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
					for (int i=0; i<rl.getChildCount(); i++) 
			        {
			             View child = rl.getChildAt(i);
			             
			             
			             
			             if (child instanceof ImageView && !child.equals(view))
			             {
			            	 boolean inside = true;
			            	 inside = child.getLeft() < vx ? inside & true : false;
			            	 inside = child.getRight() > vx ? inside & true : false;
			            	 inside = child.getTop() < vy ? inside & true : false;
			            	 inside = child.getBottom() > vy ? inside & true : false;
			            	
			            	 if (inside) {
			            		 
			            		 //get image transparent pixel status
			            		 imageX = vx - child.getLeft();
			            		 imageY = vy - child.getTop();
			            		 // Each candidate is drawn alone into a fresh bitmap, so the test
			            		 // sees that child's own pixels, not what lies beneath it.
			            		 Bitmap childWithBG = Utils.screenShot(child);
			            		 pcolor = childWithBG.getPixel(imageX, imageY);
			            		 
					             if ((validImageId == 0) & (childWithBG == null) || pcolor == 0)
					             {
						            
					            	 
					             }
					         	else
					         	{
					         		validImageId = child.getId();
					         		returnView = child;
					         		
					         		
					         	}
			            	 }
			             }
			        }
					
				}
				if (returnView == null)
					returnView = view;
				
    	return returnView;
    }

    
    
    
	/**
	 * Set the welcome screen background and start button according to the target store
	 * @param startButton
	 */
    @SuppressLint("DefaultLocale")
    public static void setupWelcomeScreen(ImageButton startButton)
	{
		
		// Drawable names are the lower-cased app_code plus a suffix chosen by target:
		// _welcome_bg_b and _welcome_b for B, _i versions for I, plain ones otherwise. A missing
		// name resolves to 0, and setBackgroundResource(0) removes the background. target must
		// have been set by InitGameArea.
		Activity activity = (Activity) startButton.getContext();		
		RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		if (target.equals("B"))
		{
		    	rl.setBackgroundResource(
		    			activity.getResources().getIdentifier(
		    					activity.getResources().getString(R.string.app_code).toLowerCase() + "_welcome_bg_b", 
		    					"drawable", 
		    					activity.getPackageName()));
		    	
		    	
		    	
		    	startButton.setBackgroundResource(
		    			activity.getResources().getIdentifier(
		    					activity.getResources().getString(R.string.app_code).toLowerCase() + "_welcome_b", 
		    					"drawable", 
		    					activity.getPackageName()));  
		}
		else if (target.equals("I"))
		{
	    	rl.setBackgroundResource(
	    			activity.getResources().getIdentifier(
	    					activity.getResources().getString(R.string.app_code).toLowerCase() + "_welcome_bg_i", 
	    					"drawable", 
	    					activity.getPackageName()));
	    	
	    	
	    	
	    	startButton.setBackgroundResource(
	    			activity.getResources().getIdentifier(
	    					activity.getResources().getString(R.string.app_code).toLowerCase() + "_welcome_i", 
	    					"drawable", 
	    					activity.getPackageName()));  
		}	    	
	    else {
	    	rl.setBackgroundResource(
	    			activity.getResources().getIdentifier(
	    					activity.getResources().getString(R.string.app_code).toLowerCase() + "_welcome_bg", 
	    					"drawable", 
	    					activity.getPackageName()));
	    	
	    	
	    	
	    	startButton.setBackgroundResource(
	    			activity.getResources().getIdentifier(
	    					activity.getResources().getString(R.string.app_code).toLowerCase() + "_welcome", 
	    					"drawable", 
	    					activity.getPackageName()));  
		    	
	    }	    		
	}
    
    

	@SuppressLint("NewApi")
	public static void GetMoreAppsData(Activity activity)
	{
		
		// Asks ParseXML to set up the more-apps data only when online and the file is not yet
		// marked ready; exceptions are printed and dropped.
		Log.d("GetMoreAppsData", "checking...");
		
		if (Utils.isOnline(activity)) {
    		if (!Utils.getFileReady())
    		{    			
    			try
    			{
	    			Log.d("GetMoreAppsData", "downloading");
			    	ParseXML.setupXML(activity);
			    	
    			}
    			catch (Exception e)
    			{
			    	e.printStackTrace();
    			}
    		}
		}		
	}

	/**
	 * Sets the opacity of a Bitmap
	 * @param bitmap
	 * @param opacity
	 * @return
	 */
	public static Bitmap adjustOpacity(Bitmap bitmap, int opacity)
	{
	    // A mutable bitmap is changed in place and returned; an immutable one is copied first,
	    // leaving the argument untouched.
	    Bitmap mutableBitmap = bitmap.isMutable()
	                           ? bitmap
	                           : bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    Canvas canvas = new Canvas(mutableBitmap);
	    // Only the alpha byte is set, e.g. 128 gives 0x80000000. DST_IN scales each pixel's alpha
	    // by that value, so 128 roughly halves opacity and 255 keeps it.
	    int colour = (opacity & 0xFF) << 24;
	    canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
	    return mutableBitmap;
	}

	
	/**
	 * set the opacity of an image drawable (not the bitmap, so the bitmap is reused)
	 * @param imageview
	 * @param opacity
	 */
	@SuppressWarnings("deprecation")
	public static void setImageOpacity(ImageView imageview, int opacity)
	{
		
		// The view's imagename tag must name a drawable resource: getIdentifier returns 0 for an
		// unknown name and getDrawable then throws. Opacity runs from 0 to 255.
		Activity activity = (Activity) imageview.getContext();
		
		String imageFileName = (String) imageview.getTag(R.id.imagename);

		Drawable imageDrawable = activity.getResources()
    			   .getDrawable(activity.getResources()
    					   			    .getIdentifier(imageFileName, 
    					   			    		"drawable",
    					   			    		activity.getPackageName()));
		
		
		imageDrawable.setAlpha(opacity);
		
		imageview.setImageDrawable(imageDrawable);
		
	}
	
    /**
     * Set while a save capture is in progress, cleared when it ends or fails.
     */
    public static boolean inSave = false;
    /**
     * Keys inside the private mypref preferences file used by the getters and setters below.
     */
    public static String purchasePrefKey = "purchaseStatus";    
    public static String switchPrefKey = "switchStatus";    
    
	
	/**
	 * Ids follow a fixed scheme for i from 1 to imagesNum: image i, record button i+100, delete
	 * button i+200. Rows whose record button has no buttonstate tag are skipped, and so is the row
	 * whose record id equals recordId unless changeRecordId is set; e.g. recordId 103 leaves row 3
	 * alone.
	 */
	public static void disableEnableImages(Activity activity, int imagesNum, int recordId, boolean disableStatus, boolean changeRecordId) {
		
		
    	//go through the images and change them back
	    for (int i=1; i<imagesNum+1; i++) 
	    {
	         ImageButton childDeleteRecord = (ImageButton) activity.findViewById(i+200);
	         ImageButton childRecord = (ImageButton) activity.findViewById(i+100);
	         ImageView childImage = (ImageView) activity.findViewById(i);
	         
	         
		     String childStatus = ((String)childRecord.getTag(R.id.buttonstate));
		     
		     if (childStatus != null) {
		    	 
		    	 if (changeRecordId || i != recordId-100) {
		    	 
    	        			// Disabling makes both buttons unclickable and swaps in faded art; a
    	        			// row in startPlaying also drops its image to opacity 128.
    	        			if (disableStatus)
    	        			{
		    	        		childRecord.setClickable(false);
		    	        		childDeleteRecord.setClickable(false);
		    	        		
		    	        		if (childStatus.equals("startRecording"))
		    	        		{
		    	        			childRecord.setBackgroundResource(R.drawable.recordfadebtn);
		    	        		}
		    	        		else
		    	        			if (childStatus.equals("startPlaying"))
		    	        			{
		    	        				setImageOpacity(childImage, 128);
		    	        				childRecord.setBackgroundResource(R.drawable.playrecordfadebtn);
		    	        				childDeleteRecord.setBackgroundResource(R.drawable.deleterecordfade);
		    	        			}
    	        			}
    	        			else
    	        			{
		    	        		// Enabling makes both buttons clickable again with normal art; a
		    	        		// row in startPlaying goes back to full opacity 255.
		    	        		childRecord.setClickable(true);
		    	        		childDeleteRecord.setClickable(true);
		    	        		
		    	        		if (childStatus.equals("startRecording"))
		    	        		{
		    	        			childRecord.setBackgroundResource(R.drawable.recordbtn);
		    	        		}
		    	        		else
		    	        			if (childStatus.equals("startPlaying"))
		    	        			{
		    	        				setImageOpacity(childImage, 255);
		    	        				childRecord.setBackgroundResource(R.drawable.playrecordbtn);
		    	        				childDeleteRecord.setBackgroundResource(R.drawable.deleterecord);
		    	        			}
    	        			}
		    	        		
		    	        	}   
		     	}  	        		        	
		     
		     }
		     
		     
	}

	
	/**
	 * Restores full opacity on images 1 to imagesNum; each needs an imagename tag for
	 * setImageOpacity.
	 */
	public static void EnableAllImages(Activity activity, int imagesNum) {
		
		
    	//go through the images and change them back
	    for (int i=1; i<imagesNum+1; i++) 
	    {
	         ImageView childImage = (ImageView) activity.findViewById(i);
	        				
		        				
	        				setImageOpacity(childImage, 255);
    	   	
	    }
        		        	

}	
    
    
    /**
	 * Initialize close button used as alternative for back button
	 * @param backBtn
	 */
	public static void InitClose(final ImageButton backBtn)
	{
		// Close variant of InitBack: same id resource and finish-on-click, but closebtn art and
		// half margins, e.g. 35 at width 1440.
		final Activity activity = (Activity) backBtn.getContext();		
		backBtn.setTag(R.id.savestatus, "false");
		backBtn.setBackgroundResource(R.drawable.closebtn);
		backBtn.setId(activity.getResources().getInteger(R.integer.backBtnId));
		final RelativeLayout rl = (RelativeLayout)((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		rl.addView(backBtn);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cornerBtnSize, cornerBtnSize));

		lp.topMargin = cornerBtnMargins/2;
		
		lp.leftMargin = cornerBtnMargins/2; // if centered skip this line
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // change to center if in center
		backBtn.setLayoutParams(lp);		
		backBtn.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(final View v) {		    		
		    	
		    	activity.finish();
		    	
			}	    	
	    });
		
	}
    
	/**
	 * Last opened preferences handle, reassigned by every getter and setter below.
	 */
	static SharedPreferences sharedPref;

	/**
	 * Reads switchStatus from the private mypref file; false when it was never set.
	 */
	public static boolean getSwitchStatus(Activity activity) {
		boolean switchStatus = false;
		sharedPref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		switchStatus = sharedPref.getBoolean(switchPrefKey, false);
		return switchStatus;
		
	}	

	public static void setSwitchStatus(Activity activity, boolean switchStatus) {
		
		sharedPref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(switchPrefKey, switchStatus);
		// commit writes synchronously, so on success the value is stored when this returns.
		editor.commit();
		
	}
	
	/**
	 * Reads purchaseStatus from the same file; false when it was never set.
	 */
	public static boolean getLocalPurchaseStatus(Activity activity) {
		boolean purchaseStatus = false;
		sharedPref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		purchaseStatus = sharedPref.getBoolean(purchasePrefKey, false);
		return purchaseStatus;
		
	}
	

	public static void setLocalPurchaseStatus(Activity activity, boolean purchaseStatus) {
		
		sharedPref = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(purchasePrefKey, purchaseStatus);
		editor.commit();
		
	}	
	
    /**
     * Fixed capacity of 10 for the shared per-image arrays below, indexed 0 to 9.
     */
    private static int numOfImages = 10;
	public static FirstImageType[] animations = new FirstImageType[numOfImages];
	public static AnimationDrawable[] ImageWait = new AnimationDrawable[numOfImages];
	public static String[] imagefileNames = new String[numOfImages];
	public static String[] soundfileNames = new String[numOfImages];
	/**
	 * Cleared by rate each time the rate dialog opens.
	 */
	public static boolean justPurchased = false;
}
