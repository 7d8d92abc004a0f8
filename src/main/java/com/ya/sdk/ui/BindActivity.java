/*
 * Shows the account-binding screen, where each social provider row switches between a bind button
 * and an unbind button with the bound account name. initView reveals rows only for providers whose
 * key is in YaUserBack's plugin map, then initData asks the server for current bindings and falls
 * back to the bind list in the SDK token when that request yields nothing usable. Bind results
 * reach the screen through bindHandler, which onCreate registers with YaSDK and finish clears.
 * Unbinding removes the type from the token's bind list before the row is reset, because
 * setBindVisible reads that list to decide between guest and account info. The static
 * currentActivity lets the logout callback close the live screen.
 */
package com.ya.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.PluginInfo;
import com.ya.sdk.log.YLog;
import com.ya.sdk.module.YaUserBack;
import com.ya.sdk.net.DisposeDataListener;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.utils.ResourceHelper;
import com.ya.sdk.utils.SPUtils;
import com.ya.sdk.verify.YaProxy;
import com.ya.youaisdk.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout fbLayout,ggLayout,twLayout;
	private TextView account_fb,account_tw,account_gg,bind_gg,bind_tw,bind_fb;
	private Button gg, tw, fb, ufb, ugg, utw,guestInfo,accountInfo,logout;
    private ImageView close;
    /**
     * Points at the live screen from onCreate until finish; the logout callback uses it to close
     * the screen, and it is null when no bind screen is open.
     */
    public static BindActivity currentActivity;
    /**
     * Message code that bindHandler reacts to; messages with any other what value are ignored.
     */
    public static int HANDLER_BIND = 111;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youke_bind);
		currentActivity = this;
		fbLayout = findViewById(R.id.c4ui_fb);
		ggLayout = findViewById(R.id.c4ui_gg);
		twLayout = findViewById(R.id.c4ui_tw);
		
		account_gg = findViewById(R.id.bind_gg_account);
        account_fb = findViewById(R.id.bind_fb_account);
        account_tw = findViewById(R.id.bind_tw_account);
        bind_gg = findViewById(R.id.bind_ggtv);
        bind_tw = findViewById(R.id.bind_twtv);
        bind_fb = findViewById(R.id.bind_fbtv);


        gg = findViewById(R.id.c4bind_gg);
        tw = findViewById(R.id.c4bind_tw);
        fb = findViewById(R.id.c4bind_fb);
        ugg = findViewById(R.id.c4unbind_gg);
        utw = findViewById(R.id.c4unbind_tw);
        ufb = findViewById(R.id.c4unbind_fb);
        close = findViewById(R.id.c4bind_close);
        guestInfo = findViewById(R.id.c4bind_guest_info);
        accountInfo = findViewById(R.id.c4bind_account_info);
        logout = findViewById(R.id.c4bind_logout);
        close.setOnClickListener(this);
        guestInfo.setOnClickListener(this);
        accountInfo.setOnClickListener(this);
        logout.setOnClickListener(this);
        // Lets the SDK post bind results to this screen's handler, which turns them into row
        // updates through setUnBindVisible.
        YaSDK.getInstance().setBindHandler(bindHandler);
        initView();
	}
	
	/**
	 * Matches plugin keys by substring, so a key such as "google_login" still shows the Google
	 * row. Bind and unbind listeners are attached only for shown rows, so buttons of hidden
	 * providers do nothing when tapped. Server binding data is requested only after the rows are
	 * set up.
	 */
	public void initView(){
		Map<String, PluginInfo> plugins = YaUserBack.getInstance().plugins;
		Iterator<Map.Entry<String, PluginInfo>> iterator = plugins.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, PluginInfo> entry = iterator.next();
			String key = entry.getKey();
			// These are separate ifs, not else-ifs, so one key containing several provider names
			// shows several rows.
			if (key.contains("facebook")) {
				fbLayout.setVisibility(View.VISIBLE);
				fb.setOnClickListener(this);
				ufb.setOnClickListener(this);
			}if (key.contains("google")) {
				ggLayout.setVisibility(View.VISIBLE);
				gg.setOnClickListener(this);
				ugg.setOnClickListener(this);
			}if (key.contains("twitter")) {
				twLayout.setVisibility(View.VISIBLE);
				tw.setOnClickListener(this);
				utw.setOnClickListener(this);
			}
		}
		initData();
	}
	
	/**
	 * Each server entry's type code and username go to setUnBindVisible. A non-zero code, an empty
	 * list, a missing bindList or a network failure all fall back to setErrorBind, which shows
	 * unbind buttons without usernames.
	 */
	private void initData(){
		YaProxy.getAccountBindInfo(new IHttpCallBack( new DisposeDataListener(){

			@Override
			public void onSuccess(int code, String resultDes, JSONObject json) {
				if (code == 0) {
					try {
						// The bindList value is read as a string and parsed by GsonUtil into a
						// list of maps, each with "type" and "username" keys.
						List<Map<String, String>> list = GsonUtil.toListMap(
								json.getString("bindList"), String.class);
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								Map<String, String> map = list.get(i);
								String type = map.get("type");
								String username = map.get("username");
								setUnBindVisible(type, username);
							}
						}else{
							setErrorBind();
						}
					} catch (JSONException e) {
						setErrorBind();
					}
				}else{
					setErrorBind();
				}
			}

			@Override
			public void onFailure(String responseStr) {
				setErrorBind();
			}
		}));
	}
	
	/**
	 * Uses the bind list kept in the SDK token instead of server data. Entries other than GP, FB
	 * and TW, such as "DEVICE", match no branch in setUnBindVisible and change nothing.
	 */
	private void setErrorBind(){
		for (String type : YaSDK.getInstance().getYaToken().getBindList()) {
			setUnBindVisible(type);
        }
	}
	
	@Override
	public void finish() {
		super.finish();
		// Cleared so static callers and the SDK no longer reach this screen after it finishes.
		currentActivity = null;
		YaSDK.getInstance().setBindHandler(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.c4bind_fb) {
			YaUserBack.getInstance().bindCustom("facebook");
		} else if (id == R.id.c4bind_tw) {
			YaUserBack.getInstance().bindCustom("twitter");
		}else if (id == R.id.c4bind_gg) {
			YaUserBack.getInstance().bindCustom("google");
		}else if (id == R.id.c4unbind_fb) {
			unBind("FB");
		} else if (id == R.id.c4unbind_tw) {
			unBind("TW");
		}else if (id == R.id.c4unbind_gg) {
			unBind("GP");
		}else if (id == R.id.c4bind_close) {
		    finish();
		}else if (id == R.id.c4bind_account_info) {
		    YaSDK.getInstance().showDialog(ResourceHelper.getString("R.string.BindExplain"),ResourceHelper.getString("R.string.bind_info"));
        }else if (id == R.id.c4bind_guest_info) {
            YaSDK.getInstance().showDialog(ResourceHelper.getString("R.string.BindExplain"),ResourceHelper.getString("R.string.bind_info"));
        }else if (id == R.id.c4bind_logout) {
            // On code 0 the logout is reported to the game, the stored login token is blanked, and
            // the screen closes. Any other code or a network failure is only logged, and the
            // screen stays open.
            YaProxy.logout(new IHttpCallBack(new DisposeDataListener() {
                @Override
                public void onSuccess(int code, String resultDes,
                        JSONObject json) {
                    if (code == 0) {
                        YaSDK.getInstance().onResult(YaCode.C4GameAccountLogout,ResourceHelper.getString("R.string.LogoutSuc"));
                        SPUtils.putString(YaSDK.getInstance().getContext(), "login_token", "");
                        // The callback may run after the screen has already been finished, in
                        // which case currentActivity is null.
                        if (currentActivity != null) {
                            currentActivity.finish();
                        }
                    }else{
                        YLog.e("登出失败: " + code + resultDes);
                    }
                }

                @Override
                public void onFailure(String responseStr) {
                    YLog.e("登出失败: " + responseStr);
                }
            }));
        }
	}
	
	/**
	 * On success every token bind-list entry equal to the type, compared case-sensitively, is
	 * removed before setBindVisible runs, since that method's guest-info check reads the list. A
	 * non-zero code shows the server's message, and a network failure shows a generic network
	 * error.
	 */
	public void unBind(final String type){
		YaProxy.unbind(type, new IHttpCallBack( new DisposeDataListener(){
			@Override
			public void onSuccess(int code, String resultDes,
					JSONObject json) {
				if (code == 0) {
					Iterator<String> subIt = YaSDK.getInstance().getYaToken().getBindList().iterator();
					while(subIt.hasNext()){
						String next = subIt.next();
						if (next.equals(type)) {
							// Removing through the iterator avoids a
							// ConcurrentModificationException and also drops duplicate entries of
							// the same type.
							subIt.remove();
						}
					}
					setBindVisible(type);
				}else{
					YaSDK.getInstance().showDialog(ResourceHelper.getString("R.string.UnbindFailed"), resultDes);
				}
			}

			@Override
			public void onFailure(String responseStr) {
				YaSDK.getInstance().showDialog(ResourceHelper.getString("R.string.UnbindFailed"), ResourceHelper.getString("R.string.RequestNetWorkError"));
			}
		}));
	}
	
	/**
	 * Case-insensitive type codes; switches the provider row to its unbind button without an
	 * account name.
	 */
	public void setUnBindVisible(final String type){
		BindActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equalsIgnoreCase("GP")) {
                    gg.setVisibility(View.GONE);
                    ugg.setVisibility(View.VISIBLE);
                } else if (type.equalsIgnoreCase("FB")) {
                    fb.setVisibility(View.GONE);
                    ufb.setVisibility(View.VISIBLE);
                } else if (type.equalsIgnoreCase("TW")) {
                    tw.setVisibility(View.GONE);
                    utw.setVisibility(View.VISIBLE);
                }
                // The first social type seen swaps the guest info button for the account info
                // button. The visibility check stops later types from repeating the swap.
                if((type.equalsIgnoreCase("GP") || type.equalsIgnoreCase("TW") || type.equalsIgnoreCase("FB")) && accountInfo.getVisibility() == View.GONE){
                	guestInfo.setVisibility(View.GONE);
                	accountInfo.setVisibility(View.VISIBLE);
                }
            }
        });
	}
	
	/**
	 * Same as the one-argument version, but also shows the bound account name next to the unbind
	 * button.
	 */
	private void setUnBindVisible(final String type,final String username){
		BindActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equalsIgnoreCase("GP")) {
                    gg.setVisibility(View.GONE);
                    account_gg.setText(username);
                    account_gg.setVisibility(View.VISIBLE);
                    ugg.setVisibility(View.VISIBLE);
                } else if (type.equalsIgnoreCase("FB")) {
                	account_fb.setText(username);
                	account_fb.setVisibility(View.VISIBLE);
                	fb.setVisibility(View.GONE);
                    ufb.setVisibility(View.VISIBLE);
                } else if (type.equalsIgnoreCase("TW")) {
                    tw.setVisibility(View.GONE);
                    account_tw.setVisibility(View.VISIBLE); 
                    account_tw.setText(username);
                    utw.setVisibility(View.VISIBLE);
                }
                if((type.equalsIgnoreCase("GP") || type.equalsIgnoreCase("TW") || type.equalsIgnoreCase("FB")) && accountInfo.getVisibility() == View.GONE){
                	guestInfo.setVisibility(View.GONE);
                	accountInfo.setVisibility(View.VISIBLE);
                }
            }
        });
	}
	
	/**
	 * Reverses setUnBindVisible for one provider and clears its account text. Guest info returns
	 * only when the token list is exactly one "DEVICE" entry, in any case: unbinding GP from
	 * ["DEVICE", "GP"] leaves ["DEVICE"] and shows guest info, while an empty list leaves account
	 * info visible.
	 */
	public void setBindVisible(final String type){
		BindActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equalsIgnoreCase("GP")) {
                    gg.setVisibility(View.VISIBLE);
                    ugg.setVisibility(View.GONE);
                    account_gg.setText("");
                    account_gg.setVisibility(View.GONE);
                } else if (type.equalsIgnoreCase("FB")) {
                	fb.setVisibility(View.VISIBLE);
                    ufb.setVisibility(View.GONE);
                    account_fb.setText("");
                    account_fb.setVisibility(View.GONE);
                } else if (type.equalsIgnoreCase("TW")) {
                	tw.setVisibility(View.VISIBLE);
                    utw.setVisibility(View.GONE);
                    account_tw.setText("");
                    account_tw.setVisibility(View.GONE);
                }
                if(YaSDK.getInstance().getYaToken().getBindList().size() == 1 && YaSDK.getInstance().getYaToken().getBindList().get(0).equalsIgnoreCase("DEVICE")){
                	accountInfo.setVisibility(View.GONE);
                	guestInfo.setVisibility(View.VISIBLE);
                }
            }
        });
	}
	/*邮箱前缀只保留前4位，其余用******遮盖*/
	public static String maskEmail(String email) {
		if(TextUtils.isEmpty(email)){
			return email;
		}
		String[] emailArr = email.split("@");
		if (emailArr[0].length() <= 4) {
			return email;
		}else{
			StringBuilder sb = new StringBuilder(emailArr[0]).replace(4,
					emailArr[0].length(), "******");
			if(emailArr.length > 1){
				sb.append("@");
				sb.append(emailArr[1]);
			}
			return sb.toString();
		}
	}
	
	Handler bindHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_BIND) {
				String str = (String) msg.obj;
				String[] strs = str.split(",");
				String type = str.split(",")[0];
				String username = "";
				if (strs.length > 1) {
					username = str.split(",")[1];
				}
				setUnBindVisible(type, maskEmail(username));
			}
		}
		
	};
}
