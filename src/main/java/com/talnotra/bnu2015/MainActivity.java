/*
 * Hosts the app's main screen: a five-slot bottom tab bar that switches which fragment is visible
 * in one container, a title that follows the tab, and a drop-down notice line. onCreate reads the
 * logged-in user from the shared AppContext, builds the image fetcher and publishes it back
 * through that context, then builds views and fragments, and finally selects tab 1. A user whose
 * type is 3 gets only four fragments and a hidden third slot, so the click handler and
 * selectItemBG both remap slot numbers for that type. The back key needs two presses within a
 * second, and a Handler resets the press count.
 */
package com.talnotra.bnu2015;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talnotra.app.AppContext;
import com.talnotra.app.AppHelper;
import com.talnotra.bnu2015.bean.Subscribe;
import com.talnotra.bnu2015.bean.User;
import com.talnotra.bnu2015.frament.MessageFrament;
import com.talnotra.bnu2015.frament.Message_1_Frament;
import com.talnotra.bnu2015.frament.Message_2_Frament;
import com.talnotra.bnu2015.frament.Message_3_Frament;
import com.talnotra.bnu2015.frament.Message_4_Frament;
import com.talnotra.bnu2015.frament.Message_5_Frament;
import com.talnotra.bnu2015.frament.Message_6_Frament;
import com.talnotra.bnu2015.frament.UserInfoFrament;
import com.talnotra.imagecach.ImageCache;
import com.talnotra.imagecach.ImageFetcher;
import com.talnotra.utils.SystemBarTintManager;
import com.talnotra.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	  
	private ImageFetcher mImageFetcher;
	public final static String EXTRA_IMAGE = "extra_image";
	/**
	 * Name of the image cache directory handed to ImageCacheParams in initImageCach.
	 */
	private static final String IMAGE_CACHE_DIR = "images";
	AppContext appContext;
	/**
	 * Must be set before initView and selectItemBG run, since both read its user type to choose
	 * fragments and tab mapping.
	 */
	private User user;//用户基本信息
	/**
	 * Static reference to the current activity, reassigned on every onCreate and cleared when it is destroyed.
	 */
	public static MainActivity instance=null;
	
	private int currentTabIndex = 0;
	//更改标题栏显示的名字
	private TextView title_sais;
	private ImageView function_imageView,menu_imageview;
	/*头部下拉显示消息的view*/
	private TextView showMessage;
	/**
	 * The five bottom tab slots in layout order; muenu_3 is hidden for user type 3.
	 */
	private LinearLayout muenu_1,muenu_2,muenu_3,muenu_4,muenu_5;
	private ImageView muenu_img_1,muenu_img_2,muenu_img_3,muenu_img_4,muenu_img_5;
	private TextView muenu_text_1,muenu_text_2,muenu_text_3,muenu_text_4,muenu_text_5;
	private LinearLayout frament;
	LinearLayout back_linearLayout,logout_linearLayout,personal_linearLayout,system_linearLayout;
	//当底部栏被点击时，切换显示的页面
	private View.OnClickListener onClick= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			
			// Slots 1 and 2 always map to indices 1 and 2; for user type 3 the hidden third slot
			// shifts the last two slots down by one. Example: a type-3 user taps the shop slot, so
			// selectItemBG(4) shows fragments[3], the user-info fragment. Ids without a case, such
			// as the two header image views, do nothing here.
			switch(id){
			case R.id.id_tab_lifo_ly:
				selectItemBG(1);
				break;
				
			case R.id.id_foutil_ly:
				selectItemBG(2);
				break;
				
			case R.id.id_tab_foquan_ly:
				selectItemBG(3);
				break;
				
			case R.id.id_tab_foquan_sc:
				if(user.getUserType()==3){
					selectItemBG(3);
				}else{
					selectItemBG(4);
				}
				
				break;
			case R.id.id_tab_shop_ly:
				if(user.getUserType()==3){
					selectItemBG(4);
				}else{
					selectItemBG(5);
				}
				break;
				
			}
			
		}
	};
	//底部Framgent
	private  Fragment[] fragments;
	/**
	 * Type-3 users use fragments 4, 5, 6 and user info; everyone else uses the base one, 1, 2, 3
	 * and user info.
	 */
	private MessageFrament messageFrament;
	private Message_1_Frament messageFrament1;
	private Message_2_Frament messageFrament2;
	private Message_3_Frament messageFrament3;
	private Message_4_Frament messageFrament4;
	private Message_5_Frament messageFrament5;
	private Message_6_Frament messageFrament6;
	private UserInfoFrament userInfoFrament;
	/**
	 * Indicator sized to a fifth of the screen width in initTabLine; onResume moves it back to the
	 * left edge.
	 */
	private ImageView mTabLine;
	private int screenWidth;
	
	private List<Subscribe> subscriptions_list = new ArrayList<Subscribe>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_main);

		UpdateManager.getUpdateManager().checkAppUpdate(MainActivity.this,
				false);
		// appContext must be set before initImageCach, which stores the fetcher in it, and user
		// before initView, which reads its type.
		appContext=(AppContext)getApplicationContext();
		this.user=appContext.getLoginUser();	
		DisplayImageOptions options =new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.userimage)
			.showImageOnFail(R.drawable.userimage)
			.displayer(new RoundedBitmapDisplayer(360))
			.cacheOnDisc(true)
			.cacheInMemory(true)			
			.build();
		initImageCach();
		initView();
		
		initTabLine();//下面tabline
		instance=this;
		// Runs after initView because it needs the tab views and the fragments array built there.
		selectItemBG(1);
		
		// Runs after initView because it pads the container view looked up there.
		initSystemBar();
	}
	/**
	 * 重新启动的时候，user生效
	 */
	@Override
	protected void onRestart() {
		// Reloads the user so later tab clicks use the current login's type; the fragments built
		// in initView stay as they are.
		this.user=appContext.getLoginUser();
		DisplayImageOptions options =new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.userimage)
		.showImageOnFail(R.drawable.userimage)
		.displayer(new RoundedBitmapDisplayer(360))
		.cacheOnDisc(true)
		.cacheInMemory(true)			
		.build();
		super.onRestart();
	}

	/**
	 * 根据操作系统版本根据需要设置沉浸式界面
	 */
	private void initSystemBar() {
		// The translucent status bar and tint need KitKat or later; on older versions nothing
		// changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			setTranslucentStatus(true);  
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			// 启用状态栏着色  
			tintManager.setStatusBarTintEnabled(true); 
			// 设置状态栏的颜色  
			tintManager.setStatusBarTintResource(R.color.top_bar_normal_bg);  
			
			// 获取到状态栏的高度
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			
			// With a translucent status bar the content would start under it, so the container is
			// pushed down by the bar's height.
			frament.setPadding(0, config.getStatusBarHeight(), 0, 0);
			
		} 
	}
	/**
	 * 透明状态栏
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	private void setTranslucentStatus(boolean on) {  
	    Window win = getWindow();  
	    WindowManager.LayoutParams winParams = win.getAttributes();  
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	    // Only the translucent-status bit is set or cleared; other window flags are kept.
	    if (on) {  
	        winParams.flags |= bits;  
	    } else {  
	        winParams.flags &= ~bits;  
	    }  
	    win.setAttributes(winParams);  
	}
	private void initImageCach() {
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				MainActivity.this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.8f); // Set memory cache to
													// 80% of app memory

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Uses the longer screen side, halved; e.g. a 1080x1920 display gives 1920, then 960 as
		// the thumb size.
		int mImageThumbSize=dm.heightPixels>dm.widthPixels?dm.heightPixels:dm.widthPixels;
		mImageThumbSize=mImageThumbSize/2;
		mImageFetcher = new ImageFetcher(MainActivity.this,
				mImageThumbSize);
		mImageFetcher.addImageCache(this.getSupportFragmentManager(),
				cacheParams);
		mImageFetcher.setImageFadeIn(false);//设置为不淡入
		// Stored in the application context so other screens can reach the same fetcher.
		appContext.setImageFetcher(mImageFetcher);
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer activity has already replaced the reference in its own
		// onCreate.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	
	
	/**
	 * 初始化滑动指示动画
	*/
	private void initTabLine() {
		
		mTabLine = (ImageView) findViewById(R.id.id_tab_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
		// One fifth of the width even when only four tabs show; e.g. 1080 px wide gives a 216 px
		// line.
		lp.width = screenWidth / 5;
		mTabLine.setLayoutParams(lp);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		// Forces portrait unless landscape was explicitly requested.
		if(this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onResume();
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine
				.getLayoutParams();

		// Puts the indicator back at the left edge on every resume.
		lp.leftMargin = 0;
		mTabLine.setLayoutParams(lp);
	}
	public AppContext getAppContext() {     
	    // Casts the application context on each call instead of returning the appContext field.
	    return (AppContext)getApplicationContext(); 
	}
	private void initView() {
		function_imageView=(ImageView)this.findViewById(R.id.main_imageview_copy);

		menu_imageview=(ImageView)this.findViewById(R.id.slidingmenu_menu_copy);
		title_sais=(TextView)this.findViewById(R.id.main_textView);
		title_sais.setText(getResources().getString(R.string.app_name));
		showMessage=(TextView)this.findViewById(R.id.sub_refresh_show_message);
		
		frament=(LinearLayout)this.findViewById(R.id.all_linearlayout);
		
		muenu_1=(LinearLayout)this.findViewById(R.id.id_tab_lifo_ly);
		muenu_2=(LinearLayout)this.findViewById(R.id.id_foutil_ly);
		muenu_3=(LinearLayout)this.findViewById(R.id.id_tab_foquan_ly);
		muenu_4=(LinearLayout)this.findViewById(R.id.id_tab_foquan_sc);
		muenu_5=(LinearLayout)this.findViewById(R.id.id_tab_shop_ly);
		muenu_1.setOnClickListener(onClick);
		muenu_2.setOnClickListener(onClick);
		muenu_3.setOnClickListener(onClick);
		muenu_4.setOnClickListener(onClick);
		muenu_5.setOnClickListener(onClick);
		
		muenu_img_1=(ImageView)this.findViewById(R.id.id_lifo_icon);
		muenu_img_2=(ImageView)this.findViewById(R.id.id_foutil_ly_icon);
		muenu_img_3=(ImageView)this.findViewById(R.id.id_tab_foquan_ly_icon);
		muenu_img_4=(ImageView)this.findViewById(R.id.id_tab_foquan_sc_icon);
		muenu_img_5=(ImageView)this.findViewById(R.id.id_tab_shop_ly_icon);
		
		muenu_text_1=(TextView)this.findViewById(R.id.id_lifo);
		muenu_text_2=(TextView)this.findViewById(R.id.id_buddism_util);
		muenu_text_3=(TextView)this.findViewById(R.id.id_foquan);
		muenu_text_4=(TextView)this.findViewById(R.id.id_sc);
		muenu_text_5=(TextView)this.findViewById(R.id.id_shop);
		
		menu_imageview.setOnClickListener(onClick);
		// Both header images share the tab listener but stay hidden.
		menu_imageview.setVisibility(View.GONE);
		function_imageView.setOnClickListener(onClick);
		function_imageView.setVisibility(View.GONE);
		messageFrament=new MessageFrament();
		messageFrament1=new Message_1_Frament();
		messageFrament2=new Message_2_Frament();
		messageFrament3=new Message_3_Frament();
		messageFrament4=new Message_4_Frament();
		messageFrament5=new Message_5_Frament();
		messageFrament6=new Message_6_Frament();
		
		userInfoFrament=new UserInfoFrament();
		
		// All four fragments are added to main_frament in one transaction and three are hidden;
		// the array order fixes which index selectItemBG shows.
		if(user.getUserType()==3){
			muenu_3.setVisibility(View.GONE);
			fragments=new Fragment[]{messageFrament4,messageFrament5,messageFrament6,userInfoFrament};
			
			getSupportFragmentManager().beginTransaction()
			.add(R.id.main_frament,messageFrament4).add(R.id.main_frament, messageFrament5)
			.add(R.id.main_frament,messageFrament6).add(R.id.main_frament, userInfoFrament)
			.hide(messageFrament5).hide(messageFrament6).hide(userInfoFrament)
			.show(messageFrament).commit();
		}else{
			muenu_3.setVisibility(View.VISIBLE);
			// Order matters: selectItemBG(n) shows fragments[n-1], so slot n maps to position n-1
			// here.
			fragments=new Fragment[]{messageFrament,messageFrament1,messageFrament2,messageFrament3,userInfoFrament};
			getSupportFragmentManager().beginTransaction()
			.add(R.id.main_frament,messageFrament).add(R.id.main_frament, messageFrament1)
			.add(R.id.main_frament,messageFrament2).add(R.id.main_frament, messageFrament3)
			.add(R.id.main_frament, userInfoFrament)
			.hide(messageFrament1).hide(messageFrament2).hide(messageFrament3).hide(userInfoFrament)
			.show(messageFrament).commit();
		}
		
		
	}
	/**
	 * Clears selection on every icon and label, marks the slot for index and sets the title, then
	 * shows fragments[index-1]. Index must be 1 to 4 for user type 3 and 1 to 5 otherwise, or the
	 * array lookup throws. For type 3, indices 3 and 4 highlight slots 4 and 5 because slot 3 is
	 * hidden.
	 */
	private void selectItemBG(int index){
		muenu_img_1.setSelected(false);
		muenu_img_2.setSelected(false);
		muenu_img_3.setSelected(false);
		muenu_img_4.setSelected(false);
		muenu_img_5.setSelected(false);
		
		muenu_text_1.setSelected(false);
		muenu_text_2.setSelected(false);
		muenu_text_3.setSelected(false);
		muenu_text_4.setSelected(false);
		muenu_text_5.setSelected(false);
		if(user.getUserType()==3){
			switch(index){
			case 1:
				title_sais.setText("通知公告");
				muenu_img_1.setSelected(true);
				muenu_text_1.setSelected(true);
				break;
			case 2:
				title_sais.setText("新生导航");
				muenu_img_2.setSelected(true);
				muenu_text_2.setSelected(true);
				break;
			case 3:
				title_sais.setText("我的师大");
				muenu_img_4.setSelected(true);
				muenu_text_4.setSelected(true);
				break;
			case 4:
				title_sais.setText("个人信息");
				muenu_img_5.setSelected(true);
				muenu_text_5.setSelected(true);
				break;
			}
		}else{
				switch(index){
				case 1:
					title_sais.setText("通知公告");
					muenu_img_1.setSelected(true);
					muenu_text_1.setSelected(true);
					break;
				case 2:
					title_sais.setText("新生导航");
					muenu_img_2.setSelected(true);
					muenu_text_2.setSelected(true);
					break;
				case 3:
					title_sais.setText("迷彩木铎");
					muenu_img_3.setSelected(true);
					muenu_text_3.setSelected(true);
					break;
				case 4:
					title_sais.setText("我的师大");
					muenu_img_4.setSelected(true);
					muenu_text_4.setSelected(true);
					break;
				case 5:
					title_sais.setText("个人信息");
					muenu_img_5.setSelected(true);
					muenu_text_5.setSelected(true);
					break;
				}
			}
		//隐藏所有界面，再显示选中的界面
		FragmentTransaction trx=getSupportFragmentManager().beginTransaction();
		// Hide every fragment first so only the chosen one stays visible.
		for(int i=0;i<fragments.length;i++){
			trx.hide(fragments[i]);
		}
		trx.show(fragments[index-1]).commit();
	}

	/**
	 * The `what` that onKeyDown sends to reset the press count a second later.
	 */
	final int back=1;
	/**
	 * Back presses counted since the last reset message; onKeyDown raises it and _handler sets it
	 * to 0.
	 */
	int backNum=0;
	/**
	 * 按两次退出程序确认
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press bumps the count and schedules a reset one second later. Example: press
		// at 0 s gives 1 and a toast; a second press at 0.5 s gives 2 and finishes; a press at 1.2
		// s instead finds the count reset at 1 s and starts over at 1. Other keys pass through
		// unhandled.
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				backNum++;
				if(backNum==1){
					Toast.makeText(getApplicationContext(), "再次按返回退出应用程序。", Toast.LENGTH_SHORT).show();
				}
				_handler.sendEmptyMessageDelayed(back, 1000);//发送一个延时消息
					if(backNum>=2){
						this.finish();
					}
					break;
		}
		return false;  
	}
	Handler _handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case back:
				
				// Ends the one-second window for a second back press.
				backNum=0;
				break;
			}
		};
	};
	/**
	 * 公告显示
	 * @param message
	 */
	private void showMessage(final String message){
		// Null or empty text shows nothing and starts no animation.
		if(message==null||message.equals(""))return;
		showMessage.setText(message);
		// a1 slides the notice in; when it ends, a2 slides it out and then the view is hidden.
		final Animation a1=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.headviewup);//显示
		final Animation a2=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.headviewdown);//隐藏
		showMessage.setAnimation(a1);
		a1.start();
		a1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The view becomes visible only once the show animation starts.
				showMessage.setVisibility(View.VISIBLE);
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// Holds the notice in place for one second before the hide animation begins.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				showMessage.setAnimation(a2);
				a2.start();
			}
		});
		a2.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {//将显示的textview隐藏起来
				// Hidden after the exit animation so it no longer takes space.
				showMessage.setVisibility(View.GONE);
			}
		});
	}	
	
	public void startLogin(){
		// Hands this activity to AppHelper.showMyInfoLogin to open the login screen.
		AppHelper.showMyInfoLogin(this);
	}
	
	
	protected void onPause() {
		// Reports the pause to StatService before the framework's own pause handling.
		StatService.onPause(this);
		super.onPause();
	}
	
}
