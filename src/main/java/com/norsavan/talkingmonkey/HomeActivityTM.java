/*
 * Sets up the app's start screen: it goes full screen, adds banner and interstitial ads, and wires
 * two image buttons, one opening the HomeTM activity and one opening a store search when a network
 * is connected. If this activity is not the root of its task it finishes as soon as it is created.
 * Otherwise a web view is shown, sized from the screen width, only while online. Pressing back
 * opens a full-screen dialog, and both of its buttons close this screen.
 */
package com.norsavan.talkingmonkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class HomeActivityTM extends Activity implements View.OnClickListener {
	WebView webView;
	ImageView startButton;
	ImageView moreButton;
	Display display;
	public AdView fbBannerAd;
	public RelativeLayout fbAdContainer;
	public InterstitialAd interstitialAd;
		
	/**
	 * Walks every network that getAllNetworkInfo reports and returns true at the first CONNECTED
	 * one, so Wi-Fi DISCONNECTED plus mobile CONNECTED gives true; a null manager, a null array or
	 * any exception gives false.
	 */
	private boolean isOnline() {
	    try {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm != null) {
	             NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	                  if (netInfo != null) {
	                       for (NetworkInfo ni : netInfo) {
	                            if (ni.getState() == NetworkInfo.State.CONNECTED)
	                                 return true;
	                       }
	                  }
	        }
	    } catch (Exception e) {
	        return false;
	    }
	    return false;
	}
	

	/**
	 * Offline, only a toast appears; online, an exception from startActivity, such as no app
	 * handling the URI, is swallowed and nothing is shown.
	 */
	private void openUrl(final String url) {
		if (isOnline()) {
				try{
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
				}catch (Exception e) {
					
				}
		} else {
				Toast.makeText(HomeActivityTM.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
		}
			
	}

	@Override
	public void onClick(View v) {

		// Both ids are registered to this listener in onCreate; other views fall to the empty
		// default.
		switch (v.getId()) {
			case R.id.starttm:
				Intent intent=new Intent(getApplicationContext(),HomeTM.class);
				startActivity(intent);
				break;
			case R.id.btnMoretm:
				openUrl("market://search?q=pub:ExampleStudio");
				break;
			default:
		}
	}
	/**
	 * Set in onCreate from the display width and used only to size the web view.
	 */
	private int screenWidth;
	
	private void showExitDialog(String message) {
		// A new dialog is built on each call, so each qualifying back press creates its own.
		final Dialog dialog = new Dialog(HomeActivityTM.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.customdialog_tm);

		TextView txt = (TextView) dialog.findViewById(R.id.pic_resettm_confirm);
		txt.setText("Would you like to try moretm?");

		TextView noButton = (TextView) dialog.findViewById(R.id.pic_dialogtm_yes);
		TextView yesButton = (TextView) dialog.findViewById(R.id.pic_dialogtm_no);

		noButton.setText("No");
		yesButton.setText("Yes");

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				dialog.dismiss();
				// Dismissing before finish closes the dialog's window first, and then this screen
				// closes too.
				HomeActivityTM.this.finish();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Opens the store search for the publisher's apps
				openUrl("market://search?q=pub:ExampleStudio");
				// Runs even when openUrl only showed the offline toast, so this choice always
				// closes the screen.
				HomeActivityTM.this.finish();
				
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.home_main_tm);
		webView = (WebView) findViewById(R.id.webView);

		// Must follow setContentView because setupAds looks up the ad container in this layout.
		setupAds();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.startapp);

		// This StartApp banner goes into its own container regardless of how the Facebook ads
		// fare.
		Banner banner = new Banner(getApplicationContext());	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		rl.addView(banner, params);
		
		display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		int height	= display.getHeight()/5;
		startButton = (ImageView) findViewById(R.id.starttm);
		moreButton = (ImageView) findViewById(R.id.btnMoretm);
		startButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
			
		// Only the task root shows the screen; opened above another activity, it closes at once.
		if(isTaskRoot()){
			LinearLayout layoutForStartButton  = (LinearLayout) findViewById(R.id.tmstartbuttonlayout);
			layoutForStartButton.setPadding(0, height, 0, 0);          // a fifth of the screen height as top padding
			try{
				if (isOnline()) {	
						 ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
						 // Keeps the web view's height at 66% of the width with integer math: a
						 // width of 1080 gives 71280/100 = 712 pixels.
						 layoutParams.height = 66*screenWidth/100 ;
						 webView.setLayoutParams(layoutParams);
						 webView.getSettings().setJavaScriptEnabled(true);
						 webView.getSettings().setLoadWithOverviewMode(true);
						 webView.getSettings().setUseWideViewPort(true);
						 webView.setBackgroundColor(Color.TRANSPARENT);
						 webView.setVisibility(View.VISIBLE);

				} else {
					webView.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
		}else{
			finish();
		}
	}
	
	private void setupAds() {
				
	        AdSettings.a("YOUR_DEVICE_ID");
	        fbAdContainer = (RelativeLayout) findViewById(R.id.fbadViewContainer);

	        fbBannerAd = new AdView(getApplicationContext(), AdKeys.bannerPlacementId, AdSize.a);
	        // add the ad view to your activity layout
	        fbAdContainer.addView(fbBannerAd);
	        fbBannerAd.a();

	        // Only onError acts: it adds a centred StartApp banner to the same container as the
	        // Facebook banner.
	        fbBannerAd.setAdListener(new AdListener() {
	            @Override
	            public void a(Ad ad) {
	            }

	            @Override
	            public void b(Ad ad) {
	            }

	            @Override
	            public void c(Ad ad) {
	            }

				@Override
				public void onError(Ad ad, AdError adError) {
					final RelativeLayout rl = (RelativeLayout) findViewById(R.id.fbadViewContainer);

					Banner banner = new Banner(getApplicationContext());	
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);		
					
					rl.addView(banner, params);	
				}        	
	        });

			AdSettings.a("YOUR_DEVICE_ID");
			interstitialAd = new InterstitialAd(getApplicationContext(), AdKeys.interstitialPlacementId);
			interstitialAd.setAdListener(new InterstitialAdListener() {

				// When the Facebook interstitial reports an error, a StartApp ad is shown instead.
				@Override
				public void onError(Ad ad, AdError adError) {
		            StartAppAd.showAd(getApplicationContext()); 
				}
				@Override
				public void a(Ad ad) {
					interstitialAd.b();
				}

				@Override
				public void b(Ad ad) {
					
				}

				@Override
				public void c(Ad ad) {
					
				}

				@Override
				public void d(Ad ad) {
					
				}

				@Override
				public void e(Ad ad) {
					
				}

			});

			interstitialAd.a();
		 
				
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key event of a held back key opens the dialog, so holding the key
			// does not stack dialogs; the method returns false in every case.
			if (event.getRepeatCount() == 0) {
				showExitDialog("Would you like to try moretm?");
			}
		}

		return false;
	}
}
