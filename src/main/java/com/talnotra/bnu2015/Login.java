/*
 * Runs the login screen, whose layout depends on the "type" extra: 0 shows name, card and password
 * fields and may refill saved values, and any other value asks only for a student number and
 * password. The login button checks the fields, then login() shows a progress dialog, calls
 * API.Login on a worker thread and passes the result to a Handler on the UI thread. On success
 * that Handler sets push tags by user type, opens MainActivity and finishes both this screen and
 * SelectLogin.
 */
package com.talnotra.bnu2015;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.talnotra.app.AppContext;
import com.talnotra.bnu2015.api.API;
import com.talnotra.bnu2015.bean.User;
import com.talnotra.utils.SystemBarTintManager;

import java.util.HashSet;
import java.util.Set;

public class Login extends Activity {
	/**
	 * 0 selects the full form; any other value selects the student-number-only form.
	 */
	private int activity_type = 0;
	private EditText mnameEdit, mpwdEdit,cardEdit;
	private Button loginbtn,wj_btn;
	private ProgressDialog dialog;
	private AppContext appContext;
	private LinearLayout frament,card_type;
	private boolean isLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = (AppContext) getApplicationContext();
		activity_type = getIntent().getIntExtra("type", 0);
		initView();

		dialog = new ProgressDialog(this);
		dialog.setMessage("登陆中，请稍后");
		dialog.setCancelable(false);
		
		if (activity_type == 0) {
			// Boolean.valueOf gives true only for the text "true" in any case, so any other stored
			// value leaves the fields unfilled.
			isLogout=Boolean.valueOf((AppContext.getStringPreferencese(
					getApplicationContext(), "samonloginstate", "islogout")));
			if(isLogout){//得到退出后保存的用户名
				String userLoginInfo=AppContext.getStringPreferencese(getBaseContext(), "samonlog", "user");
				// The saved value is comma-joined: the first part fills the name and the second
				// part fills the card field.
				mnameEdit.setText(userLoginInfo.split(",")[0]);
				cardEdit.setText(userLoginInfo.split(",")[1]);
			}
		} 
		else {
			cardEdit.setHint("输入学生学号");
			mpwdEdit.setHint("输入密码(身份证后6位)");
			card_type.setVisibility(View.GONE);		
			wj_btn.setVisibility(View.GONE);
		}	
		// Runs after initView because it pads the frament layout that initView looks up.
		initSystemBar();
	}
    
	private void initSystemBar() {
		// Android4.4标准的SystemBar状态栏沉浸式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 激活状态栏
			setTranslucentStatus(true);
			// The status bar is made translucent, then tinted, and the root layout is padded by
			// the status bar height so content starts below the bar.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏着色
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bar_normal_bg);
			SystemBarTintManager.SystemBarConfig config = tintManager
					.getConfig();
			// 设置对应位置的padding
			frament.setPadding(0, config.getStatusBarHeight(), 0, 0);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The flag is set or cleared on the attributes object, and it takes effect only when
		// setAttributes applies it to the window again.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	protected void onResume() {
		// The StatService calls come in onResume and onPause pairs so each visit to the page is
		// counted.
		StatService.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	private void login(final String userName, final String card, final String pwd) {
		dialog.show();

		// The Handler is built on the UI thread, so handleMessage can touch the dialog, toasts and
		// activities. what 0 means API.Login returned null, and 1 carries the User.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is closed first, whatever the message is.
				dialog.cancel();
				switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(), "登陆失败 ,请检查网络",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Intent intent = new Intent(Login.this, MainActivity.class);
					User user = (User) msg.obj;
					// A returned User alone does not mean success: only the info text "登录成功"
					// counts, and any other text is shown as the error toast.
					if (user.getInfo().equals("登录成功")) {
						Set<String> tags = new HashSet<String>();
						// Type 3 gets the tag "yjs" and every other type gets "bks", so type 1
						// gets "bks".
						if (user.getUserType() == 3) {

							tags.add("yjs");
						} else {
							tags.add("bks");
						}
						JPushInterface.setTags(appContext, JPushInterface.filterValidTags(tags),null);
						intent.putExtra("user", user);
						startActivity(intent);
						isLogout = false;
						Login.this.finish();
						// Finishing SelectLogin as well keeps Back from going to the login chooser
						// after login.
						SelectLogin.instance.finish();

					} else {
						Toast.makeText(getApplicationContext(), user.getInfo(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};

		new Thread() {
			public void run() {
				// The network call runs here, off the main thread, and its result reaches the UI
				// only through handler.
				User user = API.Login(appContext, userName, card, pwd);
				Message msg = new Message();
				if (user != null) {
					msg.what = 1;
					msg.obj = user;
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void initView() {
		mnameEdit = (EditText) findViewById(R.id.activity_login_edit_name);
		mpwdEdit = (EditText) findViewById(R.id.activity_login_edit_pwd);
		cardEdit = (EditText) findViewById(R.id.activity_login_edit_card);
		loginbtn = (Button) findViewById(R.id.activity_login_but_sub);
		frament = (LinearLayout) findViewById(R.id.login_main);
		card_type = (LinearLayout) findViewById(R.id.activity_login_card_type);
		wj_btn = (Button) findViewById(R.id.activity_login_wj);
		wj_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用系统自带的浏览器打开
				Intent intent = new Intent();         
		        intent.setAction(Intent.ACTION_VIEW);
		        Uri content_url = Uri.parse("http://one.bnu.edu.cn");  
		        intent.setData(content_url);                
		        startActivity(intent);
				
			}
		});

		// 编辑框显示用户名
	    String userName=AppContext.getStringPreferencese(getBaseContext(), "samonlog", "user").split(",")[0];
		if (userName != null) {
			mnameEdit.setText(userName);
		}

		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uname = mnameEdit.getText().toString();
				String card = cardEdit.getText().toString();
				String pwd = mpwdEdit.getText().toString();
				// Fields are checked in order (name and card in mode 0, card in other modes, then
				// password), and the first empty one stops with a toast. Whitespace-only text is
				// not treated as empty here.
				if (activity_type == 0 && uname.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"用户名不能为空", 1000).show();
				} else if (activity_type == 0 && card.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"学生学号/家长身份证号不能为空", 1000).show();
				} else if (activity_type != 0 && card.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"学生学号不能为空", 1000).show();
				} else if (pwd.isEmpty()) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							1000).show();
				} else {
					if (activity_type == 0) {
						login(uname,card,pwd);
					} else {
						// In student-number mode the username is sent as an empty string.
						login("",card,pwd);
					}

				}
			}
		});
	}
	
	/**
	 * Returns true for null, "" or text made only of spaces, tabs, CR or LF. For example " \t"
	 * gives true, while " a" returns false as soon as it reaches 'a'.
	 */
	public static boolean isEmpty(String input) {  
        if (input == null || "".equals(input))   
            return true;   
        for (int i = 0; i < input.length(); i++) {   
            char c = input.charAt(i);   
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {   
                return false;   
            }   
        }   
        return true;   
    }   

	
	
}
