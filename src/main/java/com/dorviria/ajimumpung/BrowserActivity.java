/*
 * Shows a web page in a WebView, either as a plain browser or, when the intent sets
 * is_read_article, as a timed reading task that earns a reward. In reading mode, a Handler timer
 * marks each page complete after duration seconds. Links are followed only after that, and only on
 * the article's domain. When the timer fires on the final required page, a Volley GET postback
 * claims the reward, and on a 401 the token is refreshed and the postback resent. The fields
 * totalPage and isComplete are shared by the link handler, the timer and the back button, and they
 * decide when leaving is allowed without a warning.
 */
package com.dorviria.ajimumpung;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appsflyer.AppsFlyerLib;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.fragment.HomeFragment;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.RequestHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.TrackerHelper;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends AppCompatActivity{
	
	/**
	 * Used only after the reward postback is sent, to play an ad if one is ready.
	 */
	private final VunglePub vunglePub = VunglePub.getInstance();
    private WebView webView;
    /**
     * Count of article pages opened in this session, starting at 1 for the URL passed in the
     * intent.
     */
    private int totalPage;
    /**
     * isComplete turns true when the timer for the current page fires; it gates both link
     * navigation and a warning-free back press.
     */
    private boolean isComplete, isReadArticle;
    private static final String TAG = BrowserActivity.class.getSimpleName();
    private AppConfig appConfig;
    private String clickId, domainName;
    /**
     * duration is in seconds per page; numberArticleNeeded stays 0 outside reading mode because
     * the extras are never read there.
     */
    private int duration, numberArticleNeeded;
    private SweetAlertDialog loadingDialog;
    /**
     * Load progress, in percent, at which the loading dialog is dismissed.
     */
    private static final int THRESHOLD = 50;

    /**
     * These hold only the most recent timer, so that onDestroy can cancel a pending one.
     */
    private Handler handler;
    private Runnable runnable;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Facebook Page");
        webView = (WebView) findViewById(R.id.browser_webview);
        appConfig = new AppConfig(this);
        totalPage = 1;
        
        //initialize loading dialog
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		loadingDialog.setTitleText("Loading...!");
		loadingDialog.setContentText("please wait!");
		
	    //return the caller intent as the result
	    Intent callerIntent = getIntent();
	    // The result is set at creation, so every way of leaving returns RESULT_OK with the
	    // caller's own intent.
	    setResult(RESULT_OK, callerIntent);
        
        //javascript settings
	    WebSettings webSetting = webView.getSettings();
	    webSetting.setJavaScriptEnabled(true);
        
        String url = getIntent().getStringExtra("url");
        isReadArticle = getIntent().getBooleanExtra("is_read_article", false);
        Log.d(TAG, "is read article: " + isReadArticle + ", url: "+ url);

     
        // Missing extras default to a duration of 0 seconds and 1 needed article.
        if(isReadArticle) {
        	domainName = getIntent().getStringExtra("domain_name");
    	    duration = getIntent().getIntExtra("duration", 0);
    	    numberArticleNeeded = getIntent().getIntExtra("total_article", 1);
    	    clickId = getIntent().getStringExtra("click_id");
    	    
    	    Log.d(TAG, "baca berita=> domain name: " + domainName + ", duration: " + duration + " detik, number article needed: " +
    	   			numberArticleNeeded + ", click id: " + clickId + ", url : "+ url);
    	    
    	    this.getSupportActionBar().setTitle("Baca Berita " + domainName);
    	    // With multiple windows off, links that ask for a new window load in this WebView
    	    // instead.
    	    webSetting.setSupportMultipleWindows(false);
    	    
    	      
    	    /*** TRACKING ***/
    	    
    		//google analytics tracker
    		TrackerHelper.setScreenTrack(this, "Read Article Page");
    		TrackerHelper.setActionTrack(this, "Read Article:  " + domainName, url);
    		
    		//apps flyer read article tracker
    		Map<String, Object> eventValues = new HashMap<>();
			eventValues.put("domain_name", domainName);
			eventValues.put("url", url);
			AppsFlyerLib.getInstance().trackEvent(BrowserActivity.this, "Read Article: ", eventValues);
        } else {
        	//google analytics tracker
    		TrackerHelper.setScreenTrack(this, "Ajimumpung Facebook Page");
        }
        
        // CookieManager is a process-wide singleton, so this turns off cookies for every WebView
        // in the app, not just this one.
        CookieManager mCookieManager = CookieManager.getInstance(); 
        mCookieManager.setAcceptCookie(false);
        
        // Together with the clears below, this means each visit starts without cached pages,
        // history or saved form data.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //disable cache
        webView.getSettings().setAppCacheEnabled(false);
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        webView.getSettings().setSaveFormData(false);
        

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.d(TAG, "is read article : " + isReadArticle + ", is complete: " + isComplete
                		+ ", url: " + url);
                // Every link click comes through here, and returning true means this code alone
                // decides whether the page loads. In reading mode, a click before the current
                // timer has fired loads nothing and only shows the minimum-duration message.
                if(isReadArticle) {
                	if(isComplete) { // check if baca berita is already completed
	                	
                		String host = Uri.parse(url).getHost();
                		// The leading dot means a subdomain of domainName passes, while a host
                		// that merely ends with the same letters without the dot is refused.
                		if(host != null && (host.equals(domainName) || host.endsWith("." + domainName))){ //make sure user read on the same domain article only
                			totalPage ++;
                			view.getSettings().setSupportMultipleWindows(false);
            	            view.loadUrl(url); // keep loading the page
            	            
            	            //google analytics tracker
                    		TrackerHelper.setActionTrack(BrowserActivity.this, "Read Article:  " + domainName, url);
                    		Log.d(TAG, "tracking : Read Article:  " + domainName);
                    		
                    		//apps flyer read article tracker
                    		Map<String, Object> eventValues = new HashMap<>();
        					eventValues.put("domain_name", domainName);
        					eventValues.put("url", url);
        					AppsFlyerLib.getInstance().trackEvent(BrowserActivity.this, "Read Article: ", eventValues);
        					
                			//get total Page necessary to activate baca berita postback
                	    	if(totalPage > numberArticleNeeded)
                	    		isComplete = true;
                	    	else 
            	            	initiateThread();
                	    	
                	    	showSnackbarMessage("Kamu membaca artikel ke - " + totalPage + " dari " + domainName);
                	    	
                		}else{ //illegal url, not same domain!!
                			showSnackbarMessage("Halaman yang kamu tuju bukan bukan termasuk artikel " + domainName);
                		}
                		
	                } else {
	                	showSnackbarMessage("Anda harus di halaman ini minimal selama " + duration + " detik!");
	                }
                } else  {
                	view.loadUrl(url);
                }
                return true;
            }
        });
        
        webView.setWebChromeClient(new MyWebChromeClient());
        // initiateThread runs in both modes. In plain mode, duration and numberArticleNeeded are
        // 0, so the timer fires almost at once, the postback condition 1 == 0 fails, and back
        // becomes allowed.
        webView.loadUrl(url);
        
        //initiate Thread
        initiateThread();
    }
    
    private void showSnackbarMessage(String message) {
    	final Snackbar snackbar = Snackbar.make(findViewById(R.id.browserSnackbarPosition), message, Snackbar.LENGTH_LONG);

    	snackbar.setAction("Tutup", new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	    	snackbar.dismiss();
    	    }
    	});
    	snackbar.show();
    }
    
    
    /**
     * Its constructor shows the loading dialog once, so later page loads do not show it again.
     */
    class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {
			loadingDialog.show();
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgress(newProgress);
			view.getSettings().setSupportMultipleWindows(false);
			super.onProgressChanged(view, newProgress);
		}

		private void setProgress(int progress) {
			// The dialog closes at 50% rather than at the end; dismissing an already dismissed
			// dialog on later progress calls does nothing visible.
			if (progress >= THRESHOLD) {
				loadingDialog.dismiss();
			}
		}
	}
    
    /**
     * This resets isComplete and schedules the runnable after duration * 1000 ms; for example, 30
     * seconds becomes 30000 ms. A new timer is started only after the previous one has set
     * isComplete, so at most one is pending at any time.
     */
    private void initiateThread() {
    	isComplete = false; //set completion to false.

	    //set handler 
	    handler = new Handler();
	     
	    //runs after the reading duration has passed
	    runnable = new Runnable() {
	        @Override
	        public void run() {
	            isComplete = true;
	            
	            // The postback is sent only when the timer fires on exactly the last required
	            // page, so it is sent once per session.
	            if (totalPage == numberArticleNeeded) {
	         	   SessionUser session = SessionHelper.getSession(BrowserActivity.this);
		 			
		 			//req hit post back completing baca berita		 			
		        	String urlPostBack = appConfig.get_READ_NEWS_POSTBACK() + "?cid={click_id}&source=7&token="+session.getToken();
		        	// clickId must be non-null here, since String.replace throws on a null
		        	// replacement.
		        	urlPostBack = urlPostBack.replace("{click_id}", clickId);
		        	Log.d(TAG, "sending reward request");
		        	
		        	sendRequestRewardReadArticle(urlPostBack);
		        	
		        	if (vunglePub.isAdPlayable()) {
	                    vunglePub.playAd();  
	                    TrackerHelper.setActionTrack(BrowserActivity.this, "Play Video", "Vungle Non-Incent Video Ads");
	                }
	            }
	        }
	    };
	    //postback request
	    handler.postDelayed(runnable, duration * 1000);
    }
	
    
    /**
     * The GET postback's success body is only logged. On an error with a response, 401 refreshes
     * the token and resends, 400 logs out, and any other status toasts the response body. Without
     * a response, only a timeout is shown to the user, and other errors are just logged.
     */
    private void sendRequestRewardReadArticle(final String url) {
    	StringRequest strReq = new StringRequest(Request.Method.GET, 
    			url, new Response.Listener<String>() {

    		@Override
    		public void onResponse(String response) {
    			try {
    				Log.d(TAG, "response postback baca berita: " +response);

    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}

    	}, new Response.ErrorListener() {

    		@Override
    		public void onErrorResponse(VolleyError error) {
    			NetworkResponse networkResponse = error.networkResponse;
    			if (networkResponse != null) {
        			Log.e(TAG, "tidak bisa dapat reward karena: " +
        					new String(networkResponse.data) + ", status response: " + networkResponse.statusCode);
    				
        			switch (networkResponse.statusCode) {
                    //not authorized
                    case 401:
                 	   
                 	   	//refresh the current token
	           			Log.d(TAG, "error token invalid");
	
	           			requestRefreshToken();
                    	break;
                    case 400:
                    	RequestHelper.sendRequestLogout(BrowserActivity.this);
                    	break;
                    default:
                 	   	Toast.makeText(BrowserActivity.this, new String(networkResponse.data), Toast.LENGTH_SHORT).show();
                    	break;
                }
           			
    			} else {
    				if(error.getClass().equals(TimeoutError.class)){
    					Log.e(TAG, "error, time out error when sending reward request");
    					Toast.makeText(BrowserActivity.this, "error time out when sending reward request", Toast.LENGTH_SHORT).show();
    				}
    			}
    			
    			error.printStackTrace();
    		}
    	});

        int socketTimeout = AppConfig.TIME_OUT_DURATION;//10 seconds
        // 0 retries with a backoff multiplier of 1.0 means a single attempt that fails after
        // socketTimeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        strReq.setRetryPolicy(policy);
    	
    	// Tagging with TAG lets requestRefreshToken cancel this activity's queued requests as a
    	// group.
    	AppController.getInstance().addToRequestQueue(strReq, TAG);
    }
    
    
    private void requestRefreshToken() { //get current token and refresh it
    	// Pending requests under TAG are dropped first, so a queued postback carrying the old
    	// token is not sent.
    	AppController.getInstance().cancelPendingRequest(TAG);
    	
 		SessionUser session = SessionHelper.getSession(BrowserActivity.this);
    	
    	String url = appConfig.get_REFRESH_TOKEN() + "?token="+session.getToken();
			
		StringRequest req = new StringRequest(Request.Method.POST, url, 
				new Response.Listener<String>() {
				
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jResponse = new JSONObject(response);
							
							// The session is re-read here because it may have changed since the
							// request was made. A new_token equal to the stored token triggers
							// another refresh; any other value is saved and used to resend the
							// postback.
							SessionUser sessionUser = SessionHelper.getSession(BrowserActivity.this);
							
							Log.d(TAG, "session data: " + sessionUser.toString());
							
							//server returned the same token, request a refresh again
							if(sessionUser.getToken().equals(jResponse.getString("new_token"))){
								Log.d(TAG, "token from server and previous token are the same, refresh token again");
								requestRefreshToken();
								
							} else { //update new token in local DB
								Log.d(TAG, "token from server and previous token are not the same");
								sessionUser.setToken(jResponse.getString("new_token"));
								SessionHelper.updateSession(BrowserActivity.this, sessionUser);
								
								//req hit post back completing baca berita		 			
					        	String urlPostBack = appConfig.get_READ_NEWS_POSTBACK() + "?cid={click_id}&source=7&token="+sessionUser.getToken();
					        	urlPostBack = urlPostBack.replace("{click_id}", clickId);
					        	Log.d(TAG, "sending reward request after update token");
					        	
					        	sendRequestRewardReadArticle(urlPostBack);
							}
							
					
						} catch (JSONException e) {
							Log.e(TAG, "error parsing json request token: " + e.getMessage());
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "error refreshing token: " + error.getMessage());
						
						// Only 400 and 401 lead to a logout; other status codes are just logged.
						// An error with no network response is reported to the user as a timeout.
						if(error.networkResponse != null){
						
							 if(error.networkResponse.statusCode == 400 ) {
								 Log.e(TAG, "error response refresh token invalid: " + new String(error.networkResponse.data));
								 DialogHelper.closeDialog();
	                 			 RequestHelper.sendRequestLogout(BrowserActivity.this);
							    
							 } else if(error.networkResponse.statusCode == 401 ) {
								 Log.e(TAG, "error response refresh token[401]: " + new String(error.networkResponse.data));
							    
								 //not authorized on refresh, logout
								 DialogHelper.closeDialog();
								 RequestHelper.sendRequestLogout(BrowserActivity.this); 
							 
							 }
						
						}else {
							Log.e(TAG, "error, time out error when refreshing token");
							Toast.makeText(BrowserActivity.this, "error time out when refreshing token", Toast.LENGTH_SHORT).show();
						}
						
						error.printStackTrace();
						
					}
		});
		
		//retry policy
		int socketTimeout = 30000;//30 seconds
		// A single attempt that waits up to 30 seconds.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
		req.setRetryPolicy(policy);
		
		AppController.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * Removing the callback stops a pending timer from sending the postback or playing an ad after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        //stop handler when activity is destroyed
        handler.removeCallbacks(runnable);
        Log.d(TAG,"stopping thread read article");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Activate The onBackPressed
        // Automatically goes to the previous activity
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Back is free only when at least numberArticleNeeded pages are open and the current timer has
     * fired. Otherwise a warning is shown, and for 3 needed with totalPage 1, it says 2 more
     * articles remain.
     */
    @Override
    public void onBackPressed() {
    	//read article needs the user to read all articles specified
    	if(totalPage >= numberArticleNeeded) { //allow back when READ ARTICLE TOTAL is in top level or maximum
	    	if(isComplete) { //only allow back button if complete read article is activated.
	    		// The flag is set only on this path, not when the user leaves through the warning
	    		// dialog.
	    		HomeFragment.isAllowRefresh = true;
	    		super.onBackPressed();
	    	} else {
	    		showWarningDialog("Peringatan!", "Baca artikel minimal selama " + duration  +" agar kamu mendapatkan duit baca berita. "
	    				+ "Apakah kamu yakin untuk melewatkan kesempatan ini?");
	    	}

    	} else {
    		showWarningDialog("Peringatan!", "Baca " +(numberArticleNeeded-totalPage) + " artikel lagi selama " + duration  +" per artikel, "
    				+ "dan dapatkan duit baca berita. Apakah kamu yakin untuk melewatkan kesempatan ini?");
    	}
    	
    }
    
    private void showWarningDialog(String title, String message) {
    	// click listener 
    	SweetAlertDialog.OnSweetClickListener confirmClickListener = new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
           	 	// Calls the superclass directly, so confirming skips the checks in this class's
           	 	// onBackPressed.
           	 	BrowserActivity.super.onBackPressed();
			}
		};
		
		SweetAlertDialog.OnSweetClickListener cancelClickListener = new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		};
		
    	//show warning dialog 
    	DialogHelper.showWarningDialog(BrowserActivity.this, title, message, confirmClickListener, cancelClickListener);
    }
}
