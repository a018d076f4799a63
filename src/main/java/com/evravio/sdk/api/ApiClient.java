/*
 * Builds and sends the SDK's HTTP requests: device setup, account register and login, real-name
 * and charge checks, verify codes, usage logs, pay page links, server notices and button images.
 * Most request methods follow one path: fill a JSON body, add the shared device fields with
 * addCommonParams, encrypt it with a key derived from the current second, put it in a query map
 * with "ct", "ac", "p" and "ts", and turn that into a URL on the api, log or pay host. Async calls
 * run on ThreadManager workers and hand the response text back through a Handler, while the log
 * senders and requestLogin block the calling thread. initSdk stores fromId and gameId in static
 * fields that later requests read, so it is meant to run before them.
 */
package com.evravio.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evravio.sdk.FishService;
import com.evravio.sdk.download.ThreadManager;
import com.evravio.sdk.entry.FishPayInfo;
import com.evravio.sdk.entry.Session;
import com.evravio.sdk.entry.SessionJson;
import com.evravio.sdk.store.SessionStore;
import com.evravio.sdk.util.Hasher;
import com.evravio.sdk.util.AesCbcCipher;
import com.evravio.sdk.util.FishStorage;
import com.evravio.sdk.util.LogReporter;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.DeviceInfo;
import com.evravio.sdk.util.PrefsUtil;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.UserInfoFile;
import com.evravio.sdk.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared client per process, reached through getInstance. It keeps the Context used for
 * preferences, storage and connectivity, an image cache, and the float-view visibility flag that
 * is sent with float-view logs.
 */
public class ApiClient {

    /**
     * Context given to the first getInstance call; every request, preference read and file path in
     * this class goes through it.
     */
    protected Context context;

    /**
     * Cache of downloaded button images keyed by URL, shared by the two worker tasks in
     * loadImagePair and by its Handler. The map is synchronized because those run on different
     * threads. The shown code only adds entries, and an entry can hold null when a decode returned
     * null.
     */
    Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Turns the fallback drawable into a Bitmap for downloadBitmap, on the assumption that the
     * drawable resource is a BitmapDrawable.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Protected so callers go through getInstance and share one instance, while a subclass can
     * still build its own.
     */
    protected ApiClient(Context ctx) {
        context = ctx;
    }

    /**
     * Lazily created singleton; once it exists, contexts passed to later getInstance calls are
     * ignored.
     */
    private static ApiClient instance;
    /**
     * Starts true and is passed to buildLogSummary with each float-view log. It becomes false only
     * after the server accepts a float-view log (type 1 in handleLogResponse), and it lives as
     * long as the singleton does.
     */
    private boolean floatViewVisible = true;

    /**
     * Static, so the values set by initSdk reach every request built afterwards through
     * addCommonParams. Before initSdk they are null, and org.json's put leaves a key with a null
     * value out of the body.
     */
    protected static String fromId;
    protected static String gameId;

    /**
     * Returns the one shared instance and creates it on the first call. For example, a first call
     * with an Activity keeps that Activity's context for every later request.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Clears the local counters that a log upload has just delivered, but only when the response
     * JSON has "code" equal to "0". The type picks which counters: 1 for float-view logs (also
     * hiding the float view in later summaries), 2 for register-step logs, 3 for account-menu
     * logs. An empty response, a body that is not JSON or a missing "code" leaves every counter as
     * it was, so the same counts go out again with the next upload.
     */
    private void handleLogResponse(int type, final String responseStr) {
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        try {
            SdkLogger.logDebugTagged(responseStr, "sendLog");
            JSONObject j = new JSONObject(responseStr);
            // getString throws when "code" is missing, which lands in the catch below and counts
            // as a failed upload.
            if ("0".equals(j.getString("code"))) {
                if (type == 1) {
                    LogReporter.resetLogCounters(context);
                    floatViewVisible = false;
                } else if (type == 2) {
                    LogReporter.resetLog2Counters(context);
                } else if (type == 3) {
                    LogReporter.resetAccountLogs(context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the register-step statistics as an encrypted GET to the log host. It blocks the
     * calling thread through the request and its retry, then clears the counters on success
     * through handleLogResponse type 2. It sends nothing when there are no statistics to report.
     */
    public void sendRegStepLog() {
        try {
            JSONObject j = new JSONObject();

            // The request key comes from the current time in whole seconds. That value is hashed,
            // the hash is joined to itself, and the joined string is digested. The same seconds
            // value goes out as "ts", so the server can derive the same key, just as
            // decryptResponse does with the "ts" of a response.
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            SdkLogger.logDebugTagged("send login register log request", "sendLog");
            j.put("user_id", 0);
            // An empty summary means there is nothing new to report, so the method returns before
            // any network work.
            String statistics = LogReporter.buildLog2Summary(context);
            if (TextUtils.isEmpty(statistics)) {
                return;
            }
            j.put("statistics", statistics);

            // initResult is null until the SDK's init response has been handled, and then these
            // three config fields are simply left out.
            if (FishService.initResult != null) {
                j.put("phone_login_cfg", FishService.initResult.getPhoneLoginCfg());
                j.put("reg_auto_passwd_cfg", FishService.initResult.getRegAutoPasswdCfg());
                j.put("reg_ui_cfg", FishService.initResult.getRegUiCfg());
            }

            addCommonParams(j);
            SdkLogger.logDebugTagged("send login register log params: " + j.toString(), "sendLog");
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "log");
            m.put("ac", "reg_step_log");
            // Only the encrypted JSON travels in "p", and "ct" and "ac" pick the server endpoint.
            // "ts" lets the receiver rebuild the key.
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);

            String url = buildLogUrl(m);

            SdkLogger.logDebugTagged("send login register log url: " + url, "sendLog");

            // httpGet returns null on no network, a non-200 status or two failed attempts, and
            // readStream turns that into "". handleLogResponse then ignores it, so the counters
            // stay for the next upload.
            InputStream is = httpGet(url);
            String responseStr = readStream(is);

            handleLogResponse(2, responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the float-view statistics the same way as sendRegStepLog, adding the logged-in
     * user's sessionId when there is one. On success, type 1 clears the counters and sets
     * floatViewVisible to false for later summaries.
     */
    public void sendFloatViewLog() {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            // A null session, as before login, sends user id 0.
            int userId = (FishService.mSession != null) ? FishService.mSession.sessionId : 0;
            j.put("user_id", userId);//刚进游戏user_id为0

            SdkLogger.logDebugTagged("send float view log request", "sendLog");

            // The summary is built with the current floatViewVisible flag, so after one accepted
            // upload later summaries are built with false.
            String statistics = LogReporter.buildLogSummary(floatViewVisible, context);
            if (TextUtils.isEmpty(statistics)) {
                return;
            }
            j.put("statistics", statistics);

            addCommonParams(j);

            SdkLogger.logDebugTagged("send float view log params: " + j.toString(), "sendLog");

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "log");
            m.put("ac", "buoy_log");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);

            String url = buildLogUrl(m);
            SdkLogger.logDebugTagged("send float view log url: " + url, "sendLog");

            InputStream is = httpGet(url);
            String responseStr = readStream(is);

            handleLogResponse(1, responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads account-menu statistics to the log host and clears them through handleLogResponse
     * type 3 on success. It blocks the calling thread like the other log senders.
     */
    public void sendMenuLog() {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            int userId = (FishService.mSession != null) ? FishService.mSession.sessionId : 0;
            j.put("user_id", userId);//刚进游戏user_id为0

            SdkLogger.logDebugTagged("send menu log request", "sendLog");

            // The summary is put into the body before the empty check. That is harmless, because
            // the body is thrown away when the method returns early.
            String statistics = LogReporter.buildAccountMenuLog(context);
            j.put("statistics", statistics);
            if (TextUtils.isEmpty(statistics)) {
                return;
            }

            addCommonParams(j);

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "log");
            m.put("ac", "menu_log");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);

            String url = buildLogUrl(m);
            SdkLogger.logDebugTagged("send menu log url: " + url, "sendLog");

            InputStream is = httpGet(url);
            String responseStr = readStream(is);
            handleLogResponse(3, responseStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the device and app fields that every request body carries. The ids come from
     * getCachedDeviceValue, so they stay stable across calls once first read, while network type,
     * operator and location are read fresh each time. A JSONException stops the adding at the
     * failing field, and the fields already added stay in the body.
     */
    public void addCommonParams(JSONObject j) {
        try {
            j.put("from_id", fromId);
            j.put("game_id", gameId);
            j.put("imei", getCachedDeviceValue("imei"));
            j.put("mac", getCachedDeviceValue("mac"));
            j.put("device", getCachedDeviceValue("device"));
            j.put("screen", getCachedDeviceValue("screen"));
            j.put("model", getCachedDeviceValue("model"));

            // The platform is sent as the fixed string "2" and the SDK version as "1.0". Neither
            // depends on the device.
            j.put("platform", "2");
            j.put("system", DeviceInfo.getSystemVersion());
            j.put("system_language", Locale.getDefault().getLanguage());
            j.put("net", DeviceInfo.getNetType(context));
            j.put("operator", DeviceInfo.getOperator(context));

            j.put("location", DeviceInfo.getLocation(context));
            j.put("game_version", DeviceInfo.getSystemVersion());
            j.put("version", "1.0");


            // The simulator and root checks are sent as 1 or 0 rather than as JSON booleans.
            boolean isSimulator = false;//是否模拟器
            if (AppUtils.isSimulator(context)) {
                isSimulator = true;
            }

            j.put("simulator", isSimulator ? 1 : 0);

            boolean isRoot = AppUtils.isRooted();
            j.put("isroot", isRoot ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a device id field, computing it only once. For "device", the copy kept by
     * FishStorage is read first. Any key then tries the SharedPreferences copy, and only when that
     * is empty is the value read from DeviceInfo and written back to preferences. A new device id
     * is also saved to FishStorage, so later calls find it there first. A key outside the five
     * known ones gets the preference value or null, and that null is stored.
     */
    private String getCachedDeviceValue(String key) {
        String value = null;
        if (key.equals("device")) {
            value = FishStorage.readUtmaData(context);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        // A value stored earlier is preferred to a fresh read, so the ids sent stay the same even
        // if DeviceInfo would later report something else.
        value = PrefsUtil.getString(context, key);
        if (TextUtils.isEmpty(value)) {
            if (key.equals("imei")) {
                value = DeviceInfo.getImei(context);
            } else if (key.equals("mac")) {
                value = DeviceInfo.getMac(context);
            } else if (key.equals("device")) {
                value = DeviceInfo.getDeviceId(context);
                FishStorage.saveUtmaData(context, value);
            } else if (key.equals("screen")) {
                value = DeviceInfo.getScreen(context);
            } else if (key.equals("model")) {
                value = DeviceInfo.getModel();
                // Models longer than 20 characters are cut to their first 19. A 25-character model
                // becomes 19 characters, while one of exactly 20 is kept whole.
                if (value != null && value.length() > 20) {
                    value = value.substring(0, 19);
                }
            }
            // The newly computed value is written back, so later calls are served from preferences
            // and skip DeviceInfo.
            PrefsUtil.putString(context, key, value);
        }
        return value;
    }

    /**
     * True when the active network is connected or still connecting, and false when there is no
     * active network. Both httpGet and httpPost check this before building a client.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null || !ni.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the active network's extra info when it is non-empty, else its type name, or null
     * when there is no active network. createHttpClient uses the null case to give up early.
     */
    public static String getNetworkType(Context context) {
        String netType = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        // Extra info often holds the access-point name on mobile networks, and it is what
        // isWapProxy compares against.
        netType = networkInfo.getExtraInfo();
        if (netType == null || netType.length() <= 0) {
            netType = networkInfo.getTypeName();
        }
        return netType;
    }

    /**
     * Builds a fresh Apache HttpClient for each request, or returns null when there is no active
     * network. On one of the three access-point names matched by isWapProxy, requests go through a
     * fixed proxy on port 80 with 15-second connect and read timeouts, a 100 * 1024 = 102400-byte
     * socket buffer and redirects allowed. Otherwise a default client gets 10-second timeouts.
     */
    private static HttpClient createHttpClient(Context context) {
        HttpClient client = null;
        String extraInfo = getNetworkType(context);

        // Callers treat null as "cannot send": httpGet and httpPost return null, and
        // downloadBitmap falls back to its bundled image.
        if (extraInfo == null) {
            return null;
        }

        if (isWapProxy(context)) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            HttpConnectionParams.setSocketBufferSize(params, 100 * 1024);
            HttpClientParams.setRedirecting(params, true);
            // Installed as the default proxy, so every request made with this client goes through
            // it.
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            params.setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
            client = new DefaultHttpClient(params);
        } else {
            client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            params.setParameter("http.connection.timeout", 10 * 1000);
            params.setParameter("http.socket.timeout", 10 * 1000);
        }
        return client;
    }

    /**
     * Adds "versionName" and "versionCode" to the init query from the installed widget package,
     * read with AppUtils.getVersionInfo. When the package is missing, or its version name is null
     * or empty, code "1" and name "1.0" are sent instead.
     */
    private void putVersionInfo(HashMap<String, String> m) {
        //请求参数中添加版本号和版本名
        boolean hasVersionWidgetApk = AppUtils.isInstalled(context, "com.evravio.charge.widget");

        if (!hasVersionWidgetApk) {
            m.put("versionCode", "1");
            m.put("versionName", "1.0");
        } else {
            String[] version = AppUtils.getVersionInfo(context, "com.evravio.charge.widget");
            if (version == null || TextUtils.isEmpty(version[0])) {
                m.put("versionCode", "1");
                m.put("versionName", "1.0");
            } else {
                // Index 0 of the returned array holds the version name and index 1 the version
                // code.
                m.put("versionName", version[0]);
                m.put("versionCode", version[1]);
            }
        }
    }

    /**
     * True when the active network's extra info is one of three access-point names, ignoring case.
     * createHttpClient then routes through the proxy. A null extra info counts as no proxy.
     */
    private static boolean isWapProxy(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String extraInfo = networkInfo.getExtraInfo();

        boolean proxy = false;
        if (extraInfo != null) {
            proxy = "cmwap".equalsIgnoreCase(extraInfo)
                    || "3gwap".equalsIgnoreCase(extraInfo)
                    || "uniwap".equalsIgnoreCase(extraInfo);
        }
        return proxy;
    }

    /**
     * Reads the whole response as text and closes the stream. A null stream, which is how httpGet
     * and httpPost report failure, gives "". A read error also gives "", so callers only ever see
     * "" for a failure.
     */
    protected String readStream(InputStream is) {
        if (is == null) {
            return "";
        }

        String responseResult = null;
        StringBuilder sb = new StringBuilder();
        // InputStreamReader without a charset uses the platform default charset to decode the
        // body.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String data = null;
        try {
            // readLine drops line terminators and nothing is put back, so the lines are joined as
            // they are. A body "a\nb" comes back as "ab", which is fine for the single JSON
            // document the callers parse.
            while ((data = reader.readLine()) != null) {
                sb.append(data);
            }
            responseResult = sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseResult;
    }

    /**
     * POSTs to the URI and returns the body stream of the first 200 response, trying at most
     * twice. Any other status, or a protocol or IO error, is logged and followed by a two-second
     * pause, and null is returned when neither try succeeds. The caller must read and close the
     * stream, which readStream does. A null content sends the POST with no body, which is how
     * every caller in this class uses it: the data travels in the query string built by
     * buildApiUrl.
     */
    protected InputStream httpPost(String uri, String content) {
        if (!isNetworkAvailable(context)) {
            SdkLogger.logDebug("没有网络!");
            return null;
        }

        HttpClient client = createHttpClient(context);
        if (client == null) {
            return null;
        }
        HttpPost request = new HttpPost(uri);
        // The body bytes come from getBytes, so they use the platform default charset.
        request.setHeader("content-type", "text/html");
        if (content != null) {
            try {
                request.setEntity(new ByteArrayEntity(content.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Two attempts at most. The same request object is executed again on the second try.
        for (int i = 0; i < 2; i++) {
            try {
                long start = System.currentTimeMillis();
                HttpResponse response = client.execute(request);

                int status = response.getStatusLine().getStatusCode();
                SdkLogger.logDebug("status == " + status);
                if (status == HttpStatus.SC_OK) {
                    SdkLogger.logDebug("consume time :" + (System.currentTimeMillis() - start));
                    return response.getEntity().getContent();
                }
            } catch (ClientProtocolException e) {
                SdkLogger.logDebug(e.getMessage());
            } catch (IOException e) {
                SdkLogger.logDebug(e.getMessage());
            }

            // The two-second pause follows every attempt that did not return, and it blocks the
            // worker thread.
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {

            }
        }

        return null;
    }

    /**
     * GETs the URL with the same two-attempt loop as httpPost, and returns the 200 body stream or
     * null. The two-second pause comes only after the first failure, so a GET fails after at most
     * one pause. The log senders, checkRedDot and fetchDownTimeNotice all read through this.
     */
    protected InputStream httpGet(String url) {
        if (!isNetworkAvailable(context)) {
            SdkLogger.logDebug("没有网络!");
            return null;
        }

        HttpClient client = createHttpClient(context);
        if (client == null) {
            return null;
        }
        HttpGet request = new HttpGet(url);
        request.setHeader("content-type", "application/json");

        for (int i = 0; i < 2; i++) {
            try {
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                SdkLogger.logDebug("status == " + status);
                if (status == HttpStatus.SC_OK) {
                    return response.getEntity().getContent();
                }
            } catch (ClientProtocolException e) {
                SdkLogger.logDebug(e.getMessage());
            } catch (IOException e) {
                SdkLogger.logDebug(e.getMessage());
            }

            // After the second failure the loop simply ends and null is returned.
            if (i == 0) {
                SdkLogger.logDebug("第一次请求失败, 2秒后重试");
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {

                }
            }
        }

        return null;
    }

    /**
     * Saves a new session on a ThreadManager worker so the file writes stay off the caller's
     * thread. The profile files are written first, then the session is saved in SessionStore.
     * onLoginSuccess calls this after setting FishService.mSession.
     */
    public void notifySession(final int loginType, final Session session) {
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                SessionStore store = SessionStore.getInstance(context);
                saveSession(loginType, session);
                store.save(session);
            }
        });
    }

    /**
     * Writes the session into two profile files: one in the app's internal files directory and one
     * in a fixed folder on external storage. Both writes happen only when external storage reports
     * MEDIA_MOUNTED, so the internal copy is also skipped when it is not mounted.
     */
    private void saveSession(int loginType, Session session) {
        final String strState;
        strState = Environment.getExternalStorageState();
        if (strState.equals(Environment.MEDIA_MOUNTED)) {
            String filePath = context.getFilesDir()
                    + File.separator + "fish_user_info.properties";

            UserInfoFile ufp = UserInfoFile.open(filePath);
            ufp.save(loginType, session, context);

            String filePath2 = Environment.getExternalStorageDirectory()
                    + "/Android/data/FishGame/USER.DAT";

            ufp = UserInfoFile.open(filePath2);
            ufp.save(loginType, session, context);
        }
    }

    /**
     * Stores fromId and gameId in the static fields that later requests read, then sends the init
     * request to the api host with the widget version added to the query. The response is
     * delivered through postAsync, so this must run on a thread with a Looper, and the callback
     * receives "" when offline or when the request fails.
     */
    public void initSdk(String fromId, String gameId,
                        final ApiCallback callback) {
        ApiClient.fromId = fromId;
        ApiClient.gameId = gameId;
        JSONObject j = new JSONObject();

        long currTS = System.currentTimeMillis() / 1000;
        String timestamp = "" + currTS;
        String rawKey = Hasher.hash(timestamp);
        String key = HashUtil.digest(rawKey + rawKey);

        addCommonParams(j);
        SdkLogger.logDebug("init params: " + j.toString());
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("ct", "init");
        // The init body holds only the common device fields, encrypted like every other request.
        m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
        m.put("ts", timestamp);
        putVersionInfo(m);
        String url = buildApiUrl(m);
        SdkLogger.logDebug("init url: " + url);
        postAsync(url, null, callback);

    }

    protected String buildApiUrl(HashMap<String, String> raw) {
        if (raw != null) {
            StringBuffer payload = null;
            for (String key : raw.keySet()) {
                String val = raw.get(key);
                // TextUtils.isEmpty covers both null and "", so a missing value still writes
                // "key=".
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
                if (payload == null) {
                    payload = new StringBuffer();
                    payload.append("?");
                } else {
                    payload.append("&");
                }
                payload.append(key);
                payload.append("=");
                payload.append(val);
            }
            return "http://api.sdkhost.example/" + payload.toString();
        } else {
            return "http://api.sdkhost.example/";
        }
    }

    /**
     * Same query building as buildApiUrl, pointed at the log host. The usage log senders and
     * sendNoticeLog use it.
     */
    protected String buildLogUrl(HashMap<String, String> raw) {
        if (raw != null) {
            StringBuffer payload = null;
            for (String key : raw.keySet()) {
                String val = raw.get(key);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
                if (payload == null) {
                    payload = new StringBuffer();
                    payload.append("?");
                } else {
                    payload.append("&");
                }
                payload.append(key);
                payload.append("=");
                payload.append(val);
            }
            return "http://log.sdkhost.example/" + payload.toString();
        } else {
            return "http://log.sdkhost.example/";
        }
    }

    /**
     * Same query building, pointed at the HTTPS pay host. The result is the page address returned
     * by buildH5PayUrl.
     */
    protected String buildPayUrl(HashMap<String, String> raw) {
        if (raw != null) {
            StringBuffer payload = null;
            for (String key : raw.keySet()) {
                String val = raw.get(key);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
                if (payload == null) {
                    payload = new StringBuffer();
                    payload.append("?");
                } else {
                    payload.append("&");
                }
                payload.append(key);
                payload.append("=");
                payload.append(val);
            }
            return "https://pay.sdkhost.example/" + payload.toString();
        } else {
            return "https://pay.sdkhost.example/";
        }
    }

    /**
     * Registers a phone account (mode 1) with the SMS code and the sign and timeout that came with
     * it. Username and password are sent as empty strings, and no real-name data is sent.
     */
    public void registerWithCode(String mobile, String code, String client_sign,
                                 String time_out, final ApiCallback callback) {
        register(1, "", "", mobile, code, client_sign, time_out, false, "", "",
                callback);
    }

    /**
     * Phone-code registration that also sends the real name and ID number.
     */
    public void registerWithCodeAndRealName(String mobile, String code, String client_sign,
                                            String time_out, String realName, String idCard,
                                            final ApiCallback callback) {
        register(1, "", "", mobile, code, client_sign, time_out, true, realName, idCard,
                callback);
    }

    /**
     * Registers a username-and-password account (mode 0). The phone-code fields are empty and no
     * real-name data is sent.
     */
    public void registerWithPassword(String username, String password,
                                     final ApiCallback callback) {
        register(0, username, password, "", "", "", "", false, "", "", callback);
    }

    /**
     * Password registration that also sends the real name and ID number.
     */
    public void registerWithPasswordAndRealName(String username, String password,
                                                String realName, String idCard,
                                                final ApiCallback callback) {
        register(0, username, password, "", "", "", "", true, realName, idCard, callback);
    }

    /**
     * Password login (mode 0), with the result delivered to the callback through postAsync.
     */
    public void loginWithPasswordAsync(String username, String password,
                                       final ApiCallback callback) {
        login(0, username, password, "", "", "", "", callback);
    }

    /**
     * Password login that blocks the calling thread until the response text comes back. See
     * requestLogin for the return values.
     */
    public String loginWithPassword(String username, String password) {
        return requestLogin(0, username, password, "", "", "", "");
    }

    /**
     * Phone-code login (mode 1) with the code, its sign and its timeout, delivered through
     * postAsync.
     */
    public void loginWithCode(String mobile, String code, String client_sign,
                              String time_out, final ApiCallback callback) {
        login(1, "", "", mobile, code, client_sign, time_out, callback);
    }

    /**
     * Sends a real name and ID number for an existing user to the "real_name" action. pos is
     * passed through as the body's "pos" field, and the reply goes to the callback through
     * postAsync.
     */
    public void submitRealName(int pos, int userId, String realName, String idCard,
                               final ApiCallback callback) {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            j.put("user_id", userId);
            j.put("real_name", realName);
            j.put("id_number", idCard);
            j.put("pos", pos);

            addCommonParams(j);
            SdkLogger.logDebug("add real name params: " + j.toString());
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "user");
            m.put("ac", "real_name");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            String url = buildApiUrl(m);
            SdkLogger.logDebug("add real name url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a successful login response into the current Session, stores it in
     * FishService.mSession and saves it through notifySession. A null result changes nothing. The
     * login type saved with the session is adjusted below for automatic logins and for a mobile
     * that matches the account's.
     */
    public void onLoginSuccess(String mobile, int type, final String result) {
        if (result != null) {
            // Every field is copied from the parsed response, so the new Session holds only what
            // the server returned for it.
            final SessionJson sess = SessionJson.parse(result);
            Session session = new Session();
            session.mobile = sess.getMobile();
            session.sessionId = sess.getSessionId();
            session.sign = sess.getSign();
            session.timestamp = sess.getTimestamp();
            session.oldId = sess.getOldId();
            session.userName = sess.getUserName();
            session.password = sess.getPassword();
            session.chargeLimit = sess.getChargeLimit();
            session.realNameStatus = sess.getRealNameStatus();
            session.loginRealNameCfg = sess.getLoginRealNameCfg();
            session.chargeLimitViewCfg = sess.getChargeLimitViewCfg();

            session.phoneBindCfg = sess.getPhoneBindCfg();
            session.phoneBindPromptTimes = sess.getPhoneBindPromptTimes();

            session.gmUrl = sess.getGmUrl();
            session.realNameUrl = sess.getRealNameUrl();
            session.age = sess.getAge();

            // Type 6 marks an automatic login. For example, onLoginSuccess(null, 6, r) gives
            // autoLogin 1 and keeps loginType 6.
            if (type == 6) {
                session.autoLogin = 1;
            }

            int hasBind = 0;
            // When the caller's mobile matches the mobile the server returns, the session is
            // treated as bound to that phone and saved with login type 2. For example, with type 0
            // and a matching mobile, the saved login type is 2.
            if (!TextUtils.isEmpty(mobile) && mobile.equals(session.mobile)) {
                hasBind = 1;
            }

            int loginType = type;
            if (hasBind == 1) {
                loginType = 2;
            }
            // FishService.mSession is set right away, before the worker saves to disk, so later
            // requests (logs, buildH5PayUrl, checkRedDot) already see this user.
            FishService.mSession = session;
            notifySession(loginType, session);
        }
    }

    /**
     * Sends a register request to the "register" action through postAsync. Mode 0 sends username
     * and password as "account" and "password". Any other mode sends the mobile as "account" with
     * the code, code_sign and code_timeout. Real-name fields are added only when haveRealName is
     * true. The init configs are added when they are known.
     */
    public void register(int mode, String username, String password,
                         String mobile, String code, String client_sign, String time_out,
                         boolean haveRealName, String realName, String idCard,
                         final ApiCallback callback) {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);
            j.put("mode", mode);
            // Only mode 0 uses the password. Every non-zero mode is treated as phone-code
            // registration.
            if (mode == 0) {
                j.put("account", username);
                j.put("password", password);
            } else {
                j.put("account", mobile);
                j.put("code", code);
                j.put("code_sign", client_sign);
                j.put("code_timeout", time_out);
            }
            if (haveRealName) {
                j.put("real_name", realName);
                j.put("id_number", idCard);
            }

            if (FishService.initResult != null) {
                j.put("phone_login_cfg", FishService.initResult.getPhoneLoginCfg());
                j.put("reg_auto_passwd_cfg", FishService.initResult.getRegAutoPasswdCfg());
                j.put("reg_ui_cfg", FishService.initResult.getRegUiCfg());
            }

            addCommonParams(j);
            // the password is left out of the log
            JSONObject logParams = new JSONObject(j.toString());
            logParams.remove("password");
            SdkLogger.logDebug("register params: " + logParams.toString());
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "user");
            m.put("ac", "register");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            String url = buildApiUrl(m);
            SdkLogger.logDebug("register url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same login body as login but sends it on the calling thread with httpPost and
     * returns the response text. It returns "" when there is no network or both attempts fail, and
     * null only if building the body threw a JSONException. It can block for two request timeouts
     * plus the pauses, so it belongs on a worker thread.
     */
    public String requestLogin(int mode, String username, String password,
                               String mobile, String code, String client_sign, String time_out) {
        String responseStr = null;
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            j.put("mode", mode);
            if (mode == 0) {
                j.put("account", username);
                j.put("password", password);
            } else {
                j.put("account", mobile);
                j.put("code", code);
                j.put("code_sign", client_sign);
                j.put("code_timeout", time_out);
            }

            if (FishService.initResult != null) {
                j.put("phone_login_cfg", FishService.initResult.getPhoneLoginCfg());
                j.put("reg_auto_passwd_cfg", FishService.initResult.getRegAutoPasswdCfg());
                j.put("reg_ui_cfg", FishService.initResult.getRegUiCfg());
            }

            addCommonParams(j);

            // the password is left out of the log
            JSONObject logParams = new JSONObject(j.toString());
            logParams.remove("password");
            SdkLogger.logDebug("login params: " + logParams.toString());
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "user");
            m.put("ac", "login");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            String url = buildApiUrl(m);
            SdkLogger.logDebug("login url: " + url);

            // A null content sends a POST with no body, because the encrypted data is already in
            // the URL.
            InputStream is = httpPost(url, null);
            responseStr = readStream(is);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseStr;
    }

    /**
     * Async version of requestLogin: same body and URL, with the response delivered through
     * postAsync to the callback.
     */
    public void login(int mode, String username, String password,
                      String mobile, String code, String client_sign, String time_out,
                      final ApiCallback callback) {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            j.put("mode", mode);
            if (mode == 0) {
                j.put("account", username);
                j.put("password", password);
            } else {
                j.put("account", mobile);
                j.put("code", code);
                j.put("code_sign", client_sign);
                j.put("code_timeout", time_out);
            }
            if (FishService.initResult != null) {
                j.put("phone_login_cfg", FishService.initResult.getPhoneLoginCfg());
                j.put("reg_auto_passwd_cfg", FishService.initResult.getRegAutoPasswdCfg());
                j.put("reg_ui_cfg", FishService.initResult.getRegUiCfg());
            }

            addCommonParams(j);

            // the password is left out of the log
            JSONObject logParams = new JSONObject(j.toString());
            logParams.remove("password");
            SdkLogger.logDebug("login params: " + logParams.toString());
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "user");
            m.put("ac", "login");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            String url = buildApiUrl(m);
            SdkLogger.logDebug("login url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a verification code to the phone. pos is passed through as the
     * body's "pos" field, and the reply goes to the callback through postAsync.
     */
    public void sendVerifyCode(int pos, String mobile,
                               final ApiCallback callback) {
        try {
            JSONObject j = new JSONObject();

            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            j.put("phone", mobile);
            j.put("pos", pos);
            addCommonParams(j);
            SdkLogger.logDebug("send code params: " + j.toString());
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "send_code");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            String url = buildApiUrl(m);
            SdkLogger.logDebug("send code url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a notice event (type, notice id, user id) to the log host as a POST. It is sent
     * fire-and-forget: the null callback means the reply is only logged. Because it goes through
     * postAsync, it must be called on a thread with a Looper.
     */
    public void sendNoticeLog(int type, String noticeId, int userId) {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            SdkLogger.logDebugTagged("send notice log request", "sendLog");
            j.put("user_id", userId);
            j.put("notice_id", noticeId);
            j.put("type", type);

            addCommonParams(j);
            SdkLogger.logDebugTagged("send notice log params: " + j.toString(), "sendLog");

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "log");
            m.put("ac", "notice_log");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);

            String url = buildLogUrl(m);
            SdkLogger.logDebugTagged("send notice log url: " + url, "sendLog");
            postAsync(url, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs data to the URL on a ThreadManager worker and hands the response text to the callback
     * on the thread that called this method. With no network, the callback gets "" at once,
     * synchronously, and no work is queued. A failed request also gives "", because readStream
     * maps null to "". A null callback is allowed.
     */
    public void postAsync(final String url, final String data,
                          final ApiCallback callback) {
        if (!isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }
        // The no-argument Handler is bound to the calling thread's Looper, so the caller needs one
        // (the main thread has one), and the callback runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callback != null) {
                    callback.onResult((String) msg.obj);
                }
            }
        };

        // httpPost and readStream run on the worker, so any retries and pauses never block the
        // caller's thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = httpPost(url, data);
                String responseStr = readStream(is);
                if (TextUtils.isEmpty(responseStr)) {
                    responseStr = "";
                }
                SdkLogger.logDebug("response result:" + responseStr);
                Message message = new Message();
                message.obj = responseStr;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Asks the server whether the user may make a payment of the given amount, sent as
     * "charge_money" with the user id, and delivers the reply through postAsync.
     */
    public void checkCharge(final int amount, int userId, final ApiCallback callback) {
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);

            j.put("user_id", userId);
            j.put("charge_money", amount);

            addCommonParams(j);
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("ct", "user");
            m.put("ac", "charge_check");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            String url = buildApiUrl(m);
            SdkLogger.logDebug("charge_check url: " + url);
            postAsync(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pay page URL for a payment without making a network call. The body carries the
     * current session's old id and user name, the fee, the game role and server, the game's notify
     * URL and app details, and it is encrypted into the pay-host query. A logged-in session is
     * required, because FishService.mSession is read directly. It returns "" if building the JSON
     * fails.
     */
    public String buildH5PayUrl(FishPayInfo info) {
        String payUrl = "";
        try {
            JSONObject j = new JSONObject();
            long currTS = System.currentTimeMillis() / 1000;
            String timestamp = "" + currTS;
            String rawKey = Hasher.hash(timestamp);
            String key = HashUtil.digest(rawKey + rawKey);
            j.put("uid", FishService.mSession.oldId);
            j.put("user_name", FishService.mSession.userName);
            // The amount is multiplied by 100 before sending, so an amount of 6 goes out as a fee
            // of 600.
            j.put("fee", info.getAmount() * 100);
            j.put("server_id", info.getServerId());
            j.put("server_name", info.getServerName());
            j.put("role_id", info.getRoleId());
            j.put("callback_info", info.getCallbackInfo());
            j.put("notify_url", info.getCallbackURL());
            j.put("app_package", DeviceInfo.getPackageName(context));
            j.put("app_name", DeviceInfo.getAppName(context));
            j.put("sdk", "a");

            addCommonParams(j);

            SdkLogger.logDebug("h5 pay params: " + j.toString());
            HashMap<String, String> m = new HashMap<>();
            m.put("ct", "wap");
            m.put("p", AesCbcCipher.encryptAes(j.toString(), key));
            m.put("ts", timestamp);
            payUrl = buildPayUrl(m);
            SdkLogger.logDebug("h5 pay url: " + payUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payUrl;
    }

    /**
     * Decrypts a server reply shaped as {"data":{"d":..., "ts":...}}. The key is derived from the
     * reply's own "ts" in the same way requests derive theirs, then "d" is decrypted with it. It
     * throws JSONException when the text is not JSON or "data", "d" or "ts" is missing.
     */
    public String decryptResponse(String result) throws JSONException {
        String decryptResult;
        JSONObject j = new JSONObject(result);
        JSONObject dataObj = j.getJSONObject("data");
        String destData = dataObj.getString("d");
        String timestamp = dataObj.getString("ts");
        String rawKey = Hasher.hash(timestamp);
        String key = HashUtil.digest(rawKey + rawKey);
        decryptResult = AesCbcCipher.decryptAes(destData, key);
        SdkLogger.logDebug("decrypt result: " + decryptResult);
        return decryptResult;
    }

    /**
     * Fetches a static update file and tells the callback whether the "tweet" and "package"
     * entries for this game have changed since this user last saw them. The time values last seen
     * are kept in preferences per user name, and each newer value is stored when it is seen, so a
     * dot shows once for each new server value. The download runs on a worker and the callback
     * runs on the main thread.
     */
    public void checkRedDot(Context context, RedDotCallback callback) {
        final Context currContext = context;
        final RedDotCallback currCallback = callback;
        // This Handler is bound to the main Looper, so the callback runs on the main thread
        // whichever thread called checkRedDot.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final String responseStr = (String) msg.obj;
                if (currCallback != null) {
                    if (TextUtils.isEmpty(responseStr)) {
                        currCallback.onUpdate(false, false);
                    } else {
                        try {
                            JSONObject j = new JSONObject(responseStr);
                            // The file holds one object per game, found under gameId. If it is
                            // missing, or "tweet" or "package" is absent, the JSONException below
                            // reports false for both dots.
                            JSONObject resultJson = j.getJSONObject(gameId);
                            String prefix = "";
                            // Keys are prefixed with the user name plus "_", so each account on
                            // the device tracks its own values. With no session the keys have no
                            // prefix.
                            if (FishService.mSession != null) {
                                prefix = FishService.mSession.userName + "_";
                            }
                            boolean tweetVisible = false;
                            boolean gmVisible = false;
                            long serverTweetTime = resultJson.getLong("tweet");
                            long serverGmTime = resultJson.getLong("package");
                            long cacheTweetTime = PrefsUtil.getLong(currContext, prefix + "tweet_time");
                            long cacheGmTime = PrefsUtil.getLong(currContext, prefix + "package_time");
                            //判断是否显示红点
                            if (serverTweetTime > cacheTweetTime) {
                                //更新缓存
                                tweetVisible = true;
                                // Storing the newer value means the next check shows no dot until
                                // the server value rises again. For example, server 5 against
                                // cached 3 shows the dot and stores 5, and the next check compares
                                // 5 with 5 and shows none.
                                PrefsUtil.putLong(currContext, prefix + "tweet_time", serverTweetTime);
                            }
                            // The "package" value is compared and stored the same way, under its
                            // own key.
                            if (serverGmTime > cacheGmTime) {
                                gmVisible = true;
                                PrefsUtil.putLong(currContext, prefix + "package_time", serverGmTime);
                            }
                            currCallback.onUpdate(tweetVisible, gmVisible);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            currCallback.onUpdate(false, false);
                        }
                    }
                }

            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A worker thread may have no Looper, and one is prepared before any Handler or
                // Looper call is made on it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                //日志输出
                SdkLogger.logDebug("red dot update url:http://files.sdkhost.example/sdk/update.json");
                // Fixed file URL. An empty or failed fetch is sent on as "", which the handler
                // reports as no dots.
                InputStream is = httpGet("http://files.sdkhost.example/sdk/update.json");
                String responseStr = readStream(is);
                if (TextUtils.isEmpty(responseStr)) {
                    responseStr = "";
                }
                SdkLogger.logDebug("red dot update response result:" + responseStr);
                Message message = new Message();
                message.obj = responseStr;
                handler.sendMessage(message);
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
    }

    /**
     * Fetches the static maintenance notice file on a worker thread and passes its raw text to the
     * callback on the main thread. A failed fetch passes "".
     */
    public void fetchDownTimeNotice(final ApiCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final String responseStr = (String) msg.obj;
                if (callback != null) {
                    callback.onResult(responseStr);
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                SdkLogger.logDebug("down time notice url:http://files.sdkhost.example/sdk/maintenance.json");
                InputStream is = httpGet("http://files.sdkhost.example/sdk/maintenance.json");
                String responseStr = readStream(is);
                if (TextUtils.isEmpty(responseStr)) {
                    responseStr = "";
                }
                SdkLogger.logDebug("down time notice response result:" + responseStr);
                Message message = new Message();
                message.obj = responseStr;
                handler.sendMessage(message);
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
    }

    /**
     * Hands non-empty URLs to ImageLoader with this client's context. An empty or null URL leaves
     * the view unchanged.
     */
    public void loadImage(String desUrl, ImageView imageView) {
        if (TextUtils.isEmpty(desUrl)) {
            return;
        }
        ImageLoader.load(context, desUrl, imageView);
    }

    /**
     * Loads a normal image and a pressed image in parallel and, once both are available, sets a
     * state drawable built from them on the view. The handler collects one bitmap from each worker
     * task, in whichever order they arrive. Either URL being empty means nothing is loaded.
     */
    public void loadImagePair(final String defaultUrl,
                              final String clickUrl, final ImageView imageView) {

        if (TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(clickUrl)) {
            return;
        }
        // Created with the no-argument constructor, so it runs on the calling thread's Looper. The
        // two bitmap fields persist across messages, which lets the handler wait for both halves.
        final Handler handler = new Handler() {
            Bitmap defaultBitmap;
            Bitmap clickBitmap;

            @Override
            public void handleMessage(Message msg) {
                // what 1 and 3 carry a freshly downloaded bitmap in the Bundle. what 2 and 4 carry
                // only the URL, and the bitmap is read back from bitmapCache.
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    defaultBitmap = bundle.getParcelable("defaultBitmap");
                } else if (msg.what == 2) {
                    Bundle bundle = msg.getData();
                    String url = bundle.getString("defaultUrl");
                    if (bitmapCache.containsKey(url)) {
                        defaultBitmap = bitmapCache.get(url);
                    }
                } else if (msg.what == 3) {
                    Bundle bundle = msg.getData();
                    clickBitmap = bundle.getParcelable("clickBitmap");
                } else if (msg.what == 4) {
                    Bundle bundle = msg.getData();
                    String url = bundle.getString("clickUrl");
                    if (bitmapCache.containsKey(url)) {
                        clickBitmap = bitmapCache.get(url);
                    }
                }
                // The view changes only once both bitmaps are known. If one task never sends a
                // message, for example because its decode returned null, the view stays as it was.
                if (defaultBitmap != null && clickBitmap != null) {
                    imageView.setImageDrawable(AppUtils.createStateDrawable(context, defaultBitmap, clickBitmap));
                }
            }
        };

        // Worker task for the normal image: it uses the cached bitmap when there is one, else
        // downloads and caches it, then posts the matching message.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("defaultUrl", defaultUrl);
                Bitmap bitmap = null;
                if (bitmapCache != null && bitmapCache.containsKey(defaultUrl)) {
                    bitmap = bitmapCache.get(defaultUrl);
                    message.what = 2;
                }
                // A cached null entry counts as a miss here, so a URL that once decoded to null is
                // downloaded again.
                if (bitmap == null) {
                    bitmap = downloadBitmap(defaultUrl);
                    message.what = 1;
                    bundle.putParcelable("defaultBitmap", bitmap);
                    bitmapCache.put(defaultUrl, bitmap);
                }
                // A null bitmap is not sent, so the handler never receives a null image from this
                // path.
                if (bitmap != null) {
                    message.setData(bundle);
                    message.obj = imageView;
                    handler.sendMessage(message);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });

        // Worker task for the pressed image. It follows the same steps as the task above, using
        // what 4 for a cache hit and 3 for a download.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("clickUrl", clickUrl);
                Bitmap bitmap = null;
                if (bitmapCache != null && bitmapCache.containsKey(clickUrl)) {
                    bitmap = bitmapCache.get(clickUrl);
                    message.what = 4;
                }
                if (bitmap == null) {
                    bitmap = downloadBitmap(clickUrl);
                    message.what = 3;
                    bundle.putParcelable("clickBitmap", bitmap);
                    bitmapCache.put(clickUrl, bitmap);
                }
                if (bitmap != null) {
                    message.setData(bundle);
                    message.obj = imageView;
                    handler.sendMessage(message);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });


    }

    /**
     * Downloads and decodes an image, trying at most twice with no pause between tries. When there
     * is no network client, or both tries fail, it returns the bundled "fish_nodata_cat" drawable
     * as a Bitmap instead. A 200 response whose body does not decode returns null at once, with no
     * fallback.
     */
    public Bitmap downloadBitmap(String desUrl) {
        Bitmap bm = null;
        HttpClient client = createHttpClient(context);
        if (client == null) {
            Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier("fish_nodata_cat", "drawable", context.getPackageName()));
            bm = drawableToBitmap(drawable);
            return bm;
        }

        HttpGet request = new HttpGet(desUrl);
        for (int i = 0; i < 2; i++) {
            try {
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                SdkLogger.logDebug("status == " + status);
                if (status == HttpStatus.SC_OK) {
                    InputStream is = response.getEntity().getContent();
                    // RGB_565 uses 2 bytes per pixel, and inSampleSize 2 halves both sides. A
                    // 200x100 image decodes to 100x50, about a quarter of the pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 2;

                    bm = BitmapFactory.decodeStream(is, null, options);
                    is.close();
                    return bm;
                }
            } catch (ClientProtocolException e) {
                SdkLogger.logDebug(e.getMessage());
            } catch (IOException e) {
                SdkLogger.logDebug(e.getMessage());
            }
        }

        //默认图片显示
        if (bm == null) {
            // The fallback drawable is found by its resource name in the host app's package, so
            // the app must ship a drawable with that name.
            Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier("fish_nodata_cat", "drawable", context.getPackageName()));
            bm = drawableToBitmap(drawable);
        }
        return bm;

    }
}
