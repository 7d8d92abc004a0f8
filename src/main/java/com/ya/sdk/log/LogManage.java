/*
 * Uploads log events through YaProxy.sendLog and keeps failed ones in memory, rewriting them in
 * full as one JSON array to sdk.log in the app's files directory. init() must run first: it sets
 * the context used for the file path, reloads the saved events, deletes the file and re-sends each
 * event. Later events arrive through eventTracker, which queues the upload on one background
 * thread. Events that fail again are saved anew.
 */
package com.ya.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ya.sdk.net.DisposeDataListener;
import com.ya.sdk.net.IHttpCallBack;
import com.ya.sdk.utils.GsonUtil;
import com.ya.sdk.verify.YaProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 记录日志，上传失败的日志存储到文件
 */
public class LogManage {

    public static final String TAG = "YaSDK";
    /**
     * Created eagerly when the class loads, but init() still has to run before any other method.
     */
    private static LogManage INSTANCE = new LogManage();
    public List<LogBean> logList;
    /**
     * Holds this session's failed events. Each failure adds one entry and rewrites the whole file
     * from this list.
     */
    public List<LogBean> errorList;
    private Context mContext;
    private ExecutorService singleThread;

    public static LogManage getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化数据，读取并重新上传上次保存的日志
     */
    public void init(Context context) {
        mContext = context;
        errorList = new ArrayList<>();
        // Reading before deleting keeps the saved events in memory. The file is then rebuilt only
        // from events that fail again.
        logList = readFile();
        deleteFile();
        Log.d(TAG, "init loglist size = " + logList.size());
        // Created after the list is loaded, while the loop below calls handleLog directly on the
        // calling thread rather than through this executor.
        singleThread = Executors.newSingleThreadExecutor();
        for (LogBean logBean : logList) {
            handleLog(logBean);
        }
    }

    public void saveToFile(List<LogBean> logBean) {
        synchronized (this) {
            ArrayList<LogBean> tempLog = new ArrayList<>(logBean);
            File file = new File(mContext.getFilesDir() + "/sdk.log");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "写log创建文件失败");
                }
            }

            // Opened with append set to false, so each save replaces the file with exactly the
            // serialized list plus a newline.
            try (FileWriter fw = new FileWriter(file, false); BufferedWriter bw = new BufferedWriter(fw)) {
                String str = GsonUtil.toJson(tempLog);
                bw.write(str);
                bw.newLine();

                Log.d(TAG, "行为日志写入成功");
            } catch (Exception e) {
                Log.d(TAG, "行为日志写入失败:" + e.getMessage());
            }
        }
    }

    public List<LogBean> readFile() {
        synchronized (this) {
            String mFilePath = mContext.getFilesDir() + "/sdk.log";
            File mFile = new File(mFilePath);
            StringBuffer str = new StringBuffer();
            try (InputStream is = new FileInputStream(mFile)) {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String strLine = null;
                // Joins the lines without separators. saveToFile writes one line, so the JSON
                // array comes back intact.
                while ((strLine = br.readLine()) != null) {
                    str.append(strLine);
                }
            } catch (FileNotFoundException e) {
                Log.d(TAG, "The File doesn't not exist.");
                return new Vector<>();
            } catch (EOFException e) {
                Log.d(TAG, e.getMessage());
                return new Vector<>();
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
                return new Vector<>();
            }

            if (TextUtils.isEmpty(str)) {
                return new Vector<>();
            } else {
                return GsonUtil.fromJsonList(str.toString(), LogBean.class);
            }
        }
    }

    private void deleteFile() {
        synchronized (this) {
            String mFilePath = mContext.getFilesDir() + "/sdk.log";
            File mFile = new File(mFilePath);
            mFile.delete();
        }
    }

    /**
     * 上传日志，失败时保存到文件
     */
    private void handleLog(LogBean log) {
        // The lock covers only starting the request. The callbacks can run afterwards, and
        // saveToFile takes the lock itself.
        synchronized (this) {
            YaProxy.sendLog(log, new IHttpCallBack(new DisposeDataListener() {
                @Override
                public void onSuccess(int code, String desc, JSONObject object) {
                    // A response with a nonzero code is treated the same way as a network failure.
                    if (code != 0) {
                        // The size is checked before adding, so the list tops out at 16 entries.
                        // At size 15 one more event is added; at 16, later failures are only
                        // logged and dropped.
                        if (errorList.size() > 15) {
                            Log.d(TAG, "too many logs ，check logic");
                        } else {
                            errorList.add(log);
                            saveToFile(errorList);
                        }
                    } else {
                        Log.d(TAG, "logEvent upload");
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    Log.d(TAG, errorMsg);
                    if (errorList.size() > 15) {
                        Log.d(TAG, "too many logs ，check logic");
                    } else {
                        errorList.add(log);
                        saveToFile(errorList);
                    }
                }
            }));
        }
    }

    public void eventTracker(LogBean log) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleLog(log);
            }
        };
        // Uses the single thread created in init(), so sends start in the order events are
        // submitted. This method must therefore follow init().
        singleThread.execute(runnable);
    }
}
