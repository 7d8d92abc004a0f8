package org.cocos2dx.launcher;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the YA platform server (the account, pay and log backend of com.ya.sdk): a small
 * in-memory server on 127.0.0.1 at the port of YA_SERVER_URL in src/main/assets/ya_sdk.properties.
 * It checks the "pp" signature (SHA-1 of the sorted form/query fields and the "st" header, then
 * "&key=" + YA_APPKEY; code 1001 when it does not match) and answers {"code","msg","data"} for each
 * path of com.ya.sdk.base.Constant, computed from the request: device ids issued per uniqueStr,
 * guest accounts per device (User-Agent serverDeviceId, else deviceID), third-party accounts per
 * type and openId (made on first sight), access tokens ("at" header), move codes and passwords,
 * binds (1223 when the openId is bound to another account), orders and receipts. The products
 * (sku -> name) come from the classpath resource ya_products.csv.
 */
public class YaServer extends Dispatcher {

    static class Account {
        String moveCode, movePwd;
        final Map<String, String[]> binds = new LinkedHashMap<>(); // type -> openId, username, nickname
    }

    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** MockWebServer's own per-request log, kept quiet: each answer is printed as one line instead. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final String appKey;
    private final Map<String, String> products = new LinkedHashMap<>();
    private final Map<String, String> deviceIds = new HashMap<>();
    private final Map<String, Boolean> moved = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>(), thirds = new HashMap<>(), tokens = new HashMap<>(), moveCodes = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private int accounts;

    YaServer(String appKey) throws Exception {
        this.appKey = appKey;
        BufferedReader in = new BufferedReader(new InputStreamReader(
                YaServer.class.getClassLoader().getResourceAsStream("ya_products.csv"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] columns = line.trim().split(",", 3);
            if (columns.length == 3 && !line.startsWith("#")) {
                products.put(columns[0].trim(), columns[1].trim());
            }
        }
    }

    /** Starts the server with the address and app key of the shipped SDK settings. */
    public static MockWebServer start() throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/ya_sdk.properties")) {
            settings.load(in);
        }
        URI url = URI.create(settings.getProperty("YA_SERVER_URL"));
        MOCK_LOG.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new YaServer(settings.getProperty("YA_APPKEY")));
        server.start(InetAddress.getByName(url.getHost()), url.getPort());
        return server;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        Map<String, String> params = new TreeMap<>();
        if (path.contains("?")) {
            decode(path.substring(path.indexOf('?') + 1), params);
            path = path.substring(0, path.indexOf('?'));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.contains("form")) {
            decode(request.getBody().readUtf8(), params);
        }
        params.put("st", String.valueOf(request.getHeader("st")));
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            if (!sign(params).equals(request.getHeader("pp"))) {
                throw new Refused(1001, "bad signature");
            }
            Object data = answer(path.replaceAll("/+", "/"), params, request);
            answer.put("code", 0);
            answer.put("msg", "ok");
            answer.put("data", data);
        } catch (Refused e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("YA server: " + request.getMethod() + " " + path + " -> " + answer.get("code") + " " + answer.get("msg"));
        return new MockResponse().setBody(new JSONObject(answer).toString());
    }

    private Object answer(String path, Map<String, String> p, RecordedRequest request) throws Exception {
        String device = device(request.getHeader("User-Agent"));
        if (path.endsWith("/account/time/get.json")) {
            JSONObject data = new JSONObject().put("now", System.currentTimeMillis() / 1000L);
            if (p.containsKey("uniqueStr")) {
                device = deviceIds.computeIfAbsent(p.get("uniqueStr"), k -> "srv-device-" + (deviceIds.size() + 1));
                data.put("deviceId", device);
            }
            return data.put("deviceMoveStatus", moved.getOrDefault(device, false));
        } else if (path.endsWith("/account/pluser/login.json")) {
            if (empty(p.get("openId"))) {
                return login(guests.computeIfAbsent(device, k -> newAccount("DEVICE", new String[]{k, "", ""})));
            }
            String[] bind = {p.get("openId"), p.get("username"), p.get("nickname")};
            return login(thirds.computeIfAbsent(p.get("type") + ":" + bind[0], k -> newAccount(p.get("type"), bind)));
        } else if (path.endsWith("/account/pluser/login_by_token.json")) {
            return login(account(request));
        } else if (path.endsWith("/account/pluser/get.json")) {
            Account account = account(request);
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> bind : account.binds.entrySet()) {
                list.put(new JSONObject().put("type", bind.getKey()).put("username", bind.getValue()[1]).put("nickname", bind.getValue()[2]));
            }
            return new JSONObject().put("bindType", bindTypes(account)).put("bindList", list);
        } else if (path.endsWith("/account/bind/execute.json")) {
            Account account = account(request);
            String key = p.get("type") + ":" + p.get("openId");
            if (thirds.containsKey(key) && thirds.get(key) != account) {
                throw new Refused(1223, "already bound to another account");
            }
            thirds.put(key, account);
            account.binds.put(p.get("type"), new String[]{p.get("openId"), p.get("username"), p.get("nickname")});
            return new JSONObject().put("bindType", bindTypes(account));
        } else if (path.endsWith("/account/bind/unbind.json")) {
            Account account = account(request);
            String[] bind = account.binds.remove(p.get("type"));
            if (bind != null) {
                thirds.remove(p.get("type") + ":" + bind[0]);
            }
            return new JSONObject().put("bindType", bindTypes(account));
        } else if (path.endsWith("/account/pluser/logout.json")) {
            tokens.remove(String.valueOf(request.getHeader("at")));
        } else if (path.endsWith("/account/move/set_pwd.json")) {
            Account account = account(request);
            if (!account.moveCode.equals(p.get("moveCode"))) {
                throw new Refused(1301, "not this account's move code");
            }
            account.movePwd = p.get("movePwd");
        } else if (path.endsWith("/account/move/execute.json")) {
            Account account = moveCodes.get(p.get("moveCode"));
            if (account == null || account.movePwd == null || !account.movePwd.equals(p.get("movePwd"))) {
                throw new Refused(1302, "wrong move code or password");
            }
            guests.put(device, account);
            moved.put(device, true);
            return login(account);
        } else if (path.endsWith("/pay/order/create.json")) {
            account(request);
            String order = "PL" + (100001 + orders.size());
            orders.put(order, p.get("gameProductId"));
            return new JSONObject().put("plOrderId", order).put("productId", p.get("gameProductId"));
        } else if (path.endsWith("/pay/order/verify.json")) {
            boolean paid = orders.containsKey(p.get("plOrderId")) && !empty(p.get("receipt"));
            return new JSONObject().put("plOrderId", p.get("plOrderId")).put("orderStatus", paid ? "SUCCESS" : "FAIL");
        } else if (path.endsWith("/pay/product/getProducts.json")) {
            return new JSONObject(products);
        } else if (!path.endsWith("/log/sdk/send.json")) {
            throw new Refused(404, "unknown path " + path);
        }
        return new JSONObject();
    }

    private Account newAccount(String type, String[] bind) {
        Account account = new Account();
        account.moveCode = "MC" + (1001 + accounts++);
        account.binds.put(type, bind);
        moveCodes.put(account.moveCode, account);
        return account;
    }

    private JSONObject login(Account account) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return new JSONObject().put("accessToken", token)
                .put("pluser", new JSONObject().put("moveCode", account.moveCode).put("bindType", bindTypes(account)));
    }

    private Account account(RecordedRequest request) {
        Account account = tokens.get(String.valueOf(request.getHeader("at")));
        if (account == null) {
            throw new Refused(1101, "not logged in");
        }
        return account;
    }

    private static String bindTypes(Account account) {
        return new JSONArray(account.binds.keySet()).toString();
    }

    /** The device of a request: the id this server issued, else the app's own device id. */
    private String device(String agent) {
        Matcher issued = Pattern.compile("serverDeviceId=([^;]*)").matcher(String.valueOf(agent));
        if (issued.find() && !empty(issued.group(1)) && !issued.group(1).equals("null")) {
            return issued.group(1);
        }
        Matcher own = Pattern.compile("deviceID=([^;]*)").matcher(String.valueOf(agent));
        return own.find() ? deviceIds.getOrDefault(own.group(1), own.group(1)) : "";
    }

    private String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((text + "key=" + appKey).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void decode(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
