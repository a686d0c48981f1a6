/*
 * Exposes native features to JavaScript in a WebView through @JavascriptInterface methods, and
 * returns results to the page as javascript: URLs. Most calls parse a JSON string argument, build
 * a JSON result and queue a message on a Handler. Its dispatchMessage then loads either
 * callback('escaped json') for what 3 or a ready-made URL for what 2. Calls that check the page
 * host run inside webView.post, so checkPermission reads the current URL on the UI thread, and
 * page settings flow out through the host's TitleBarListener and PageListener. A registered
 * receiver tracks battery, connectivity and download broadcasts until release(), and
 * handleActivityResult turns picker, camera and share results into callbacks.
 */
package com.component.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.component.ui.toast.SafeCalls;
import com.component.util.AppUtils;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.foundation.device.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsBridge
{
  /**
   * Size limits passed to ImageUtils2.loadBitmap when compressImages scales picked images;
   * readImages sets both and substitutes 720 when the page sends 0 or leaves them out.
   */
  int maxHeight;
  int maxWidth;
  private Activity activity;
  /**
   * Camera output file. It is saved under "cam" across instance-state saves, and it is deleted and
   * set to null once its image has been compressed.
   */
  private File cameraFile;
  /**
   * Set by startNetWorkListening. Connectivity broadcasts reach the page only while this is true,
   * and this class has no code that sets it back to false.
   */
  private boolean networkListening;
  /**
   * Receives the URI from a chooser result under request 115 in handleActivityResult, which
   * answers it once and then sets this field back to null.
   */
  public ValueCallback<Uri> uploadCallback = null;

  private BatteryState batteryState = null;
  private TitleBarListener titleBarListener;

  /**
   * Prefix for the event URLs built here. The "mm&&" guard turns the call into a no-op when the
   * page defines no mm object.
   */
  private String eventDispatchFunction = "mm&&mm.fireDocumentEvent";

  private ImageDataUploadListener imageDataUploadListener;

  /**
   * Created in the constructor; every callback to the page is queued through it, so the WebView is
   * loaded on the handler's thread.
   */
  private Handler handler = null;

  /**
   * Callback name saved by readImages. compressImages and the cancelled-capture branch of
   * handleActivityResult both reply to it.
   */
  private String imageCallback = null;
  /**
   * Saved by callShare and reused when a share activity returns cancelled under request 128.
   */
  private String shareCallback;
  /**
   * Saved alongside cameraFile and restored key by key in restoreInstanceState.
   */
  private String takeImageId = null;
  private String takeImageType = null;

  /**
   * Layout values returned by dressProfile; they start at 0 and are reported as they currently
   * stand.
   */
  private int hiddenTop = 0;
  private int hiddenBottom = 0;
  private float dip = 0F;
  private int width = 0;
  private int height = 0;
  private int baseline = 0;
  /**
   * Image count limit set by readImages, which substitutes 1 when "max" is 0 or missing.
   */
  private int maxImages = 1;
  
  private int avatarRow = 0;
  private int avatarMargin = 0;
  private int avatarPadding = 0;
  private int avatarWidth = 0;
  private int avatarHeight = 0;
  
  private PageListener pageListener = null;
  
  private NetworkReceiver receiver = null;
  /**
   * Custom broadcast action handled by NetworkReceiver; the extras of this broadcast are forwarded
   * to the page as a document event.
   */
  private String downloadEventAction = "com.action.download.event";
  private Placeholder placeholder = null;
  
  /**
   * When true, checkPermission grants every tag, whatever the host or allowedMethods.
   */
  private boolean allowAllDomains = false;
  private WebView webView = null;
  /**
   * checkPermission searches this with String.contains, so any substring match grants a tag; for
   * example "doAction,init" grants "doAction".
   */
  private String allowedMethods = "";
  private Map<String, String> headers = new HashMap<String, String>();
  private String defaultParam = "";
  /**
   * Passed as the callback name by sendErrorCallback for denied calls.
   */
  private String noPermissionScript = "void(0)";

  private String tag = "";
  
  /**
   * Set by callShare once the page URL has been recorded on the UI thread.
   */
  private boolean shareReady = false;

  private boolean resumed = false;
  
  /**
   * Raised by doAuthenticate and lowered by the next handleActivityResult.
   */
  private boolean authenticating = false;
  
  /**
   * Registers the broadcast receiver at once, so the host must call release() to unregister it.
   * The receiver's battery and download branches use batteryState and handler, which are both set
   * here.
   */
  public WebViewJsBridge(Activity activity, WebView webView, boolean allowAllDomains)
  {
    this.activity = activity;
    this.webView = webView;

    this.batteryState = new BatteryState();
    this.receiver = new NetworkReceiver();
    
    activity.registerReceiver(this.receiver, buildReceiverFilter());
    // A no-argument Handler binds to the current thread's Looper, so the bridge must be built on a
    // thread that has one, normally the main thread; otherwise construction throws.
    this.handler = new MessageHandler(this);
    this.allowAllDomains = allowAllDomains;
  }

  /**
   * Replaces the string that checkPermission searches; there is no merging with an earlier value.
   */
  public void setAllowedMethods(String methods) {
	  this.allowedMethods = methods;
  }
  
  public WebViewJsBridge(Activity activity, WebView webView)
  {
    this(activity, webView, false);
  }

  /**
   * Clears the flag that notifyResumed sets.
   */
  public void resetResumed() {
	  this.resumed = false;
  }
  
  private void dispatchMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 3:
      try
      {
        Bundle bundle = msg.getData();
        String json = bundle.getString("result");
        String cb = bundle.getString("callback");
        final String jsStr = "javascript:" + cb + "(" + toJsString(json) + ")";
        webView.loadUrl(jsStr);
        boolean tracked = true;
        // After the real loadUrl, the same URL is passed to VdsAgent.loadUrl when its class check
        // matches the platform WebView signature. The second check tries another WebView class
        // only when the first did not match.
        if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView")) {
          VdsAgent.loadUrl(webView, jsStr);
        } else {
          tracked = false;
        }
        if (!tracked && VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
          VdsAgent.loadUrl(webView, jsStr);
        }
      }
      catch (Exception e)
      {
      }
      break;
    case 2:
      try
      {
        // msg.obj must already be a complete URL; the callers here quote their arguments with
        // toJsString.
        String url = msg.obj.toString();
        webView.loadUrl(url);
        boolean tracked = true;
        if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView")) {
          VdsAgent.loadUrl(webView, url);
        } else {
          tracked = false;
        }
        if (!tracked && VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "com/tencent/smtt/sdk/WebView")) {
          VdsAgent.loadUrl(webView, url);
        }
      }
      catch (Exception e)
      {
      }
      break;
    case 4:
      Bundle bundle = msg.getData();
      bundle.getString("type");
      this.activity.isFinishing();
      break;
    }
  }

  /**
   * Battery changed, low and okay, the custom download action and connectivity change all go to
   * NetworkReceiver, which picks a branch by action.
   */
  private IntentFilter buildReceiverFilter() {
	  IntentFilter filter = new IntentFilter();
	  filter.addAction("android.intent.action.BATTERY_CHANGED");
	  filter.addAction("android.intent.action.BATTERY_LOW");
	  filter.addAction("android.intent.action.BATTERY_OKAY");
	  filter.addAction(downloadEventAction);
	  filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	  
	  return filter;
  }

  /**
   * Replaces any earlier listener; with none set, init and setUiBtn still parse their input but
   * deliver nothing.
   */
  public void setPageListener(PageListener pageListener) {
	  this.pageListener = pageListener;
  }
  
  /**
   * Runs on the JavaScript bridge thread and only stores settings for the next compression. For
   * example, {"max":0,"maxWidth":1080,"callback":"cb"} gives maxImages 1, maxWidth 1080 and
   * maxHeight 720. Invalid JSON leaves every earlier value in place and logs a fixed message.
   */
  @JavascriptInterface
  public void readImages(String params)
  {
    try
    {
      JSONObject json = new JSONObject(params);
      json.optInt("method");
      json.optString("type");
      this.maxImages = json.optInt("max") == 0 ? 1 : json.optInt("max");
      json.optInt("filter");
      this.maxWidth = json.optInt("maxWidth") == 0 ? 720 : json.optInt("maxWidth");
      this.maxHeight = json.optInt("maxHeight") == 0 ? 720 : json.optInt("maxHeight");

      this.imageCallback = json.optString("callback");
      }
    catch (JSONException e)
    {
    	SafeCalls.logMessage("参数错误");
      	return;
    }
  }
  
  /**
   * Parses a title bar config and hands it to pageListener directly on the JavaScript bridge
   * thread, not the UI thread. Empty input or invalid JSON is ignored and no callback is sent.
   */
  @JavascriptInterface
  public void setUiBtn(String btnConfig) {
	  
	  if (!StringUtils.isEmpty(btnConfig)) 
	  {
		  try 
		  {
			  JSONObject config = new JSONObject(btnConfig);
			  TitleBarConfig titleBarConfig = parseTitleBarConfig(config);
			  if (this.pageListener != null) {
				  this.pageListener.onTitleBarConfig(titleBarConfig);
			  }
	      
		  }
		  catch (JSONException e) {
			  return;
			}
		}
	}

  /**
   * The body runs on the UI thread through post, so webView.getUrl() can be read for the
   * permission check, and a denied call gets an error callback. Otherwise "type" and "param" are
   * both required, because getString throws and the call is dropped. "verifyLogin" sets RESULT_OK
   * and finishes the activity. "reportSpam" only sets a result intent carrying action, status and
   * id, which applies when the activity later finishes.
   */
  @JavascriptInterface
  public void doAction(final String params)
  {
    this.webView.post(new Runnable() {
	  public void run() 
	  {
	    if (!checkPermission(webView.getUrl(), "doAction")) {
			sendErrorCallback("没有权限", "doAction", noPermissionScript);
			return;
	    }
	    
        if (!StringUtils.isEmpty(params))
        {
          try
          {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.optString("callback");
            String type = jsonObject.getString("type");
          
            String param = jsonObject.getString("param");
            
            // A switch on the hash with an equals check in each case, so another type string that
            // shares a hash matches nothing.
            switch (type.hashCode()) {
	            case -1965958544:
	              	if (type.equals("verifyLogin")) {
	                	activity.setResult(Activity.RESULT_OK);
	                	activity.finish();
	              	}
	              	break;
	            case 1931347613:
	              	if (type.equals("reportSpam")) {
		                // "param" is itself a JSON string here; optInt gives 0 and optString gives
		                // "" for missing keys.
		                JSONObject j = new JSONObject(param);
		                int action = j.optInt("action");

		                int status = j.optInt("status");

		                String id = j.optString("id");
		          
		                Intent intent = new Intent();
		                intent.putExtra("action", action);
		                intent.putExtra("status", status);
		                intent.putExtra("id", id);
		    
		                activity.setResult(Activity.RESULT_OK, intent);

            		}
              		break;
            }
          }
          catch (JSONException e)
          {
        	  return;
          }
        }
	  }
    });
  }
  
  /**
   * Builds {"name": method, "message": message} and queues it as a what-3 callback, so it reaches
   * the page through dispatchMessage like any other result.
   */
  private void sendErrorCallback(String message, String method, String callback) {
	JSONObject errorJson = buildJson(new String[] { "name", "message" }, new Object[] { method, message });
    this.handler.sendMessage(buildMessage(3, new String[] { "result", "callback" }, new String[] { errorJson.toString(), callback }));
  }

    // Reads the page config: enabled controls, title bar buttons and share targets.
    @JavascriptInterface
    public void init(String config) {
	  	
	  	final String configStr = config;
		
		// Parsing runs on the UI thread so checkPermission can read the page URL while it filters
		// share apps.
		this.webView.post(new Runnable() {
			public void run() {
			  	// These are the values delivered when config is empty or fails to parse before a
			  	// step: no title bar config, back, share and refresh off, scrollbar on.
			  	TitleBarConfig titleBarConfig = null;
			  	
			  	boolean goBack = false;
			  	boolean share = false;
			  	boolean refresh = false;
			  	boolean scrollbar = true;
			  	
				List<String> shareApps = new ArrayList<String>();
				Map<String, ShareInfo> shareConfigs = new HashMap<String, ShareInfo>();
				ShareInfo obj_midinfo = new ShareInfo();

				if (!StringUtils.isEmpty(configStr)) {
				  	try {
					  	JSONObject json = new JSONObject(configStr);
					  	
					  	JSONObject enableJson = json.optJSONObject("enable");
					  	if (enableJson != null) 
						{
					  		// Once an "enable" object exists, each flag must be exactly 1 to be
					  		// on, so {"enable":{"back":1}} also turns the scrollbar off.
					  		goBack = enableJson.optInt("back") == 1 ? true : false;
					  		share = enableJson.optInt("share") == 1 ? true : false;
					  		refresh = enableJson.optInt("refresh") == 1 ? true : false;
					  		scrollbar = enableJson.optInt("scrollbar") == 1 ? true : false;
						}
					  	
					  	// A missing "ui_btn" gives a visible default bar, while a present key
					  	// whose value is not an object gives null.
					  	if (json.has("ui_btn")) 
					  	{
						  	JSONObject titleBarJson = json.optJSONObject("ui_btn");
						  	titleBarConfig = titleBarJson != null ? parseTitleBarConfig(titleBarJson) : null;
					  	}
					  	else 
					  	{
						  	titleBarConfig = new TitleBarConfig();
						  	titleBarConfig.visible = true;
					  	}
					  	
						JSONObject shareJson = json.optJSONObject("share");
						if (shareJson != null) {
							JSONArray apps = shareJson.optJSONArray("apps");
							int count;
							if ((apps != null) && (apps.length() > 0)) {
								count = 0;
								while (count < apps.length()) {
									String appKey = apps.getString(count);
									// This one app key is kept only when checkPermission grants it
									// as a tag; every other key is kept as given, duplicates
									// included.
									if ("momo_feed".equals(appKey)) {
										if (checkPermission(webView.getUrl(), "momo_feed")) {
											shareApps.add(apps.getString(count));
										}
									}
									else {
										shareApps.add(apps.getString(count));
									}

									count += 1;
								}
							}

							if (shareApps.size() > 0) {
								// Per-app configs are read only for apps that were kept. Each
								// entry takes the top-level share "callback" rather than a
								// callback of its own.
								JSONObject configsJson = shareJson.optJSONObject("configs");
								if (configsJson != null) {
									Iterator<String> iterator = shareApps.iterator();
									while (iterator.hasNext()) {
										String appKey = iterator.next();
										JSONObject appJson = configsJson.optJSONObject(appKey);
										if (appJson != null) {
											ShareInfo appInfo = new ShareInfo();
											appInfo.url = appJson.optString("url");
											appInfo.text = appJson.optString("text");
											appInfo.pic = appJson.optString("pic");
											appInfo.callback = shareJson.optString("callback");
											appInfo.title = appJson.optString("title");
											if (appJson.optJSONObject("resource") != null) {
												appInfo.resource = appJson.optJSONObject("resource").toString();
											}
									          
											shareConfigs.put(appKey, appInfo);
										}
									}
								}
							}

							// The top-level share fields fill obj_midinfo. That object is still
							// delivered when "share" is missing, with its fields left as
							// constructed.
							String url = shareJson.optString("url");
							String text = shareJson.optString("text");
							String pic = shareJson.optString("pic");
							String callback = shareJson.optString("callback");
							String token = shareJson.optString("token");
							String title = shareJson.optString("title");
						    obj_midinfo.url = url;
						    obj_midinfo.callback = callback;
						    obj_midinfo.token = token;
						    obj_midinfo.pic = pic;
						    obj_midinfo.text = text;
						    obj_midinfo.title = title;
						}
				  	}
				  	catch (JSONException e) {}
				  	
				  }

				// Both listener calls run even after a parse error, with whatever was read before
				// the exception, and onEnableConfig always comes before onShareConfig.
				if (pageListener != null) {
					pageListener.onEnableConfig(goBack, share, refresh, scrollbar, titleBarConfig);
			    }
				if (pageListener != null) {
					pageListener.onShareConfig(obj_midinfo, shareApps, shareConfigs);
			    }
			}
		});
	}
    
    /**
     * Builds a bar config with visible left false, and "dropdown" must be 1 to be true. Each
     * button needs an integer "action" because getInt throws; a button that fails is skipped while
     * the rest are still added in order.
     */
    private TitleBarConfig parseTitleBarConfig(JSONObject titleBarJson) {
    	
	  	TitleBarConfig titleBarConfig = new TitleBarConfig();
	  	titleBarConfig.title = titleBarJson.optString("title");
	  	titleBarConfig.dropdown = titleBarJson.optInt("dropdown") == 1 ? true : false;
	  	
	  	JSONArray btnJa = titleBarJson.optJSONArray("buttons");
	  	
	  	if (btnJa != null && btnJa.length() > 0) {
		  for (int i = 0; i < btnJa.length(); i++) {
		  
		  	try {
			    JSONObject btnJson = btnJa.getJSONObject(i);
			    ButtonConfig btn = new ButtonConfig();
			    btn.text = btnJson.optString("text");
			    btn.icon = btnJson.optString("icon");
			    btn.action = btnJson.getInt("action");
			    btn.param = btnJson.optString("param");
			    
			    titleBarConfig.buttons.add(btn);
		  	}
	    	catch (JSONException e)
	    	{
			}	
	  	  }
	  }
	  
	  	return titleBarConfig;
    }

  /**
   * Replies through the handler with {"network_type": value}. In debug mode the value is
   * AppUtils.getDeviceId(); otherwise it is "none". Empty input returns without any callback.
   */
  @JavascriptInterface
  public void getNetworkType(String params)
  {
    if (StringUtils.isEmpty(params))
      return;
    try
    {
      JSONObject json = new JSONObject(params);
      String cb = json.optString("callback");
      JSONObject result = new JSONObject();
      if (AppUtils.isDebugMode())
        result.put("network_type", AppUtils.getDeviceId());
      else
    	  result.put("network_type", "none");
      
      this.handler.sendMessage(buildMessage(3, new String[] { "result", "callback" }, new String[] { result.toString(), cb }));
    }
    catch (JSONException e)
    {
    }
  }

  
  /**
   * Runs on the UI thread for the permission check. It filters "apps" the same way init does and
   * builds per-app ShareInfo entries and messaging configs. It stores the callback in
   * shareCallback for the cancel branch of handleActivityResult, and sets shareReady once the page
   * URL is recorded.
   */
  @JavascriptInterface
  public void callShare(final String params)
  {
    this.webView.post(new Runnable()
    {
      public void run()
      {
    	if (!StringUtils.isEmpty(params)) 
    	{
          try{
        	  
        	JSONObject json = new JSONObject(params);
            String url = json.optString("url");
            String text = json.optString("text");
            String pic = json.optString("pic");
            String title = json.optString("title");
            
            JSONArray jsonArray = json.optJSONArray("apps");
            
            List<String> apps = new ArrayList<String>();
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
              for (int i = 0; i < jsonArray.length(); i++) {
            	  String appKey = jsonArray.getString(i);
            	  if ("momo_feed".equals(appKey)) {
            		  if (checkPermission(webView.getUrl(), "momo_feed")) {
            			  apps.add(jsonArray.getString(i));
            		  }
            	  }
            	  else {
            		  apps.add(jsonArray.getString(i));
            	  }
              }
            }

			Map<String, ShareInfo> momoShareMap = new HashMap<String, ShareInfo>();
			Map<String, String> momoSendMsgMap = new HashMap<String, String>();
			if (apps.size() > 0) {
				JSONObject configsJson = json.optJSONObject("configs");
				if (configsJson != null) {
					Iterator<String> iterator = apps.iterator();
					while (iterator.hasNext()) {
						String appKey = iterator.next();
						JSONObject appJson = configsJson.optJSONObject(appKey);
						if (appJson != null) {
							ShareInfo appInfo = new ShareInfo();
							appInfo.url = appJson.optString("url");
							appInfo.text = appJson.optString("text");
							appInfo.pic = appJson.optString("pic");
							appInfo.callback = json.optString("callback");
							appInfo.title = appJson.optString("title");
							if (appJson.optJSONObject("resource") != null) {
								appInfo.resource = appJson.optJSONObject("resource").toString();
							}
			          
							momoShareMap.put(appKey, appInfo);
						}

					}

					// Each of the three messaging targets uses its own config when one is present
					// and otherwise falls back to a shared contacts config. The fallback
					// JSONObject gets the callback put into it each time, and the map keeps a
					// string snapshot of it.
					if (configsJson.has("momo_friend")) {
			        	JSONObject friendJson = configsJson.optJSONObject("momo_friend");
			        	if (friendJson != null) {
			        		friendJson.put("callback", json.optString("callback"));
			        		momoSendMsgMap.put("momo_friend", friendJson.toString());
			        	}
			        }
			        else {
			        	JSONObject friendJson = configsJson.optJSONObject("momo_contacts");
			        	if (friendJson != null) {
			        		friendJson.put("callback", json.optString("callback"));
			        		momoSendMsgMap.put("momo_friend", friendJson.toString());
			        	}
			        }

					if (configsJson.has("momo_discuss")) {
			            JSONObject discussJson = configsJson.optJSONObject("momo_discuss");
			            if (discussJson != null) {
			            	discussJson.put("callback", json.optString("callback"));
			            	momoSendMsgMap.put("momo_discuss", discussJson.toString());
			            }
					}
					else {
						JSONObject discussJson = configsJson.optJSONObject("momo_contacts");
						if (discussJson != null) {
							discussJson.put("callback", json.optString("callback"));
							momoSendMsgMap.put("momo_discuss", discussJson.toString());
						}
					}

					if (configsJson.has("momo_group")) {
						JSONObject groupJson = configsJson.optJSONObject("momo_group");
						if (groupJson != null) {
							groupJson.put("callback", json.optString("callback"));
							momoSendMsgMap.put("momo_group", groupJson.toString());
						} 
					}
					else {
						JSONObject groupJson = configsJson.optJSONObject("momo_contacts");
						if (groupJson != null) {
							groupJson.put("callback", json.optString("callback"));
							momoSendMsgMap.put("momo_group", groupJson.toString());
						}
					}
				}
			}

			String callback = json.optString("callback");
			shareCallback = callback;
			String token = json.optString("token");
			final ShareInfo info = new ShareInfo();
			info.url = url;
			info.callback = callback;
			info.token = token;
			info.pic = pic;
			info.text = text;
			info.title = title;

	        // This code is already on the UI thread, so runOnUiThread runs the block at once
	        // instead of queuing it.
	        activity.runOnUiThread(new Runnable(){
	        	public void run() {
	        		info.pageUrl = webView.getUrl();
			        shareReady = true;
	        	}
	        });
          }
          catch (JSONException e)
          {
          }
        }
      }
    });
  }

  /**
   * Replies with {"md5": StringUtils.hash(string)}. "callback" and "string" are both required, and
   * any failure, including a missing key, ends the call without a reply.
   */
  @JavascriptInterface
  public void getMD5String(String params) {
    if (StringUtils.isEmpty(params))
      return;
    try {
      JSONObject json = new JSONObject(params);
      String cb = json.getString("callback");
      String str = json.getString("string");
      json.optInt("type");
      String md5 = StringUtils.hash(str);
      JSONObject result = new JSONObject();
      result.put("md5", md5);

      Message message = buildMessage(3, new String[] { "result", "callback" }, new String[] { result.toString(), cb });
      this.handler.sendMessage(message);
    } catch (Exception e) {
    }
  }

  /**
   * Reports what NetworkReceiver last stored: level as a fraction such as 0.5, or -1 before any
   * battery broadcast, and whether the charging status was seen.
   */
  @JavascriptInterface
  public void getBatteryStatus(String params)
  {
    if (StringUtils.isEmpty(params))
      return;
    try
    {
      JSONObject json = new JSONObject(params);
      String cb = json.optString("callback");
      JSONObject result = new JSONObject();
      result.put("status", 1);
      result.put("message", "成功取得信息");
      JSONObject data = new JSONObject();
      data.put("is_plugged", this.batteryState.plugged);
      data.put("level", this.batteryState.level);
      result.put("data", data);
     
      this.handler.sendMessage(buildMessage(3, new String[] { "result", "callback" }, new String[] { result.toString(), cb }));
    }
    catch (Exception e)
    {
    }
  }

  
  /**
   * Single-target share. The restricted app key needs permission for that same key and is
   * otherwise refused with an error callback. A "resource" that is present but not an object makes
   * optJSONObject return null, and the resulting exception is caught, so nothing is built.
   */
  @JavascriptInterface
  public void shareOne(final String params)
  {
    this.webView.post(new Runnable()
    {
      public void run()
      {
        if (!StringUtils.isEmpty(params))
        {
          try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String text = jsonObject.optString("text");
            String pic = jsonObject.optString("pic");
            String title = jsonObject.optString("title");
            String callback = jsonObject.optString("callback");
            String token = jsonObject.optString("token");
            String app = jsonObject.optString("app");
            
        	if ("momo_feed".equals(app) && !checkPermission(webView.getUrl(), "momo_feed")) {
        		sendErrorCallback("没有权限", "shareOne", noPermissionScript);
            	return;
            }
              
            String resString = "";
            if (jsonObject.has("resource")) {
                resString = jsonObject.optJSONObject("resource").toString();
            }
            final ShareInfo info = new ShareInfo();
            info.url = url;
            info.callback = callback;
            info.token = token;
            info.pic = pic;
            info.text = text;
            info.title = title;
            info.resource = resString;
            
            List<String> apps = new ArrayList<String>();
	        apps.add(app);
              
            activity.runOnUiThread(new Runnable() {
              public void run() {
            	info.pageUrl = webView.getUrl();
              }
            });
        } catch (Exception e) {
        	
        }
      }
    }
    });
  }

  /**
   * Wraps a VIEW intent for "url" in a chooser with a fixed title; invalid JSON does nothing.
   */
  @JavascriptInterface
  public void openExternalBrowser(String params)
  {
    if (StringUtils.isEmpty(params))
      return;
    try
    {
      JSONObject json = new JSONObject(params);
      Uri uri = Uri.parse(json.optString("url"));
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(Intent.createChooser(intent, "打开应用"));
    }
    catch (JSONException e) {
    }
  }

  /**
   * SENDTO with an smsto: URI opens a messaging app filled in with the number and the body; no
   * message is sent from here. Both keys are required.
   */
  @JavascriptInterface
  public void sendSMS(String params)
  {
    try
    {
      JSONObject json = new JSONObject(params);
      String sPhoneNumber = json.getString("phoneNumber");
      String sText = json.getString("text");

      Intent intent = new Intent();
      intent.setAction("android.intent.action.SENDTO");
      intent.setData(Uri.parse("smsto:" + sPhoneNumber));
      intent.putExtra("sms_body", sText);
      this.activity.startActivity(intent);
      return;
    }
    catch (JSONException e)
    {
    }
  }

  
  /**
   * The message is parsed on the bridge thread and logged from the UI thread; invalid JSON or an
   * empty message does nothing.
   */
  @JavascriptInterface
  public void showMessage(String params)
  {
    final String message;
    try
    {
      JSONObject json = new JSONObject(params);
      message = json.optString("message");
    } catch (JSONException e) {
      return;
    }

    if (StringUtils.isEmpty(message)) {
      return;
    }

    this.activity.runOnUiThread(new Runnable(){
    
    	public void run() {
    		SafeCalls.logMessage(message);
    	}
    });
  }

 
  /**
   * A non-empty "callback" is required before any file is read. Each name goes through
   * readScriptFile and is kept only when its content is non-empty, so ["a.js","../b.js"] with a.js
   * present replies {"a.js": "..."}.
   */
  @JavascriptInterface
  public void getFiles(String params)
  {
    try
    {
      JSONObject json = new JSONObject(params);
      JSONArray fileArray = json.optJSONArray("files");
      List<String> list = new ArrayList<String>();
      int i;
      if ((fileArray != null) && (fileArray.length() > 0))
      {
        for (i = 0; i < fileArray.length(); i++)
        {
          String fileName = fileArray.getString(i);
          list.add(fileName);
        }
      }

      String cb = json.optString("callback");
      if (StringUtils.isEmpty(cb))
    	  return;
      
      JSONObject result = new JSONObject();
      Iterator<String> iterator = list.iterator();
      while (iterator.hasNext())
      {
          String fileName = iterator.next();
          String content = readScriptFile(fileName);
          if (!StringUtils.isEmpty(content)) {
              result.put(fileName, content);
          }
      }

      Message message = buildMessage(3, new String[] { "result", "callback" }, new String[] { result.toString(), cb });
      this.handler.sendMessage(message);
    }
    catch (JSONException e)
    {
    }
  }

  /**
   * Canonical paths resolve ".." and symbolic links before the prefix test, so "sub/x.js" passes
   * while "../x.js" resolves beside the scripts directory and returns "". Read errors also give
   * "".
   */
  private String readScriptFile(String fileName) {
	  File file = getScriptFile(fileName);
	  String content;

	  try
	  {
		  // only files inside the scripts directory may be read
		  if (!file.getCanonicalPath().startsWith(getScriptDir().getCanonicalPath() + File.separator)) {
			  return "";
		  }
		  content = FileUtils.readFileText(file);
	  }
	  catch (IOException e)
	  {
		  content = "";
	  }

	  return content;
  }

  /**
   * fileName is joined to the scripts directory as a relative child; readScriptFile does the
   * containment check.
   */
  private File getScriptFile(String fileName) {
	  return new File(getScriptDir(), fileName);
  }

  /**
   * Creates the scripts directory under the app's files directory on first use, so later lookups
   * find it in place.
   */
  private File getScriptDir() {
	  File dir = new File(AppUtils.getAppContext().getFilesDir(), "scripts");
	  if (!dir.exists()) {
	      dir.mkdirs();
	  }
      return dir;
  }

  /**
   * Takes a pooled Message and fills a Bundle that pairs keys[i] with values[i]; for what 3,
   * dispatchMessage reads "result" and "callback" back out of it.
   */
  private Message buildMessage(int what, String[] keys, String[] values) {
      if (keys.length != values.length) {
    	  new IllegalArgumentException("keys length must be equal to values length");
      }
    
	  Message message = this.handler.obtainMessage();
	  message.what = what;
	
	  Bundle bundle = new Bundle();
	  for (int i = 0; i < keys.length; ++i) {
	      bundle.putString(keys[i], values[i]);
	  }
	  message.setData(bundle);
	
	  return message;
  }

  private static String toJsString(String value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length() + 2);
    sb.append('\'');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    sb.append('\'');
    return sb.toString();
  }

  /**
   * Pairs keys[i] with values[i]. A put that throws stops the loop, and the JSON built up to that
   * point is returned.
   */
  private JSONObject buildJson(String[] keys, Object[] values) {
    JSONObject json = new JSONObject();
    try {
      for (int i = 0; i < keys.length; ++i) {
        json.put(keys[i], values[i]);
      }
    } catch (Exception e) {
    }
    
    return json;
  }

  
  /**
   * The permission check and the listener call both run on the UI thread. A denied tag and a
   * missing titleBarListener produce the same error callback.
   */
  @JavascriptInterface
  public void showTitleBar(String cb)
  {
    this.webView.post(new Runnable()
    {
      public void run() {
    	  
    	if (checkPermission(webView.getUrl(), "showTitleBar") && titleBarListener != null) {
    		titleBarListener.showTitleBar2();
    	} else {
    		sendErrorCallback("没有权限", "showTitleBar", noPermissionScript);
    	}
      }
    });
  }

  @JavascriptInterface
  public void hideTitleBar(String cb)
  {
    this.webView.post(new Runnable()
    {
      public void run() {
    	  
    	if (checkPermission(webView.getUrl(), "hideTitleBar") && titleBarListener != null) {
    		titleBarListener.hideTitleBar2();
    	} else {
    		sendErrorCallback("没有权限", "hideTitleBar", noPermissionScript);
    	}
      }
    });
  }

  /**
   * Calls the listener on the bridge thread without any permission check.
   */
  @JavascriptInterface
  public void setTitle(String title)
  {
    if (this.titleBarListener != null)
      this.titleBarListener.setTitle2(title);
  }

  @JavascriptInterface
  public void goBack() {
    if (this.titleBarListener != null) {
      this.titleBarListener.goBack2();
    }
  }

  /**
   * Replaces any earlier listener; with none set, the title bar methods here do nothing except
   * send their error callbacks.
   */
  public void setTitleBarListener(TitleBarListener titlebarListener) {
    this.titleBarListener = titlebarListener;
  }

  /**
   * Both overloads go through postTitleBarUI; the form without an argument passes "".
   */
  @JavascriptInterface
  public void setTitleBarUI(String type)
  {
    postTitleBarUI(type);
  }

  @JavascriptInterface
  public void setTitleBarUI()
  {
    postTitleBarUI("");
  }

  /**
   * Denied calls return silently here, unlike showTitleBar and hideTitleBar, which report an
   * error.
   */
  private void postTitleBarUI(final String type) {
	  this.webView.post(new Runnable()
	  {
	    public void run()
	    {
	        if (!checkPermission(webView.getUrl(), "setTitleBarUI")) {
	        	return;
	        }
	    	
	        if (titleBarListener != null)
	          titleBarListener.updateTitleBarUI(type);
	      }
	});
  }

  /**
   * Turns on connectivity events from NetworkReceiver for the rest of the bridge's life.
   */
  @JavascriptInterface
  public void startNetWorkListening()
  {
    this.networkListening = true;
  }

  @JavascriptInterface
  public void clearHistory() {
    this.webView.clearHistory();
  }

  /**
   * Finishes the activity whenever the JSON parses; invalid JSON leaves it open.
   */
  @JavascriptInterface
  public void gotoRedirect(String params)
  {
    try
    {
      JSONObject json = new JSONObject(params);
      json.optString("title");
      String type = json.optString("type");
      json.optInt("param");
      json.optString("url");
      json.optInt("pass");
      "goto_alipay_binding".equalsIgnoreCase(type);
     
      this.activity.finish();
    }
    catch (JSONException e)
    {
    }
  }

 
  /**
   * After the permission check on the UI thread, replies with a fixed JSON array of method names.
   * An unparsable argument or an empty "callback" ends the call silently.
   */
  @JavascriptInterface
  public void getAPIList(final String params)
  {
    this.webView.post(new Runnable()
    {
      public void run()
      {
    	if (checkPermission(webView.getUrl(), "getAPIList")) {
          String cb = null;
          try {
        	  JSONObject json = new JSONObject(params);
        	  cb = json.optString("callback");
          } catch (JSONException e) {
        	  return;
          }
          
          if (StringUtils.isEmpty(cb)) {
            return;
          }
          
          JSONArray apiArray = new JSONArray();
          apiArray.put("readImages");
          apiArray.put("setUiBtn");
          apiArray.put("init");
          apiArray.put("callShare");
          apiArray.put("openExternalBrowser");
          apiArray.put("sendSMS");
          apiArray.put("showMessage");
          apiArray.put("getFiles");
          apiArray.put("apTradePay");
          apiArray.put("gotoRedirect");
          apiArray.put("gotoPage");
          apiArray.put("checkPassport");
          apiArray.put("momo_goto");
          apiArray.put("closeWindow");
          apiArray.put("openUrl");
          apiArray.put("doAlipay");
          apiArray.put("hideTitleBar");
          apiArray.put("showTitleBar");
          apiArray.put("setTitle");
          apiArray.put("initConfig");

          if (!StringUtils.isEmpty(cb)) {
            Message message = buildMessage(3, new String[] { "result", "callback" }, new String[] { apiArray.toString(), cb });
            handler.sendMessage(message);
          }

    	}
    	else {
    		sendErrorCallback("没有权限", "getAPIList", noPermissionScript);
    	}
      }
    });
  }

  /**
   * resultCode -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. On OK, request 123 compresses
   * the returned image into the cache, 127 compresses and reports the camera file, 125 forwards
   * the "callback" extra to window.decoration_preview_callback, and 115 answers uploadCallback. On
   * cancel, 128 reports a cancelled share to shareCallback and 127 reports status 1 to
   * imageCallback. authenticating is cleared after every result.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (resultCode == -1) {
      if (requestCode != 115) {
        switch (requestCode) {
	        case 123:
	        	// Only writes a compressed cache file; no reply goes to the page for this request.
	        	Uri imageUri = data.getData();
	        	if (imageUri != null) {
	        		this.compressImageToCache(imageUri);
	        	}
	        	break;
	        case 124:
	        	break;
	        case 127:
	        	if (this.cameraFile != null) {
	        		ArrayList<String> imageList = new ArrayList<String>();
	        		imageList.add(Uri.fromFile(this.cameraFile).toString());
	        		this.compressImages(imageList);
	        	}
	        	break;
	        case 125:
	        	if (data == null) {
	        		return;
	        	}
	        	
	        	String cb = null;
	        	try {
	        		cb = data.getStringExtra("callback");
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
		        	
	        	// Queued as what 2 so the URL loads on the handler's thread; the extra is quoted
	        	// with toJsString.
	        	if ((this.webView != null) && (!StringUtils.isEmpty(cb))) {
	        		final Message msg = this.handler.obtainMessage();
	        		msg.what = 2;
	        		msg.obj = "javascript:window.decoration_preview_callback(" + toJsString(cb) + ")";
	        		this.handler.sendMessage(msg);
	        	}
	        	break;
        }
      } else {
        // When the chooser result has no resolvable file path, the pending camera file is dropped
        // before the callback is answered.
        if (((data == null) || (data.getData() == null) || (StringUtils.isEmpty(UriPathResolver.getPath(this.activity, data.getData()))))
            && (this.cameraFile != null)) {
          this.cameraFile = null;
      	}

        // The ValueCallback is answered once and cleared, so a second result for the same request
        // finds it null.
        if (this.uploadCallback != null) {
          this.uploadCallback.onReceiveValue(data == null ? null : data.getData());
          this.uploadCallback = null;
        }
      }
    }
    else if (resultCode == 0)
      switch (requestCode) {
        case 128:
        	String app2 = "momo_group";
        	// Cancel reply such as {"app":"momo_group","status":"2","message":...}, with status
        	// passed as a string.
        	JSONObject json = buildJson(new String[] {"app", "status", "message"}, new String[]{app2, "2", "取消分享"});
        	handler.sendMessage(this.buildMessage(3, new String[]{"result", "callback"}, new String[]{json.toString(), shareCallback}));
        	break;
        case 127:
        	String images = "";
        	// A cancelled capture reports status 1 with an empty images string, while
        	// compressImages reports status 0 with an array.
        	JSONObject json2 = this.buildJson(new String[]{"status", "images"}, new Object[]{Integer.valueOf(1), images});
        	this.handler.sendMessage(this.buildMessage(3, new String[]{"result", "callback"}, new String[]{json2.toString(), this.imageCallback}));
        	break;
      }

    if (this.authenticating) {
      this.authenticating = false;
    }

    try {
    	 if (this.shareReady) {
    	 		return;
    	 }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * The camera path, id and type are saved only while a capture is pending, so a recreated
   * activity can still find the picture for request 127.
   */
  public void saveInstanceState(Bundle outState) {
    if (this.cameraFile != null) {
      outState.putString("cam", this.cameraFile.getPath());
      if (this.takeImageId != null) {
    	  outState.putString("takeimageid", this.takeImageId);
      }
      if (this.takeImageType != null) {
    	  outState.putString("takeimagetype", this.takeImageType);
      }
    }
  }

  /**
   * Each key is restored on its own; a missing key leaves the current field unchanged.
   */
  public void restoreInstanceState(Bundle savedState) {
    if (savedState.containsKey("cam")) {
      this.cameraFile = new File(savedState.getString("cam"));
    }
    if (savedState.containsKey("takeimageid")) {
      this.takeImageId = savedState.getString("takeimageid");
    }
    if (savedState.containsKey("takeimagetype"))
      this.takeImageType = savedState.getString("takeimagetype");
  }

  /**
   * Returns 1 for a non-empty argument and 0 otherwise.
   */
  @JavascriptInterface
  public int momo_goto(String uri)
  {
    if (!StringUtils.isEmpty(uri))
        return 1;
	return 0;
  }

  @JavascriptInterface
  public void closeWindow()
  {
    this.activity.finish();
  }

  /**
   * NEW_TASK starts the viewer outside this activity's task, and the application id extra tags the
   * request with this app's package name.
   */
  @JavascriptInterface
  public void openUrl(String url)
  {	    
	final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.putExtra("com.android.browser.application_id", this.activity.getPackageName());
    this.activity.startActivity(intent);
  }

  /**
   * Loads the image scaled to fit 720x720, writes it as a JPEG at quality 85 to a time-named
   * ".jpg_" file in the cache, and recycles the bitmap; failures log a message. Any pending camera
   * file is deleted afterwards, whether or not compression worked.
   */
  private void compressImageToCache(Uri uri) {
	try 
	{
	  Bitmap bitmap = ImageUtils2.loadBitmap(uri, this.activity, 720, 720);
	  if (bitmap != null) 
	  {
	      File cacheFile = new File(this.activity.getCacheDir(), System.currentTimeMillis() + ".jpg_");
	      FileOutputStream outputStream = new FileOutputStream(cacheFile);
	      try {
	          bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
	      } finally {
	          outputStream.close();
	      }
	      bitmap.recycle();
	  }
	  else {
		  SafeCalls.logMessage("图片压缩失败");
	  }
	} 
	catch (Exception e)
	{
		SafeCalls.logMessage("图片生成失败");
	}
	
	if (this.cameraFile != null) {
	  if (this.cameraFile.exists()) {
	      this.cameraFile.delete();
	  }
	  this.cameraFile = null;
	}
  }

  /**
   * Each URI is scaled to fit maxWidth x maxHeight and written to the cache as a JPEG at quality
   * 85. Its entry gets "path" only on success, so the reply keeps one object per input; two inputs
   * where the second fails give [{"path":"..."},{}]. The reply {"status":0,"images":[...]} goes to
   * imageCallback.
   */
  private void compressImages(ArrayList<String> imageList) {
	this.handler.sendEmptyMessage(5);
	JSONArray images = new JSONArray();
	
	for (int i = 0; i < imageList.size(); ++i) {
		JSONObject image = new JSONObject();
	  Uri file = Uri.parse((String) imageList.get(i));
	  
	  try
	  {
	      Bitmap bitmap = ImageUtils2.loadBitmap(file, this.activity, this.maxWidth, this.maxHeight);
	      if (bitmap != null) {
	          File cacheFile = new File(this.activity.getCacheDir(), System.currentTimeMillis() + ".jpg_");
	          FileOutputStream outputStream = new FileOutputStream(cacheFile);
	          try {
	              bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
	          } finally {
	              outputStream.close();
	          }
	          bitmap.recycle();
	          image.put("path", cacheFile.getAbsolutePath());
	      }
	      else {
	    	  SafeCalls.logMessage("图片压缩失败");
	      }
	  }
	  catch (Exception e)
	  {
		  SafeCalls.logMessage("图片生成失败");
	  }

      // The camera file is deleted and cleared during the first pass, so later passes skip this
      // block.
      if (cameraFile != null) {
         if (cameraFile.exists()) {
             cameraFile.delete();
         }
         cameraFile = null;
     	}

		images.put(image);
	}

	
	this.handler.sendEmptyMessage(6);
	JSONObject json2 = this.buildJson(new String[]{"status", "images"}, new Object[]{Integer.valueOf(0), images});
	this.handler.sendMessage(this.buildMessage(3, new String[]{"result", "callback"}, new String[]{json2.toString(), this.imageCallback}));
  }

  

  public void notifyPaused() {
	  this.fireBridgeEvent("pause");
  }

  /**
   * Builds a call such as javascript:mm&&mm.fireDocumentEvent('bridgeEvent','pause','','<escaped
   * url>'). It reads webView.getUrl() on the calling thread, so notifyPaused and notifyResumed are
   * called on the UI thread.
   */
  private void fireBridgeEvent(String event) {
	  
	  Message message = this.handler.obtainMessage();
	  message.what = 2;
	  message.obj = ("javascript:" + this.eventDispatchFunction + "('bridgeEvent'," + toJsString(event) + ",''," + toJsString(this.webView.getUrl()) + ")");
	  this.handler.sendMessage(message);
  }

  /**
   * Returns 1 when the JSON has a non-empty "param", and 0 when it is missing or empty or the JSON
   * is invalid.
   */
  @JavascriptInterface
  public int directGoto(final String param)
  {
    try {
      if (!StringUtils.isEmpty(new JSONObject(param).optString("param"))) {
        return 1;
      }
    } catch (JSONException e) {
    }
    return 0;
  }

  /**
   * Sets resumed before queuing the event; resetResumed clears it again.
   */
  public void notifyResumed() {
	  this.resumed = true;
	  this.fireBridgeEvent("resume");
  }

  /**
   * Only the first call acts: it unregisters the receiver and drops both references, so later
   * calls find them null. Methods that use activity need it, so the bridge is released only once
   * the page is done.
   */
  public void release() {
	  if (this.activity != null && this.receiver != null) {
	    this.activity.unregisterReceiver(this.receiver);
	    this.receiver = null;
	    this.activity = null;
	  }
  }


  /**
   * Replies with the layout fields under snake_case keys; invalid JSON or an empty callback sends
   * nothing.
   */
  @JavascriptInterface
  public void dressProfile(String params)
  {
    String cb = null;
    try
    {
      JSONObject json = new JSONObject(params);
      cb = json.optString("callback");
    }
    catch (JSONException e)
    {
    }

    if (StringUtils.isEmpty(cb)) {
      return;
    }

    JSONObject profile = new JSONObject();
    try {
      profile.put("baseline", this.baseline);
      profile.put("height", this.height);
      profile.put("width", this.width);
      profile.put("hidden_top", this.hiddenTop);
      profile.put("hidden_bottom", this.hiddenBottom);
      profile.put("dip", this.dip);
      profile.put("avatar_height", this.avatarHeight);
      profile.put("avatar_width", this.avatarWidth);
      profile.put("avatar_padding", this.avatarPadding);
      profile.put("avatar_margin", this.avatarMargin);
      profile.put("avatar_row", this.avatarRow);
      Message message = buildMessage(3, new String[] { "result", "callback" }, new String[] { profile.toString(), cb });
      this.handler.sendMessage(message);
    }
    catch (JSONException e)
    {
    }
  }

  /**
   * Calls the listener on the bridge thread, not the UI thread.
   */
  @JavascriptInterface
  public void onPageReady(String params) {
      if (imageDataUploadListener != null) {
    	  imageDataUploadListener.onReady();
      }
  }
 
  
  /**
   * Width and height come from the WebView itself, while device sizes and density come from
   * AppUtils. Any orientation other than portrait, including undefined, is reported as
   * "landscape".
   */
  @JavascriptInterface
  public void getScreenInfo(String params) {
    try {
      String cb = new JSONObject(params).optString("callback");
      DisplayMetrics dm = AppUtils.getDisplayMetrics();
      JSONObject json = new JSONObject();
      json.put("deviceWidth", dm.widthPixels);
      json.put("deviceHeight", dm.heightPixels);
      json.put("width", this.webView.getWidth());
      json.put("height", this.webView.getHeight());
      json.put("orientation", this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
      json.put("density", dm.density);

      Message msg = buildMessage(3, new String[] { "result", "callback" }, new String[] { json.toString(), cb });
      handler.sendMessage(msg);
    }
    catch (JSONException e) {
    }
  }

  public void setOnImageDataUploadListener(ImageDataUploadListener onimagedatauploadlistener)
  {
    imageDataUploadListener = onimagedatauploadlistener;
  }

  // Allowed when the method is whitelisted, the page host is trusted, or all domains are allowed.
  public boolean checkPermission(String url, String tag) {
	// A null or malformed URL leaves host empty, which matches no suffix, so only allowedMethods
	// or allowAllDomains can grant the tag in that case.
	String host = "";
	  
  	try {
  		host = new URL(url).getHost();
  	} catch (Exception e) {
  	}
  	
  	// The suffix tests include the leading dot, so subdomains match but a bare domain does not,
  	// except the one bare host tested with equals.
  	return this.allowedMethods.contains(tag) || host.endsWith(".talvetra.com") || host.endsWith(".wemomo.com") || this.allowAllDomains
  			|| host.equals("xiami.com") || host.endsWith(".xiami.com");
  }

  
  @JavascriptInterface
  public void onBridgeReady(String params)
  {
  }

  @JavascriptInterface
  public void appendFeedBack(String params)
  {
  }

  @JavascriptInterface
  public void closeWindowWithResult(String params)
  {
  }

  /**
   * Sets authenticating before parsing, so the flag is raised even when the JSON is invalid;
   * handleActivityResult lowers it again.
   */
  @JavascriptInterface
  public void doAuthenticate(String params)
  {
    this.authenticating = true;
    try
    {
      JSONObject json = new JSONObject(params);
      json.optString("appId");
      json.optString("scene");
      json.optString("params");
      json.optString("sign");
    }
    catch (JSONException e) 
    {
        e.printStackTrace();
    }
  }

  /**
   * Implemented by the host to carry out native title bar changes requested by the page.
   */
  public static abstract interface TitleBarListener
  {
    public abstract void updateTitleBarUI(String uiBtnStatus);

    public abstract void setTitle2(String title);

    public abstract void goBack2();

    public abstract void showTitleBar2();

    public abstract void hideTitleBar2();
  }

  /**
   * Implemented by the host. init calls onEnableConfig and then onShareConfig on the UI thread,
   * while setUiBtn calls onTitleBarConfig on the bridge thread.
   */
  public static abstract interface PageListener
  {
    public abstract void onEnableConfig(boolean goBack, boolean showShare, boolean showRefresh, boolean showScrollbar, TitleBarConfig config);
    
    public abstract void onShareConfig(ShareInfo shareInfo, List<String> apps, Map<String, ShareInfo> configs);

    public abstract void onTitleBarConfig(TitleBarConfig config);
  }

  public static abstract interface ImageDataUploadListener
  {
    public abstract void onReady();
  }

  /**
   * visible defaults to false; only init's branch without "ui_btn" sets it to true.
   */
  public static class TitleBarConfig
  {
    public String title;
    public boolean visible = false;
    public boolean dropdown;
    public List<ButtonConfig> buttons = new ArrayList<ButtonConfig>();
  }
  
  public static class ButtonConfig
  {
	public String icon;
    public String text;
    public int action;
    public String param;
  }

  /**
   * level holds level divided by scale from the last battery broadcast, and -1 until one arrives.
   */
  private class BatteryState
  {
    float level = -1.0F;
    boolean plugged = false;
    
    private BatteryState() {}
  }

  /**
   * Registered without a Handler, so onReceive runs on the main thread; it turns each action from
   * buildReceiverFilter into a page event or a battery update.
   */
  private class NetworkReceiver extends BroadcastReceiver
  {
    private NetworkReceiver()
    {
    }

    @Override
	public void onReceive(Context context, Intent intent) {
    	if (webView == null) {
    		return;
    	}
    
      try
      {
        String type;
        String name;
        String data;
        String origin;
        Message message;
        // The four string extras become the arguments of eventDispatchFunction; a missing extra is
        // quoted as 'null' by toJsString.
        if (downloadEventAction.equals(intent.getAction())) {
          type = intent.getStringExtra("type");
          name = intent.getStringExtra("name");
          data = intent.getStringExtra("data");
          origin = intent.getStringExtra("origin");
          message = handler.obtainMessage();
          message.what = 2;
          message.obj = ("javascript:" + eventDispatchFunction + "(" + toJsString(type) + "," + toJsString(name) + "," + toJsString(data) + "," + toJsString(origin) + ")");
          handler.sendMessage(message);
        }
        else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
          // Sends javascript:mm&&mm.fireDocumentEvent('bridgeEvent','netChange','<escaped
          // {"network_type":...}>','origin'), using "none" when AppUtils.getDeviceId() is empty.
          if (networkListening) {
            message = new Message();
            message.what = 2;
            message.obj = ("javascript:" + eventDispatchFunction + "('bridgeEvent','netChange'," + toJsString(buildJson(new String[] { "network_type" }, new Object[] { TextUtils.isEmpty(AppUtils.getDeviceId()) ? "none" : AppUtils.getDeviceId() }).toString()) + ",'origin')"); handler.sendMessage(message);
          }
        } else {
          // Any other action is handled as a battery broadcast.
          if (batteryState == null) return;
          int progress = intent.getIntExtra("level", -1);
          int max = intent.getIntExtra("scale", -1);
          // Floating-point division, so level 45 of scale 100 gives 0.45. Status 2 is
          // BatteryManager.BATTERY_STATUS_CHARGING, and any other status clears plugged.
          float level = (float)(1.0D * progress) / max;
          batteryState.level = level;
          if (intent.getIntExtra("status", -1) == 2)
            batteryState.plugged = true;
          else
        	  batteryState.plugged = false;
        }
      } catch (Exception e) {
    	  e.printStackTrace();
     }
    }
  }

  /**
   * Holds the bridge weakly so queued messages do not keep it reachable; a message that arrives
   * after the bridge is collected is dropped.
   */
  private static class MessageHandler extends Handler
  {
    WeakReference<WebViewJsBridge> owner = null;

    public MessageHandler(WebViewJsBridge obj)
    {
      this.owner = new WeakReference<WebViewJsBridge>(obj);
    }

    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      WebViewJsBridge bridge = (WebViewJsBridge)this.owner.get();
      if (bridge == null) {
        return;
      }
      bridge.dispatchMessage(msg);
    }
  }

  private class Placeholder
  {
    private Placeholder()
    {
    }
  }

  /**
   * Turns a picked URI into a file system path, or null when none can be derived.
   */
  public static class UriPathResolver
  {
    @TargetApi(19)
    public static String getPath(Context context, Uri uri)
    {
      String selection = null;
      String[] selectionArgs = null;
      int sdkVersion = Build.VERSION.SDK_INT;
      boolean isLargeThanKitkat = sdkVersion >= 19;
      if ((isLargeThanKitkat) && (DocumentsContract.isDocumentUri(context, uri)))
      {
        if (isExternalStorageDocument(uri))
        {
          String id = DocumentsContract.getDocumentId(uri);

          String[] split = id.split(":");

          String type = split[0];

          if ("primary".equalsIgnoreCase(type)) {
            return Environment.getExternalStorageDirectory() + "/" + split[1];
          }
        }
        else if (isDownloadsDocument(uri))
        {
          String id = DocumentsContract.getDocumentId(uri);

          Uri contentUri;
          try {
            contentUri = ContentUris.withAppendedId(
              Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
          } catch (NumberFormatException e) {
            return null;
          }

          return getDataColumn(context, contentUri, null, null);
        }
        else if (isMediaDocument(uri))
        {
          String id = DocumentsContract.getDocumentId(uri);

          String[] split = id.split(":");

          String type = split[0];

          Uri contentUri = null;
          if ("image".equals(type))
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          else if ("video".equals(type))
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          else if ("audio".equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          }

          selection = "_id=?";
          selectionArgs = new String[] { split[1] };

          return getDataColumn(context, contentUri, "_id=?", selectionArgs);
        }
      }
      else {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
          return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme()))
          return uri.getPath();
      }
      return null;
    }

    /**
     * Queries only the _data column and returns it from the first row, or null when the cursor is
     * null or empty; the cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
      Cursor cursor = null;
      String column = "_data";
      String[] projection = { column };
      try
      {
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
          int column_index = cursor.getColumnIndexOrThrow(column);
          return cursor.getString(column_index);
        }
      } finally {
        if (cursor != null)
          cursor.close();
      }
      return null;
    }

    /**
     * Authority tests for the external storage, downloads and media document providers, which
     * getPath uses to pick its branch.
     */
    public static boolean isExternalStorageDocument(Uri uri)
    {
      return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri)
    {
      return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri)
    {
      return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
  }
}
