/*
 * Home screen that shows a circular menu and a five-tab bottom bar, where every tap is turned into
 * a page name plus an index and handed to ShowIndexMaster, which opens indexMaster_Activity with
 * them. Whenever baseAppGlobal.isMustUpdate is set, each handler reruns the version check instead
 * of navigating. The custom title bar shows login, logoff or register images taken from the login
 * flag held by the application object. RefreshTitle redraws it after logout and after any returned
 * activity result. onCreate starts a polling service and onDestroy stops it with the same
 * arguments.
 */
package com.cyrivio.sample_circlemenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.base.baseCustomTitle;
import com.cyrivio.base.baseToastHelper;
import com.cyrivio.base.login_Activity;
import com.cyrivio.base.register_Activity;
import com.cyrivio.push.PollingServiceA;
import com.cyrivio.push.PollingUtils;
import com.cyrivio.update.GetVersionManager;
import com.cyrivio.view.CircleMenuLayout;

import java.util.Date;

public class circleIndex_Activity extends Activity implements View.OnClickListener{

	/**
	 * The tag string comes from startFlash_Activity's simple name, not this class's.
	 */
	private static final String TAG = startFlash_Activity.class.getSimpleName();

	private ImageView titleLeftImg,titleRightImg;
	
	/**********Fragment***********/
	FragmentManager fManager;
	private ImageView waterused_image,area_image,settings_image,stop_image,knowel_image;
	 private TextView waterused_text,area_text,settings_text,stop_text,knowel_text;
	 private RelativeLayout  waterused_layout,area_layout,settings_layout,stop_layout,knowel_layout;
	 /**
	  * Colors are 0xAARRGGBB with alpha FF, so fully opaque. whirt is the tab background in both
	  * states, gray is idle tab text and blue is selected tab text.
	  */
	 private int whirt = 0xFFFFFFFF;
	 private int gray = 0xFF7597B3;
	 private int blue = 0xFF0AB2FB;
	 /**
	  * Holds the last tab index that setChioceButtomItem received.
	  */
	 private int choiceButtomIndex = 0;//当前选择的标签页
	 private String errorHtml = "";
	 private ProgressDialog progressDialog = null;
	 private String siterooturl = "";
	 
	private CircleMenuLayout mCircleMenuLayout;
	
	 /**
	  * itemClick matches these strings rather than their positions, so editing a label changes
	  * where it navigates. A label that matches no branch leaves pageindex at 0, the current-use
	  * page.
	  */
	 private String[] mItemTexts = new String[] { "当前用水", "服务指南",    
			 "用户绑定", "在线交费",
	            "用水常识", "水价信息" };
	    /**
	     * Paired with mItemTexts by position, so both arrays must keep the same length and order.
	     */
	    private int[] mItemImgs = new int[] { R.drawable.home_6,
	            R.drawable.home_1, R.drawable.home_3,
	            R.drawable.home_4, R.drawable.home_5,
	            R.drawable.home_2 };
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs the custom title feature requested before setContentView, and
		// setFeatureInt after it, so that basecustomtitle fills the title area RefreshTitle later
		// searches.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_circlindex);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.basecustomtitle);
		
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener()
        {
			@SuppressWarnings("deprecation")
			@Override
            public void itemClick(View view, int pos)
            {
				if(baseAppGlobal.isMustUpdate) {
					runUpdate();
				} else{
				// Example: tapping pos 3, "在线交费", sets pageindex 1, which opens Online_Select.aspx
				// with index 3.
				int pageindex = 0;//菜单文字对应的页面序号
					if(mItemTexts[pos].equals("当前用水")) {
						pageindex = 0;
					} else if(mItemTexts[pos].equals("在线交费")){
						pageindex = 1;
					} else if(mItemTexts[pos].equals("用户绑定")){
						pageindex = 2;
					} else if(mItemTexts[pos].equals("政策法规")){
						pageindex = 3;
					} else if(mItemTexts[pos].equals("服务指南")){
						pageindex = 4;
					} else if(mItemTexts[pos].equals("用水常识")){
						pageindex = 5;
					} else if(mItemTexts[pos].equals("水价信息")){
						pageindex = 6;
				    }
					
				// The second argument to ShowIndexMaster is a separate value sent to the next
				// activity, not this local pageindex.
				switch(pageindex) {
				  // Only this page and the binding page are gated: when logged out, isLogin shows
				  // a toast and opens the login screen instead.
				  case 0: if(isLogin()) {ShowIndexMaster("Waters.aspx",0);} break;//当前用水
				 case 1: ShowIndexMaster("Online_Select.aspx",3);break;//在线交费
				 case 2: if(isLogin()) {ShowIndexMaster("Water_BindUserQuery.aspx",4);} break;//用户绑定
				 case 3: ShowIndexMaster("Knowel_LawList.aspx",3);break;//政策法规
				 case 4: ShowIndexMaster("Knowel_ServiceStepList.aspx",3);break;//服务指南
				 case 5: ShowIndexMaster("Knowel_WaterKnowelList.aspx",3);break;//用水常识
				 case 6: ShowIndexMaster("Knowel_Price.aspx",3);break;//水价信息
				 default: break;
				}
				}
              
            }

			@SuppressWarnings("deprecation")
			@Override
			public void itemCenterClick(View view) {
				 if(baseAppGlobal.isMustUpdate) {
						runUpdate();
					} else{
						// A tap on the menu centre opens the about page.
						ShowIndexMaster("AboutUs.aspx",3);
					}
			}
        });
		
		initViews();
		
		//注册推送信息
		baseAppGlobal mywehieapp = (baseAppGlobal)this.getApplicationContext();
		// Picks the starting title image from the login flag, but RefreshTitle at the end of
		// onCreate sets the final images and visibility anyway.
		int imgloginstate = R.drawable.imglogin;
		if(mywehieapp.getIsLogin()) imgloginstate = R.drawable.logoff;
		mywehieapp.GetDeviceNO();
		
		//注册并启动推送服务
		PollingUtils.startPollingService(this, 80, PollingServiceA.class, "com.cyrivio.push.PollingServiceA");
		
		baseCustomTitle mTitle = new baseCustomTitle(this);
		// The right image is set twice and the left image is hidden here; RefreshTitle later shows
		// the left image again when the user is logged out.
		mTitle.setRightImage(imgloginstate).setCenterImage(R.drawable.logotitle)
		.setLeftImage(imgloginstate).setRightImage(imgloginstate)
		.setRightImageVisibility(View.VISIBLE).setLeftImageVisibility(View.INVISIBLE)
		.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(baseAppGlobal.isMustUpdate) {
					runUpdate();
				} else{
					baseAppGlobal mywehieapp = (baseAppGlobal)getApplicationContext();
					Intent mIntent = new Intent();
					
					// When logged in the right button logs out: it clears the flag, overwrites the
					// static Password with a fixed string and redraws the title. Otherwise it
					// opens login with request code 100.
					if(mywehieapp.getIsLogin()) {
						//注销
						mywehieapp.setIsLogin(false);
						baseAppGlobal.Password = "loginPassword";
						
						//界面
						RefreshTitle();
					} else {
						//登陆页面
						mIntent.setClass(circleIndex_Activity.this, login_Activity.class);
						startActivityForResult(mIntent, 100);
					}
				}
			}
		}).setLeftOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
				if(baseAppGlobal.isMustUpdate) {
					runUpdate();
				} else{
										
										baseAppGlobal mywehieapp = (baseAppGlobal)getApplicationContext();
										Intent mIntent = new Intent();
									
										// Registration opens only while logged out, matching
										// RefreshTitle, which hides this button once logged in.
										if(!mywehieapp.getIsLogin()) {
											mIntent.setClass(circleIndex_Activity.this, register_Activity.class);
											startActivity(mIntent);
										   }
										}
				}
									});
		
		// The version check runs on every creation, before the title is finalised.
		runUpdate();
		
		RefreshTitle();
	}
	
	/**
	 * Has side effects: when logged out it shows a toast and starts the login activity before
	 * returning false, so callers only need to skip their own navigation.
	 */
	public boolean isLogin() { //用于登录成功测试
		baseAppGlobal mywehieapp = (baseAppGlobal)this.getApplicationContext();
		
		// 判断登录成功
		if (!mywehieapp.getIsLogin()) {
			// 弹出消息
			baseToastHelper.show(this, "请先登录再用此功能");
			// 未登录转到登录页面
			Intent mIntent = new Intent();
			mIntent.setClass(this, login_Activity.class);
			this.startActivityForResult(mIntent, 100);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Looks the title views up again on each call, which depends on the custom title layout
	 * installed in onCreate.
	 */
	public void RefreshTitle() {
			titleLeftImg = (ImageView) findViewById(R.id.iv_base_customtitleleft);
		    titleRightImg = (ImageView) findViewById(R.id.iv_base_customtitleright);
			titleRightImg.setVisibility(View.VISIBLE);
			
			baseAppGlobal mywehieapp = (baseAppGlobal)this.getApplicationContext();
			if(mywehieapp.getIsLogin()) {
				titleLeftImg.setVisibility(View.INVISIBLE);
				titleRightImg.setImageResource(R.drawable.logoff);
			} else {
				titleLeftImg.setVisibility(View.VISIBLE);
				titleLeftImg.setImageResource(R.drawable.register_title);
				titleRightImg.setImageResource(R.drawable.imglogin);
			}
		   }
	
	/**
	 * Must run before any tab styling, since clearChioceButtomItemStyle and
	 * SetChioceButtomItemStyle use these fields. Clicks on the five tab layouts go to this
	 * activity's onClick.
	 */
	public void initViews() { 
	        //底部标签
	        waterused_image = (ImageView) findViewById( R.id.indexmaster_waterused_image);
	        area_image = (ImageView) findViewById(R.id.indexmaster_area_image);
	        settings_image = (ImageView) findViewById(R.id.indexmaster_setting_image);  
	        stop_image = (ImageView) findViewById(R.id.indexmaster_stop_image);  
	        knowel_image = (ImageView) findViewById(R.id.indexmaster_knowel_image);  
	        
	        waterused_text= (TextView) findViewById(R.id.indexmaster_waterused_text);
	        area_text= (TextView) findViewById(R.id.indexmaster_area_text);
	        settings_text = (TextView) findViewById(R.id.indexmaster_setting_text);
	        stop_text = (TextView) findViewById(R.id.indexmaster_stop_text);
	        knowel_text = (TextView) findViewById(R.id.indexmaster_knowel_text);
	        
	        waterused_layout = (RelativeLayout) findViewById(R.id.indexmaster_waterused_layout);
	        area_layout = (RelativeLayout) findViewById(R.id.indexmaster_area_layout);
	        settings_layout = (RelativeLayout) findViewById(R.id.indexmaster_setting_layout);
	        stop_layout = (RelativeLayout) findViewById(R.id.indexmaster_stop_layout);
	        knowel_layout = (RelativeLayout) findViewById(R.id.indexmaster_knowel_layout);
	        
	        waterused_layout.setOnClickListener(this);
	        stop_layout.setOnClickListener(this);
	        settings_layout.setOnClickListener(this);
	        area_layout.setOnClickListener(this);
	        knowel_layout.setOnClickListener(this);
	 }
	
	/**
	 * The target reads the page name under "url" and the index under "pageindex". Request code 101
	 * has no branch of its own in onActivityResult, which just refreshes the title for it.
	 */
	void ShowIndexMaster(String pageurl, int pageindex) {
		if(baseAppGlobal.isMustUpdate) {
			runUpdate();
		} else{
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mIntent.setClass(circleIndex_Activity.this, indexMaster_Activity.class);
		mBundle.putString("url", pageurl);
		mBundle.putInt("pageindex", pageindex);
		mIntent.putExtras(mBundle);
		startActivityForResult(mIntent, 101);
		}
	}
	
	/**
	 * Resetting every tab before highlighting one keeps exactly one tab blue. Example: index 1
	 * highlights the area tab and opens ServiceAddress.aspx with index 1.
	 */
	public void setChioceButtomItem(int currentitemindex){
		 clearChioceButtomItemStyle();
		 
		 choiceButtomIndex = currentitemindex;
		 SetChioceButtomItemStyle(currentitemindex);
		 switch (currentitemindex) {
		  case 0: if(isLogin()) {ShowIndexMaster("IndexHome.aspx",0);} break;
		  case 1: ShowIndexMaster("ServiceAddress.aspx",1);break;
		  case 2: ShowIndexMaster("Water_StopList.aspx",2);break;
		 case 3: ShowIndexMaster("Knowel.aspx",3);break;
		 case 4: ShowIndexMaster("Settings.aspx",4);break;
		  default: break;
		 }
	 }
	
	@Override
	public void onClick(View view) {
		
		if(baseAppGlobal.isMustUpdate) {
			runUpdate();
		} else{
		
		// View ids map to tab indexes: waterused 0, area 1, stop 2, knowel 3, setting 4; these
		// must match the switch in setChioceButtomItem.
		switch (view.getId()) {
		case R.id.indexmaster_waterused_layout:
			setChioceButtomItem(0);
			break;
		case R.id.indexmaster_area_layout:
			setChioceButtomItem(1);
			break;
		case R.id.indexmaster_stop_layout:
			setChioceButtomItem(2);
			break;
		case R.id.indexmaster_knowel_layout:
			setChioceButtomItem(3);
			break;
		case R.id.indexmaster_setting_layout:
			setChioceButtomItem(4);
			break;
		default:
			break;
		}
		}
	}//底部标签
	
	/**
	 * Puts every tab back to its normal icon, white background and gray text.
	 */
	public void clearChioceButtomItemStyle() {
		 waterused_image.setImageResource(R.drawable.ic_tabbar_course_normal);
		 waterused_layout.setBackgroundColor(whirt);
		 waterused_text.setTextColor(gray);
		 
		 area_image.setImageResource(R.drawable.home_11);
		 area_layout.setBackgroundColor(whirt);
		 area_text.setTextColor(gray);
		 
		 stop_image.setImageResource(R.drawable.ic_tabbar_found_normal);
		 stop_layout.setBackgroundColor(whirt);
		 stop_text.setTextColor(gray);
		 
		 knowel_image.setImageResource(R.drawable.home_93);
		 knowel_layout.setBackgroundColor(whirt);
		 knowel_text.setTextColor(gray);
		 
		 //设置
		 settings_image.setImageResource(R.drawable.ic_tabbar_settings_normal);
		 settings_layout.setBackgroundColor(whirt);
		 settings_text.setTextColor(gray);
		 
	 }
	 
	 /**
	  * Only the icon and text color change, since the background stays white. An index outside 0–4
	  * leaves all tabs in their reset style.
	  */
	 public void SetChioceButtomItemStyle(int currentitemindex) {
		 switch (currentitemindex) {
		 case 0: 
			 waterused_image.setImageResource(R.drawable.ic_tabbar_course_pressed);
			 waterused_layout.setBackgroundColor(whirt);
			 waterused_text.setTextColor(blue);
			 break; 
		 case 1:
			 area_image.setImageResource(R.drawable.home_11_press);
			 area_layout.setBackgroundColor(whirt);
			 area_text.setTextColor(blue);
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
			 //设置
			 settings_image.setImageResource(R.drawable.ic_tabbar_settings_pressed);
			 settings_layout.setBackgroundColor(whirt);
			 settings_text.setTextColor(blue);
		 }
	 }
	 
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 		super.onActivityResult(requestCode, resultCode, data);
	 			
	 		// This checks resultCode, not requestCode: a result of 100 with non-null data records
	 		// the login time. Any other result, including one from indexMaster_Activity, only
	 		// refreshes the title.
	 		if(resultCode == 100) {
	 			if(data != null) {
	 				baseAppGlobal mywehieapp = (baseAppGlobal)this.getApplicationContext();
	 				RefreshTitle();
	 				mywehieapp.setlastLogin(new Date());
	 			    
	 			    //界面
	 			    RefreshTitle();
	 			}
	 		} else {
	 		  RefreshTitle();
	 		}
	   }//返回登录页面
	 
	   /**
	    * Builds a new GetVersionManager on each call and checks with the argument false; the
	    * isMustUpdate flag that gates the handlers is read from baseAppGlobal, not here.
	    */
	   protected void runUpdate() {
			GetVersionManager updateManager = new GetVersionManager(this);
			updateManager.checkVersionEx(false);
		}//检查更新
	   
	   @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	
	    	//停止推送服务
	        System.out.println("Stop polling service...");
	        // Uses the same class and action string as startPollingService in onCreate, so the
	        // service started there is stopped here.
	        PollingUtils.stopPollingService(this, PollingServiceA.class, "com.cyrivio.push.PollingServiceA");
	    }

}
