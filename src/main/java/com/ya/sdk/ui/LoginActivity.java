/*
 * Shows the login picker, with Google, Facebook and Twitter buttons shown only when a matching key
 * is in YaUserBack's plugin map, plus a guest button that is always wired. Each button hands off
 * to YaUserBack.loginCustom or YaSDK.guestLogin. The screen does not close itself after a login,
 * so closeActivity lets other code finish it through the static currentActivity, which finish
 * clears. Activity results are forwarded to YaSDK.
 */
package com.ya.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ya.sdk.YaSDK;
import com.ya.sdk.base.PluginInfo;
import com.ya.sdk.module.YaUserBack;
import com.ya.youaisdk.R;

import java.util.Iterator;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout fb,gg,tw;
	private ImageView guest;
	public static LoginActivity currentActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youke_login);
		currentActivity = this;
		gg = findViewById(R.id.c4login_gg);
		fb = findViewById(R.id.c4login_fb);
		tw = findViewById(R.id.c4login_tw);
		guest = findViewById(R.id.c4login_guest);
		initView();
	}
	
	public void initView(){
		Map<String, PluginInfo> plugins = YaUserBack.getInstance().plugins;
		Iterator<Map.Entry<String, PluginInfo>> iterator = plugins.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, PluginInfo> entry = iterator.next();
			String key = entry.getKey();
			// These are separate ifs, so one key containing several provider names shows several
			// buttons, and buttons for absent providers get no listener.
			if (key.contains("google")) {
				gg.setVisibility(View.VISIBLE);
				gg.setOnClickListener(this);
			}if (key.contains("facebook")) {
				fb.setVisibility(View.VISIBLE);
				fb.setOnClickListener(this);
			}if (key.contains("twitter")) {
				tw.setVisibility(View.VISIBLE);
				tw.setOnClickListener(this);
			}
		}
		guest.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing when no login screen is live, so callers need not check first.
	 */
	public static void closeActivity() {
        LoginActivity ui = LoginActivity.currentActivity;
        if (ui == null) {
            return;
        }
        ui.finish();
    }
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.c4login_gg) {
			YaUserBack.getInstance().loginCustom("google");
		} else if (id == R.id.c4login_fb) {
			YaUserBack.getInstance().loginCustom("facebook");
		} else if (id == R.id.c4login_tw) {
			YaUserBack.getInstance().loginCustom("twitter");
		}else if(id == R.id.c4login_guest){
			// Guest login is started with four empty strings as its arguments.
			YaSDK.getInstance().guestLogin("", "", "", "");
		}
	}

	@Override
	public void finish() {
		super.finish();
		currentActivity = null;
	}
	
}
