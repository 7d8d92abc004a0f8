/*
 * Static helpers that the game's script side can call, backed by an AppActivity kept in a static
 * field: reading version, package and channel strings, copying text to the clipboard, showing an
 * exit dialog, opening store review pages, switching the launcher alias and reporting device
 * memory. init must run before any method that reads instance. getVersion reads from the
 * Cocos2dxActivity context instead, and jsInitSucc and gameRestart go straight to AppActivity.
 * Dialog and clipboard work is posted to the UI thread with runOnUiThread.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import jp.ixtalio.fleet.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameHandler {

    private static final String TAG = "GameHandler";

    //谷歌商店包名
    public static final String GOOGLEPLAYSTORE_PKG_NAME = "com.google.market";
    //Activity引用
    private static AppActivity instance = null;

    /**
     * 初始化函数
     * @param activity 工程入口Activity
     */
    public static void init(AppActivity activity) {
        // Later calls dereference this field, so calling them before init throws a
        // NullPointerException.
        GameHandler.instance = activity;
    }

    /**
     * 获取当前包的版本号
     */
    public static String getVersion() {
        // Stays empty if the package lookup throws, because the catch block swallows every
        // exception.
        String ver = "";
        try {
            PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
            ver = info.versionName;
        } catch (Exception e) {
        }
        return ver;
    }

    /**
     * 复制字符串到粘贴版
     * @param copyStr 要复制到粘贴版的字符串
     */
    public static void copyStringToPasteboard(final String copyStr) {
        try {
            // The try only covers posting the Runnable. The clipboard calls run later on the UI
            // thread, so an exception thrown inside run is not caught here.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmb = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "SGF" is only the clip's label; the copied content is copyStr as plain text.
                    cmb.setPrimaryClip(ClipData.newPlainText("SGF", copyStr));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "copyStringToPasteBoard failed!");
        }
    }

    public static void showExitDlg() {
        // Builds and shows the dialog on the UI thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                builder.setTitle(instance.getString(R.string.exitTip));
                builder.setMessage(instance.getString(R.string.exitContent));
                // The negative button carries the exitConfirm text and finishes the activity. The
                // positive button carries exitCancel and has a null listener, so it only dismisses
                // the dialog.
                builder.setNegativeButton(instance.getString(R.string.exitConfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        instance.finish();
                    }
                });
                builder.setPositiveButton(instance.getString(R.string.exitCancel), null);
                builder.show();
            }
        });
    }

    /**
     * 获取渠道类型等信息
     */
    public static String getPlatform() {
        // Returns the channel or platform text stored in the string resources.
        return instance.getString(R.string.platform);
    }

    /**
     * Google Play 评分
     * 如果手机上有安装谷歌商店的APP则直接进入该APP的评分界面，反之则通过浏览器打开谷歌商店的网页。
     */
    public static void appReview() {
        PackageManager pm = instance.getPackageManager();
        // 判断手机是否有安装GooglePlayStore的APP
        boolean installed = false;
        try {
            // Probes whether the store package is installed; a NameNotFoundException sends the
            // flow to the browser branch.
            pm.getPackageInfo(GOOGLEPLAYSTORE_PKG_NAME, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        if (installed) {
            Log.e(TAG,"goto googleplay store!");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse("market://details?id=" + instance.getPackageName()));
            goToMarket.setPackage(GOOGLEPLAYSTORE_PKG_NAME);
            instance.startActivity(goToMarket);
        } else {
            Log.e(TAG,"googleplay is not installed!");
            String url = "https://play.google.com/store/apps/details?id=" + instance.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity returns null when no app can handle the URL. In that case the call
            // is skipped and only logged, so startActivity is never reached.
            if (intent.resolveActivity(pm) != null) {  //有可处理该意图的Activity
                Log.e(TAG,"open browser to visit googleplay store");
                instance.startActivity(intent);
            } else {
                Log.e(TAG,"sorry, there's no browser installed !");
            }
        }
    }

    /**
     * goole评价跳转（URL由调用者提供）
     * @param webUrl 调用系统的浏览器访问Google Play客户端的URL
     * @param DirectUrl 直接进入Google Play客户端的URL
     */
    public static void appReviewGoogleByUrl(String webUrl, String DirectUrl) {
        // Same flow as appReview, but the caller supplies both URLs: DirectUrl goes to the store
        // app and webUrl to the browser fallback.
        PackageManager pm = instance.getPackageManager();
        // 判断手机是否有安装GooglePlayStore的APP
        boolean installed = false;
        try {
            pm.getPackageInfo(GOOGLEPLAYSTORE_PKG_NAME, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        if (installed) {
            Log.e(TAG,"goto googleplay store!");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse(DirectUrl));
            goToMarket.setPackage(GOOGLEPLAYSTORE_PKG_NAME);
            instance.startActivity(goToMarket);
        } else {
            Log.e(TAG,"googleplay is not installed!");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
            if (intent.resolveActivity(pm) != null) {  //有可处理该意图的Activity
                Log.e(TAG,"open browser to visit googleplay store");
                instance.startActivity(intent);
            } else {
                Log.e(TAG,"sorry, there's no browser installed !");
            }
        }
    }

    /**
     * Amazon渠道的评分
     */
    public static void appReviewAmazonByUrl(String url) {
        // Makes no store-app check; the URL opens only if some activity resolves it.
        PackageManager pm = instance.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(pm) != null) {  //有可处理该意图的Activity
            Log.e(TAG,"open browser to visit Amazon store");
            instance.startActivity(intent);
        } else {
            Log.e(TAG,"sorry, there's no browser installed !");
        }
    }

    /**
     * 更改app图标的别名
     * @param newAlias 新的别名
     */
    public static void changeAppAlias(String newAlias) {
        // A null alias returns at once without logging.
        if (newAlias == null) return;
        // The eight accepted alias suffixes; any other value, including a different case, only
        // logs a warning.
        String supportChannelList[] = {"nh", "nhmatch3", "sl", "slmatch3", "sy", "symatch3", "x", "xmatch3"};
        boolean isFind = false;
        for (int i = 0; i < supportChannelList.length; ++i) {
            if (newAlias.equals(supportChannelList[i])) {
                isFind = true;
                break;
            }
        }

        if (isFind) {
            final PackageManager pm = instance.getApplicationContext().getPackageManager();
            // The alias component is the package name plus "." plus the alias, e.g.
            // "jp.ixtalio.fleet.nhmatch3". Enabling it before disabling the current launcher
            // component keeps one launcher entry enabled at every step, and DONT_KILL_APP keeps
            // the running game alive. Calling again with an alias that is already enabled does
            // nothing.
            ComponentName componentName = new ComponentName(instance.getBaseContext(), instance.getPackageName() + "." + newAlias);
            //别名尚未启用时才进行切换
            if (pm.getComponentEnabledSetting(componentName) != pm.COMPONENT_ENABLED_STATE_ENABLED) {
                //启用失效的别名
                pm.setComponentEnabledSetting(componentName, pm.COMPONENT_ENABLED_STATE_ENABLED, pm.DONT_KILL_APP);
                //屏蔽当前的正在使用的Launcher Activity
                pm.setComponentEnabledSetting(instance.getComponentName(), pm.COMPONENT_ENABLED_STATE_DISABLED, pm.DONT_KILL_APP);
                // Logged only when the alias was not already enabled and the switch was made.
                Log.i(TAG, "appAlias has been modified to" + newAlias + " successfully ");
            }
        } else {
            Log.w(TAG,"unsupported alias name:" + newAlias);
        }
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        // Requires init, since it reads the stored activity.
        return instance.getPackageName();
    }

    /**
     * JS初始化成功
     */
    public static void jsInitSucc() {
        // Forwards to a static method on AppActivity and does not touch instance.
        AppActivity.jsInitSucc();
    }

    /**
     * 重启游戏
     */
    public static void gameRestart() {
        // Forwards to a static method on AppActivity and does not touch instance.
        AppActivity.gameRestart();
    }

    /**
     * 获取手机的总内存，单位MB
     * @return 总内存
     */
    public static double getTotalMemory() {
        // getSystemService may return null, and the branch below covers that case.
        android.app.ActivityManager am = (android.app.ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
            // Converts bytes to MB; for example, 4294967296 bytes / 1024 / 1024 = 4096.0.
            return info.totalMem / 1024.0 / 1024.0;
        } else {
            System.err.println("Unable to getMemoryInfo. ActivityManager was null");
            // -1 marks a failed lookup, because real memory sizes are never negative.
            return -1;
        }
    }

    /**
     * 获取手机的可用内存，单位MB
     * @return 可用内存
     */
    public static double getAvailableMemory() {
        android.app.ActivityManager am = (android.app.ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
            // availMem is converted the same way as totalMem, and -1 again marks a missing
            // ActivityManager.
            return info.availMem / 1024.0 / 1024.0;
        } else {
            System.err.println("Unable to getMemoryInfo. ActivityManager was null");
            return -1;
        }
    }
}
