package org.cocos2dx.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's launcher; it plays the Cocos2d-x engine's part. It starts the YA platform
 * server stand-in (YaServer), launches the app in Robolectric (YaApplication from the manifest, then
 * AppActivity through its lifecycle), calls AppActivity.jsInitSucc() as the game's script does, and
 * then runs the script file given as its argument, one line at a time:
 * <pre>
 * org.cocos2dx.javascript.youai.YouAiHandler.setMoveCodePassword ["MC1001","abc123"]   (a static bridge call)
 * click c4login_guest                                                                   (a view id of the top screen)
 * </pre>
 * Blank lines and lines starting with '#' are skipped. It prints each call's return value (the app's
 * script texts are printed by the engine stand-in as "evalString: ..."), launches each activity the
 * app starts, and runs the main looper until the app is quiet (bounded) before the next line.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private MockWebServer server;
    private long printed;

    public static void main(String[] args) {
        System.setProperty("launcher.script", args[0]);
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        System.setOut(new PrintStream(new FilterOutputStream(System.out) {
            @Override
            public void write(int b) throws IOException {
                printed++;
                super.write(b);
            }
        }, true));
        server = YaServer.start();
        screens.add(Robolectric.buildActivity(AppActivity.class).setup());
        AppActivity.jsInitSucc();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("launcher.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("click ")) {
                    click(line.substring(6).trim());
                } else {
                    call(line);
                }
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace(System.out);
            } catch (Exception e) {
                System.out.println("launcher: " + e);
            }
            settle();
        }
        server.shutdown();
    }

    /** Calls a static method as the engine's bridge does: "pkg.Class.method [json args]". */
    private void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        Class<?> type = Class.forName(name.substring(0, name.lastIndexOf('.')));
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name.substring(name.lastIndexOf('.') + 1)) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                Object value = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("return: " + value);
                }
                return;
            }
        }
        throw new NoSuchMethodException(line);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class) {
            return ((Number) value).floatValue();
        }
        return value;
    }

    /** Clicks the view of that id name on the dialog in front, else on the top activity. */
    private void click(String idName) throws Exception {
        int id = 0;
        for (String r : new String[]{"com.ya.youaisdk.R$id", "jp.ixtalio.fleet.R$id", "android.R$id"}) {
            try {
                id = Class.forName(r).getField(idName).getInt(null);
                break;
            } catch (NoSuchFieldException e) {
                // look in the next R
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = screens.get(screens.size() - 1).get().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen in front");
        }
        view.performClick();
    }

    /** Runs the main looper until no output and no request has come for 300 ms (at most 5 s). */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        long seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            long now = printed + ((long) server.getRequestCount() << 40);
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Launches the activities the app started and closes the finished ones, as Android would. */
    private void follow() throws Exception {
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        Intent intent;
        while ((intent = shadowOf(top.get()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("launcher: started " + intent + " (no screen here)");
                continue;
            }
            top.pause();
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screens.get(screens.size() - 1).stop();
            screens.add(top);
            System.out.println("launcher: showing " + top.get().getClass().getSimpleName());
        }
        if (screens.size() > 1 && top.get().isFinishing()) {
            screens.remove(top);
            top.pause().stop().destroy();
            screens.get(screens.size() - 1).restart().resume();
            System.out.println("launcher: closed " + top.get().getClass().getSimpleName());
        }
    }
}
