/*
 * Runs the app's main screen: a WebView showing pages under baseAppGlobal.appurl, a custom title
 * bar and a five-tab bottom bar. onCreate builds the title bar, the WebView clients and the
 * "contact" JavaScript bridge, calls initViews, then opens the tab or page named in the launching
 * intent through setChioceButtomItem. Pages drive native actions through Contact, and their
 * backUrl and titleStr decide whether the left title button and the hardware back key close the
 * activity or load siterooturl + backUrl. Login state lives in the baseAppGlobal application
 * object, and login_Activity results return through onActivityResult, which posts to
 * QuickLogin.aspx.
 */
package com.cyrivio.sample_circlemenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.AesUtils;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.baseCustomTitle;
import com.cyrivio.base.baseToastHelper;
import com.cyrivio.base.login_Activity;
import com.cyrivio.base.updatepwd_Activity;
import com.cyrivio.unionpay.JARActivity;
import com.cyrivio.update.GetVersionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Implements OnClickListener so the five bottom tab layouts share the one onClick switch, keyed by
 * view id.
 */
public class indexMaster_Activity extends Activity implements OnClickListener  {
	private static final String TAG = startFlash_Activity.class.getSimpleName();
	private WebView webview;
	
	// 自定义标题TITLE
	private ImageView titleLeftImg, titleRightImg,titleCenterImg;
	private TextView  titleCenterTxt;

	//选项卡
	private RelativeLayout waterused_layout,area_layout,stop_layout,knowel_layout,settings_layout;//声明布局文件中表格
	private ImageView waterused_image,area_image,knowel_image,stop_image,settings_image;//声明每个表格中的图片
	private TextView waterused_text,area_text,stop_text,knowel_text,settings_text;//声明每个表格中的正文
	// 定义底部图标的颜色和文字颜色
	
	private int whirt=0xffffffff;
	/**
	 * ARGB ints: every tab background is whirt in both states, so only gray (unselected) versus
	 * blue (selected) text and the icon show the selection.
	 */
	private int gray=0xff7597b3;
	private int blue=0xff0ab2fb;
	
	/**
	 * Used as a String.format template: %1$s is an image file name under android_asset/images and
	 * %2$s is the URL the refresh link reloads.
	 */
	private String errorHtml = "";
	private String mustUpdateHtml = "";
	
	private ProgressDialog progressDialog = null;

	/**
	 * Copied from baseAppGlobal.appurl in onCreate; page names such as IndexHome.aspx are appended
	 * to it directly, with no separator added.
	 */
	private String siterooturl = "";
	
	/**
	 * Path relative to siterooturl, set by the page through JSRefreshTitle; empty means a tab's
	 * root page, where the left button shows home and back finishes the activity.
	 * setChioceButtomItem resets it and titleStr to empty.
	 */
	private String backUrl = "";
	private String titleStr = "";
	/**
	 * Clears WebView cache and cookies only when baseAppGlobal.isMustClearCacheAndCookie is set,
	 * then resets the flag so the clear happens once per request.
	 */
	protected void onStart()
	{	
		super.onStart();
		WebView pageWebview=(WebView)this.findViewById(R.id.indexmaster_webview);
		if (pageWebview != null)
		{
			if (baseAppGlobal.isMustClearCacheAndCookie == true)
			{
				baseAppGlobal.clearCache(pageWebview);
				baseAppGlobal.clearCookies(this);
				baseAppGlobal.isMustClearCacheAndCookie = false;
			}
		}
	}
	
	private final class Contact {
	    @JavascriptInterface
	    public void call(String phone) {
	        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
	        // place the call.
	        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
	        startActivity(callIntent);
	    }
		
	    @JavascriptInterface
	    public void edtiPwd() {
	    	Intent mIntent = new Intent();  
			mIntent.setClass(indexMaster_Activity.this, updatepwd_Activity.class);  
			startActivity(mIntent); 
	    }
	    
	    @JavascriptInterface
	    public void showcontacts() {

	        // 测试数据；
	        String json = "[{\"name\":\"demo\", \"amount\":\"9999999\", \"phone\":\"00000000000\"}]";

	        // Android调用js方法(); 在主线程中调用
	        mHandler.post(new Runnable() {
	            public void run() {
	                // The JSON goes inside single quotes in the javascript: URL, so it must
	                // contain no single quote; loadUrl has to run on the UI thread, hence the
	                // post.
	                webview.loadUrl("javascript:show('" + json + "')");
	            }
	        });
	    }
	    
	    @JavascriptInterface
	    public void JSUpdateVApp() {
	    	// 手动检测更新
			GetVersionManager update = new GetVersionManager(indexMaster_Activity.this);
			// Passes true for a check the page asked for; runUpdate passes false.
			update.checkVersionEx(true);
	    }
	    
	    @JavascriptInterface
	    public void JSSetNet(){
	    	// Target of the error page's "javascript:contact.JSSetNet()" link; opens the system
	    	// wireless settings.
	    	startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	    }
	    
	    @JavascriptInterface
	    public void JsUnionPay(String appid,String meterno,String phone){
	    	// The three strings reach JARActivity unchanged under the extras keys appid, meterno
	    	// and phone.
	    	Intent mIntent = new Intent();  
			mIntent.setClass(indexMaster_Activity.this, JARActivity.class);  
			mIntent.putExtra("appid",appid);
			mIntent.putExtra("meterno",meterno);
			mIntent.putExtra("phone",phone);
			startActivity(mIntent);
	    }
	    
	    
	    @JavascriptInterface
	    public void JSRefreshTitle(String titleStr1,String backUrl1){
	    	// Written on the script thread, read on the UI thread by refreshTitle; the title views
	    	// may only be touched on the UI thread, so the refresh is posted.
	    	titleStr=titleStr1;
			backUrl=backUrl1;
			// 在主线程中刷新标题
			mHandler.post(new Runnable() {
			    public void run() {
			    	refreshTitle();
			    }
			 });
	    }
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; setFeatureInt after setContentView then installs the
		// basecustomtitle layout whose views initViews looks up.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Inline template with the %1$s and %2$s placeholders; replaced at the end of onCreate by
		// the raw resource noneterrorhtml.
		errorHtml = ""
				+ "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\" initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"><meta name=\"format-detection\" content=\"telephone=no\"><style>"
				+ ".kechen {padding: 0px;list-style-type: none;}"
				+ ".kechen ul {padding: 0px;margin: 0px;}"
				+ ".kechen li {margin: 0px;padding: 0px;list-style-type: none;}"
				+ ".kechen img {padding: 0px;}"
				+ ".button {padding-bottom :15px;padding-top :15px;display: inline-block;position: relative;margin: 10px;padding: 0 20px;text-align: center;text-decoration: none;color: #515151;font-size: 1.5em;background: #d3d3d3;}"
				+ "</style></head>"
				+ "<body style=\"text-align: center\">"
				+ "<div class='kechen'>"
				+ "<ul>"
				+"<li style=\"list-style-type: none;\"><img style='width:100px;height:100px' src=\"file:///android_asset/images/%1$s\" /></li>"
				+ "<li style=\"list-style-type: none; margin-top: 30px\"><a id=\"save_addr\" style=\"color: gray; font-size: 1.7em\">网络连接失败</a></li>"
				+ "<li style=\"list-style-type: none; margin-top: 30px\"><a href=\"javascript:contact.JSSetNet();\" class=\"button green\">网络设置</a></li>"
				+ "<li style=\"list-style-type: none; margin-top: 30px\"><a href=\"%2$s\" class=\"button green\">刷新网络</a></li>"
				+ "</ul>"
				+ "</div></body></html>";
		
		mustUpdateHtml = ""
				+ "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\" initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"><meta name=\"format-detection\" content=\"telephone=no\"><style>"
				+ ".kechen {padding: 0px;list-style-type: none;}"
				+ ".kechen ul {padding: 0px;margin: 0px;}"
				+ ".kechen li {margin: 0px;padding: 0px;list-style-type: none;}"
				+ ".kechen img {padding: 0px;}"
				+ ".button {padding-bottom :15px;padding-top :15px;display: inline-block;position: relative;margin: 10px;padding: 0 20px;text-align: center;text-decoration: none;color: #515151;font-size: 1.5em;background: #d3d3d3;}"
				+ "</style></head>"
				+ "<body style=\"text-align: center\">"
				+ "<div class='kechen'>"
				+ "<ul>"
				+"<li style=\"list-style-type: none;\"><img style='width:100px;height:100px' src=\"file:///android_asset/images/%1$s\" /></li>"
				+ "<li style=\"list-style-type: none; margin-top: 30px\"><a id=\"save_addr\" style=\"color: gray; font-size: 1.7em\">请先升级系统再使用</a></li>"
				+ "<li style=\"list-style-type: none; margin-top: 30px\"></li>"
				+ "<li style=\"list-style-type: none; margin-top: 30px\"></li>"
				+ "</ul>"
				+ "</div></body></html>";
		
		this.setContentView(R.layout.activity_indexmaster);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.basecustomtitle);
		// The cast succeeds only if the manifest declares baseAppGlobal as the application class.
		final baseAppGlobal mywehieapp = (baseAppGlobal)  getApplicationContext();
		 
		siterooturl = baseAppGlobal.appurl;
		// 初始化标题栏
		int imgloginstate;
		if (mywehieapp.getIsLogin() == true)
		{
			imgloginstate=R.drawable.logoff;
		} else {
			imgloginstate=R.drawable.imglogin;
		}
		new baseCustomTitle(this)
		.setRightImage(imgloginstate)
		.setCenterImage(R.drawable.logotitle)
		.setLeftImage(R.drawable.home)
		.setRightImage(imgloginstate)
		.setRightImageVisibility(View.VISIBLE)
		.setLeftImageVisibility(View.VISIBLE)
		.setRightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logging out clears the flag and the stored password, then finishes the activity
				// without loading another page.
				if (mywehieapp.getIsLogin() == true)
				{
					// 退出时设置应用
					mywehieapp.setIsLogin(false);
					baseAppGlobal.loginPassword = "";
					indexMaster_Activity.this.finish();
				} else {
					// 当前弹出登录窗口
					 Intent mIntent = new Intent();  
					mIntent.setClass(indexMaster_Activity.this, login_Activity.class);  
					// Request code 100; onActivityResult does not check it.
					startActivityForResult(mIntent, 100);  
				}
			}
		})
		.setLeftOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 后退网页或主页
				if (backUrl.equals(""))
				{
					indexMaster_Activity.this.finish();
				} else {
					webview.loadUrl(siterooturl + backUrl);
				}
			}
		});
		
		webview = (WebView) findViewById(R.id.indexmaster_webview);
		// LOAD_NO_CACHE makes every page come from the network, so server-side login state is
		// always current.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient(){
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Log.i(TAG, "-MyWebViewClient->onPageStarted()--");
				// Case-insensitive match on siterooturl + "login.aspx" opens the native login
				// screen instead; no progress dialog is shown for that page.
				if (url.toLowerCase().contains(siterooturl.toLowerCase() + "login.aspx"))
				{
					// 当前弹出登录窗口
					 Intent mIntent = new Intent();  
					mIntent.setClass(indexMaster_Activity.this, login_Activity.class);  
					startActivityForResult(mIntent, 100);  
				} else {
					// 开始时显示遮罩
					if (progressDialog == null) {
		                progressDialog = new ProgressDialog(indexMaster_Activity.this);
		            }
					progressDialog.setMessage("数据加载中，请稍后。。。");
					progressDialog.show();
					webview.setEnabled(false);
					super.onPageStarted(view, url, favicon);
				}
			}
			public void onPageFinished(WebView view, String url)
			{
				Log.i(TAG, "-MyWebViewClient->onPageFinished()--");
				// 装载完成后取消遮罩
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog=null;
					webview.setEnabled(true);
	            }
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
			}

			@Override  
			public void onReceivedError(WebView view, int errorCode, String description,  
					String failingUrl) {  
				super.onReceivedError(view, errorCode, description, failingUrl);  
				Log.i(TAG, "-MyWebViewClient->onReceivedError()--\n errorCode="+errorCode+" \ndescription="+description+" \nfailingUrl="+failingUrl);
				
				// Fills the template with "wifi_full.png" and failingUrl so "刷新网络" reloads the
				// page that failed. "[percent]" becomes "%" only after formatting, because a bare
				// % in the template would be read by String.format as a format specifier.
				view.loadDataWithBaseURL("", String.format(errorHtml,"wifi_full.png",failingUrl).replace("[percent]", "%"),
                        "text/html", "UTF-8", null);
			}
			
		});
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
		});
		webview.getSettings().setJavaScriptEnabled(true);
		// Registered as "contact" to match links such as javascript:contact.JSSetNet() in the
		// error page.
		webview.addJavascriptInterface(new Contact(), "contact");
		// Returning true consumes long presses, suppressing the WebView's own long-press handling
		// such as text selection.
		webview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        
		initViews();
		
		// 接收外部通知过来的信息
		try
		{
			// With no extras, bundle is null and the exception is swallowed, so no page loads. A
			// missing "url" leaves pageurl null, which throws at equals inside setChioceButtomItem
			// after the tab is styled but before any load.
			Bundle bundle = this.getIntent().getExtras();
			String purl = bundle.getString("url");
			int pid = bundle.getInt("pageindex");

			setChioceButtomItem(pid,purl);
		}catch(Exception e)
		{
		
		}
		// Load errors arrive in callbacks after onCreate returns, so onReceivedError formats this
		// raw-resource text, not the inline template.
		errorHtml = this.GetTextString(R.raw.noneterrorhtml);
		
	}
	
	/**
	 * Reads the raw resource as UTF-8. readLine drops line terminators, so lines are joined with
	 * no newline between them. On IOException the trace is printed and whatever was read so far is
	 * returned.
	 */
	public String GetTextString(int id)
    {
        InputStream is = this.getResources().openRawResource(id);
        InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        BufferedReader br = new BufferedReader(reader);
        StringBuffer sb = new StringBuffer("");
        String str = "";
        try {
            while ((str = br.readLine()) != null)
                sb.append(str);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
	
	protected void runUpdate() {
        // 检测更新
		GetVersionManager update = new GetVersionManager(this);
		// Automatic check, passing false where JSUpdateVApp passes true.
		update.checkVersionEx(false);
    }
	
	 public  int getResource(String imageName) {  
	        Context ctx = getBaseContext();  
	        // getIdentifier returns 0 when the package has no drawable of that name.
	        int resId =getResources().getIdentifier(imageName, "drawable",  
	                ctx.getPackageName());  
	        return resId;  
	    }  

	
	// 初始化选项卡
	public void initViews(){
		 //自定义标题按钮
	     titleCenterImg = (ImageView) findViewById(R.id.iv_base_customtitlecenterimg);
	     // These title views come from the layout installed by setFeatureInt in onCreate, so
	     // initViews must run after it; refreshTitle and refreshTitleRightButton use these fields.
	     titleCenterTxt = (TextView) findViewById(R.id.tv_base_customtitlecentertxt);
	     titleLeftImg = (ImageView) findViewById(R.id.iv_base_customtitleleft);
	     titleRightImg = (ImageView) findViewById(R.id.iv_base_customtitleright);

		 //获取图片资源
	     waterused_image = (ImageView) findViewById(R.id.indexmaster_waterused_image);
		 area_image = (ImageView) findViewById(R.id.indexmaster_area_image);
		 settings_image = (ImageView) findViewById(R.id.indexmaster_setting_image);
		 stop_image = (ImageView) findViewById(R.id.indexmaster_stop_image);
		 knowel_image = (ImageView) findViewById(R.id.indexmaster_knowel_image);
		 
		 //获取文本资源
		 waterused_text=(TextView) findViewById(R.id.indexmaster_waterused_text);
	 	 area_text = (TextView) findViewById(R.id.indexmaster_area_text);
	     settings_text = (TextView) findViewById(R.id.indexmaster_setting_text);
	     stop_text = (TextView) findViewById(R.id.indexmaster_stop_text);
	     knowel_text = (TextView) findViewById(R.id.indexmaster_knowel_text);
	     
	     //获取布局资源
	     waterused_layout = (RelativeLayout) findViewById(R.id.indexmaster_waterused_layout);
	     area_layout = (RelativeLayout) findViewById(R.id.indexmaster_area_layout);
	     settings_layout =  (RelativeLayout) findViewById(R.id.indexmaster_setting_layout);
	     stop_layout =  (RelativeLayout) findViewById(R.id.indexmaster_stop_layout);
	     knowel_layout=  (RelativeLayout) findViewById(R.id.indexmaster_knowel_layout);
	     
	     //设置监听器，一旦用户选择了某个表格就会调用onClick()方法
	     //注意监听器要与表格进行绑定
	     waterused_layout.setOnClickListener(this);
	     // All five layouts share this activity's onClick, which maps each id to a tab index.
	     stop_layout.setOnClickListener(this);
	     settings_layout.setOnClickListener(this);
	     area_layout.setOnClickListener(this);
	     knowel_layout.setOnClickListener(this);
	}
	
	public void setChioceButtomItem(int index,String pageurl)
	{
		// Clear first, then highlight: clearChioceButtomItemStyle resets all five tabs to normal,
		// so calling it second would wipe the highlight.
		clearChioceButtomItemStyle();
		SetChioceButtomItemStyle(index);
		String myurl = "";
		// A new tab starts at its root state, so the title shows the home icon and logo until the
		// page calls JSRefreshTitle.
		backUrl = "";
		titleStr = "";
		refreshTitle();
		// Indexes 0 to 4 choose the tab's page. Any other index leaves myurl empty unless pageurl
		// is given.
		switch (index) {
			case 0:
				// 代表是首页
				myurl = siterooturl + "IndexHome.aspx";
				break;
			case 1:
				 myurl = siterooturl + "ServiceAddress.aspx";
				break;
			case 2:
				 myurl = siterooturl + "Water_StopList.aspx";
				break;
			case 3:
				myurl = siterooturl + "Knowel.aspx";
				break;
			case 4:
				 myurl = siterooturl + "Settings.aspx";
				break;
			default:
				break;
		}
		// A non-empty pageurl overrides the tab's page while keeping that tab highlighted: index 1
		// with pageurl "X.aspx" highlights tab 1 but loads siterooturl + "X.aspx".
		if (! pageurl.equals("") ){
			myurl = siterooturl + pageurl;
		}

		// IsLogin为真且允许隐藏登录时，则传递POST直接登录
		final baseAppGlobal mywehieapp = (baseAppGlobal)  getApplicationContext();
		// The hidden login runs only when both flags are set, and isCanHideLogin is cleared
		// afterwards, so later tab switches use a plain GET. The payload "user=…&pwd=…&url=target"
		// is encrypted by AesUtils with baseAppGlobal.Password and sent as the form body
		// "data=<result>".
		if (mywehieapp.getIsLogin() == true && (baseAppGlobal.isCanHideLogin == true))
		{
			// post方式请求
			String postData = "user="+ baseAppGlobal.loginUserName +"&pwd="+baseAppGlobal.loginPassword +"&url="+ myurl;
			
			String postDataEn = AesUtils.encrypt(postData,baseAppGlobal.Password);
			webview.postUrl(baseAppGlobal.appurl + "QuickLogin.aspx",("data=" + postDataEn).getBytes());
			baseAppGlobal.isCanHideLogin = false;
		} else {
			// get方式请求
			webview.loadUrl(myurl);
		}
		

	}
	
	public void refreshTitleRightButton()
	{
		final baseAppGlobal mywehieapp = (baseAppGlobal)  getApplicationContext();
		// Same icon choice as in onCreate, read from the global login flag at the moment of the
		// call.
		if (mywehieapp.getIsLogin() == true)
		{
			titleRightImg.setImageResource(R.drawable.logoff);
		} else {
			titleRightImg.setImageResource(R.drawable.imglogin);
		}
	}
	public void refreshTitle()
	{
		// Left icon: home when backUrl is empty, back otherwise.
		if (backUrl.equals(""))
		{
			titleLeftImg.setImageResource(R.drawable.home);
		} else {
			titleLeftImg.setImageResource(R.drawable.back);
		}
		
		// The page title replaces the logo only when both strings are set: backUrl "" with
		// titleStr "Bills" still shows the logo.
		if (backUrl.equals("") || titleStr.equals(""))
		{
			titleCenterTxt.setVisibility(View.GONE);
			titleCenterImg.setVisibility(View.VISIBLE);
			titleCenterTxt.setText("");
		} else {
			titleCenterTxt.setVisibility(View.VISIBLE);
			titleCenterImg.setVisibility(View.GONE);
			titleCenterTxt.setText(titleStr);
		}
		
		refreshTitleRightButton();
	}

	// 改变图标及文字颜色
	public void onClick(View v) {
		// Tab index order: waterused 0, area 1, stop 2, knowel 3, setting 4, matching
		// SetChioceButtomItemStyle. An empty pageurl loads each tab's default page.
		switch(v.getId()){
		case R.id.indexmaster_waterused_layout:
			setChioceButtomItem(0,"");
			break;
		case R.id.indexmaster_area_layout:
			
			setChioceButtomItem(1,"");
			
			break;
		case R.id.indexmaster_stop_layout:
			
			setChioceButtomItem(2,"");
			
			break;
		case R.id.indexmaster_knowel_layout:
			setChioceButtomItem(3,"");
	
			
			break;
		case R.id.indexmaster_setting_layout:
			
			setChioceButtomItem(4,"");
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean flag=false;
		// Back is always consumed by returning true; other keys return false and are left
		// unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backUrl.equals(""))
			{
				indexMaster_Activity.this.finish();
			} else {
				mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	webview.loadUrl(siterooturl + backUrl);
		            }
		        });
			}
			flag = true;
		}
		return flag;
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
		super.onActivityResult(requestCode, resultCode, data);
	        
	        // Any result intent with data is treated as a login, whatever the request or result
	        // code. It posts the returned username and password, encrypted as in
	        // setChioceButtomItem, so the login lands on Waters.aspx.
	        if(data !=null){
	            String name = data.getStringExtra("username");
	            String pwd = data.getStringExtra("password");
	            refreshTitleRightButton();
	            String url=siterooturl + "Waters.aspx";
	            // post方式请求
				String postData = "user="+ name +"&pwd="+pwd +"&url="+ url;
				
				String postDataEn = AesUtils.encrypt(postData,baseAppGlobal.Password);
				webview.postUrl(baseAppGlobal.appurl + "QuickLogin.aspx",("data=" + postDataEn).getBytes());
	        }
	    }
	
	// 设置底部菜单选择样式
	public void SetChioceButtomItemStyle(int index)
	{
		// An index outside 0 to 4 highlights nothing, leaving every tab in the normal style set
		// just before.
		switch(index){
		case 0:		
			waterused_image.setImageResource(R.drawable.ic_tabbar_course_pressed);
			waterused_layout.setBackgroundColor(whirt);
			waterused_text.setTextColor(blue);
			break;
		case 1:
			area_image.setImageResource(R.drawable.home_11_press);
			area_layout.setBackgroundColor(whirt);//设置背景颜色
			area_text.setTextColor(blue);//设置字体颜色
			break;
		case 2:
			stop_image.setImageResource(R.drawable.ic_tabbar_found_pressed);
			stop_layout.setBackgroundColor(whirt);
			stop_text.setTextColor(blue);
			break;
		case 3:
			knowel_image.setImageResource(R.drawable.home_93_press);
			knowel_layout.setBackgroundColor(whirt);
			knowel_text.setTextColor(blue);
			break;
		case 4:
			settings_image.setImageResource(R.drawable.ic_tabbar_settings_pressed);
			settings_layout.setBackgroundColor(whirt);
			settings_text.setTextColor(blue);
			break;
		default:
			break;
		}
	}
	
	// 重置底部菜单项样式
	public void clearChioceButtomItemStyle()
	{
		// Resets every tab to its normal icon and gray text.
		waterused_image.setImageResource(R.drawable.ic_tabbar_course_normal);
		waterused_layout.setBackgroundColor(whirt);
		waterused_text.setTextColor(gray);

		 //area
		area_image.setImageResource(R.drawable.home_11);
		area_layout.setBackgroundColor(whirt);
		area_text.setTextColor(gray);

		 //stop
		stop_image.setImageResource(R.drawable.ic_tabbar_found_normal);
		stop_layout.setBackgroundColor(whirt);
		stop_text.setTextColor(gray);

		 //knowel
		knowel_image.setImageResource(R.drawable.home_93);
		knowel_layout.setBackgroundColor(whirt);
		knowel_text.setTextColor(gray);
		
		 //settings
		settings_image.setImageResource(R.drawable.ic_tabbar_settings_normal);
		settings_layout.setBackgroundColor(whirt);
		settings_text.setTextColor(gray);
	}
	
	/**
	 * When logged out, shows a toast and opens login_Activity with request code 100, then returns
	 * false so the caller can stop.
	 */
	public boolean isLogin() {
		final baseAppGlobal mywehieapp = (baseAppGlobal)  getApplicationContext();
		if (mywehieapp.getIsLogin() == false)
		{
			baseToastHelper.show(this,"请先登录再用此功能");  
			Intent mIntent = new Intent();  
			mIntent.setClass(this, login_Activity.class);  
			startActivityForResult(mIntent, 100);  
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Built during field initialisation on the thread that creates the activity, the main thread,
	 * so posted runnables run on the UI thread. It already exists before onCreate, so Contact
	 * methods can use it.
	 */
	private  Handler mHandler = new Handler();//当前线程与主线程相同 
	
	
}
