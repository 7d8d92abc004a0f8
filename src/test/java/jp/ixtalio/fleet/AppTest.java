package jp.ixtalio.fleet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import com.ya.sdk.log.LogManage;
import com.ya.sdk.net.OkHttpHelper;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test on a fresh app (the SDK's singletons are dropped after each one): a MockWebServer answers as
 * the YA server on the port of the shipped settings, and the script texts the app hands to the
 * engine are collected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Classes whose static state lives across tests in Robolectric's shared sandbox. */
    private static final String[] STATEFUL = {
            "com.ya.sdk.YaSDK", "com.ya.sdk.api.YaPlatform", "com.ya.sdk.base.PluginFactory",
            "com.ya.sdk.module.YaUserBack", "com.ya.sdk.module.YaAnalyticsBack", "com.ya.sdk.module.YaUser",
            "com.ya.sdk.module.YaPay", "com.ya.sdk.module.YaShare", "com.ya.sdk.module.YaAnalytics",
            "com.ya.sdk.net.OkHttpHelper", "com.ya.sdk.device.YaDManager", "com.ya.sdk.log.LogManage",
            "com.ya.sdk.ui.LoginActivity", "com.ya.sdk.ui.BindActivity", "com.ya.google.GoogleSDK",
            "com.ya.twitter.TwSDK", "com.ya.adjust.AdjustSDK", "org.cocos2dx.javascript.AppActivity",
            "org.cocos2dx.javascript.youai.YouAiHandler",
            "org.cocos2dx.javascript.firebaseCrashlytics.FirebaseCrashlyticsHandler",
            "org.cocos2dx.javascript.service.CMMessagingService", "com.twitter.sdk.android.core.TwitterCore",
            "com.adjust.sdk.Adjust", "com.android.billingclient.api.BillingClient",
            "com.google.firebase.crashlytics.FirebaseCrashlytics", "com.google.firebase.analytics.FirebaseAnalytics",
            "com.google.firebase.messaging.FirebaseMessaging"};

    /** An answer IHttpCallBack cannot read as JSON: the SDK takes it as a failed request. */
    protected static final String DOWN = "<html>";

    protected MockWebServer server;
    /** Answers by path ending, e.g. "/account/pluser/login.json"; the default is code 0 with no data. */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new ArrayList<>();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startServer() throws Exception {
        answers.put("/account/time/get.json", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"now\":1700000000,"
                + "\"deviceId\":\"srv-device-1\",\"deviceMoveStatus\":true}}");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath().split("\\?")[0];
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (path.endsWith(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 18765);
        stdout = System.out;
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void println(String line) {
                super.println(line);
                stdout.println(line);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        // A log the SDK queued on its thread must not run against the next test's dropped state.
        Field pool = LogManage.class.getDeclaredField("singleThread");
        pool.setAccessible(true);
        ExecutorService logThread = (ExecutorService) pool.get(LogManage.getInstance());
        if (logThread != null) {
            logThread.submit(() -> { }).get();
        }
        System.setOut(stdout);
        server.shutdown();
        // The next test's application is made before its @Before runs, so the state goes here.
        for (String name : STATEFUL) {
            resetStatics(Class.forName(name));
        }
    }

    /** Drops a class's static state: its own-type singletons, references, flags and collections. */
    private static void resetStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || field.getName().equals("TAG") || field.getType().isPrimitive() && field.getType() != boolean.class) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            if (Modifier.isFinal(mod)) {
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
            } else if (field.getType() == boolean.class) {
                field.set(null, false);
            } else if (field.getName().equals("INSTANCE")) {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                field.set(null, constructor.newInstance());
            } else if (!(value instanceof String) || field.getType() == type || field.getName().equals("GAID")) {
                field.set(null, null);
            }
        }
    }

    /** Launches the game's activity as Android does and lets the SDK's init answer arrive. */
    protected AppActivity startGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.jsInitSucc();
        await(() -> com.ya.sdk.YaSDK.getInstance().isInit);
        return activity;
    }

    /** Runs the main looper until the condition holds; answers arrive on OkHttp's threads. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; scripts so far: " + scripts());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The SDK's OkHttp client, whose dispatcher counts the open requests. */
    protected static OkHttpClient sdkClient() {
        try {
            Field field = OkHttpHelper.class.getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every open SDK request is answered and handled and the main looper is idle. */
    protected void settle() {
        OkHttpClient client = sdkClient();
        await(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits until the engine was handed a script containing the text, and gives that script. */
    protected String awaitScript(String text) {
        await(() -> scripts().stream().anyMatch(s -> s.contains(text)));
        return scripts().stream().filter(s -> s.contains(text)).reduce((a, b) -> b).get();
    }

    /** The script texts the engine has evaluated, in order. */
    protected List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("evalString: ")) {
                scripts.add(line.substring("evalString: ".length()));
            }
        }
        return scripts;
    }

    /** The requests the YA server got on a path, oldest first. */
    protected List<RecordedRequest> requests(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (request.getPath().split("\\?")[0].endsWith(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }
}
