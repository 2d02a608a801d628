/*
 * Each endpoint method puts its own fields in a map and hands them to post. post adds the common
 * account fields, signs and form-encodes them, and queues the request on a single worker. A parsed
 * reply whose code equals MobileConstants.SUCCESS goes to OnSuccess. A reply with any other code,
 * or no parsed reply at all, goes to OnFail. Both callbacks run on the main looper.
 */
package com.pelrevex.plugin.weiciscanner.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrevex.plugin.ocr_express.common.MobileConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the express-station server: a signed form POST to Internet's base URL + path on a
 * background thread, the reply handed to the callbacks on the main thread.
 */
public class HttpHelper {

    /**
     * Created on the first getInstance call and shared by every caller; the Context is not stored.
     */
    private static HttpHelper instance;
    // One worker, so replies come back in the order the requests were made.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HttpHelper");
        // Daemon, so a pending request does not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public interface OnSuccess {
        /**
         * post always passes isOk as true.
         */
        void onSuccess(JSONObject response, String message, boolean isOk);
    }

    public interface OnFail {
        /**
         * When no reply was parsed (network error, a status other than 200, or a body that is not
         * JSON), code is -1 and response is null.
         */
        void onFail(int code, String message, JSONObject response);
    }

    public static synchronized HttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * Every courier whose number rule matches the tracking number.
     */
    public void public_express_company(String expressNum, OnSuccess ok, OnFail fail) {
        Map<String, String> fields = new HashMap<>();
        fields.put(MobileConstants.EXPRESS_NUM, expressNum);
        post("public/express_company", fields, ok, fail);
    }

    /**
     * This uid's receivers whose phone starts with tel.
     */
    public void agent_get_my_user(String tel, OnSuccess ok, OnFail fail) {
        Map<String, String> fields = new HashMap<>();
        fields.put(MobileConstants.TEL, tel);
        post("agent/get_my_user", fields, ok, fail);
    }

    /**
     * vclass "1" lists the shelves, "2" the floors of shelf sid.
     */
    public void getShelves(String vclass, String sid, OnSuccess ok, OnFail fail) {
        Map<String, String> fields = new HashMap<>();
        fields.put(MobileConstants.VCLASS, vclass);
        fields.put(MobileConstants.SID, sid);
        post("agent/get_shelves", fields, ok, fail);
    }

    /**
     * Stores a parcel; the reply's data holds its pickup code "pcode".
     */
    public void agent_put_storage_v2(String comcode, String name, String tel, String remark, String expressNum,
                                     String device, String rackNum, String floorNum, String pay, String clientName,
                                     String code, OnSuccess ok, OnFail fail) {
        Map<String, String> fields = new HashMap<>();
        fields.put("comcode", comcode);
        fields.put("name", name);
        // Null arguments are allowed; post turns them into empty strings before signing.
        fields.put(MobileConstants.TEL, tel);
        fields.put(MobileConstants.REMARK, remark);
        fields.put(MobileConstants.EXPRESS_NUM, expressNum);
        fields.put(MobileConstants.DEVICE, device);
        fields.put(MobileConstants.RACK_NUM, rackNum);
        fields.put(MobileConstants.FLOOR_NUM, floorNum);
        fields.put(MobileConstants.PAY, pay);
        fields.put("client_name", clientName);
        fields.put(MobileConstants.CODE, code);
        post("agent/put_storage_v2", fields, ok, fail);
    }

    private void post(String path, Map<String, String> fields, OnSuccess ok, OnFail fail) {
        // Sorted by name for the sign; a missing value is sent and signed as "".
        Map<String, String> params = new TreeMap<>(fields);
        // The common fields are read on the caller's thread at queue time and are put after the
        // caller's fields, so they replace any field with the same key.
        params.put(MobileConstants.APIID, HttpCode.APIID);
        params.put(MobileConstants.TOKEN, Internet.getToken());
        params.put(MobileConstants.UID, Internet.getAuid());
        params.put("city", Internet.getCity());
        params.put(MobileConstants.AGENT, Internet.getTel());
        params.replaceAll((k, v) -> v == null ? "" : v);
        String url = Internet.getBaseUrl() + path;
        executor.execute(() -> {
            JSONObject reply = null;
            try {
                // The signature covers the raw values, while the body carries them URL-encoded.
                // For example, a=1 and b=x y with key K sign "a=1&b=x y&key=K", and the body is
                // "a=1&b=x+y&sign=" plus its MD5.
                StringBuilder sign = new StringBuilder();
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                }
                // The key takes part in the signature only and is never sent.
                sign.append("key=").append(HttpCode.APIKEY);
                body.append(MobileConstants.SIGN).append('=').append(md5(sign.toString()));

                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                // Connecting and reading each get 15 seconds before an exception ends the request.
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200 leaves reply null, so OnFail gets -1.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
                    }
                    // A body that is not JSON throws JSONException, which the catch below turns
                    // into a null reply.
                    reply = new JSONObject(text.toString("UTF-8"));
                }
                conn.disconnect();
            } catch (Exception e) {
                // Any failure while signing, sending or reading leaves reply null.
                e.printStackTrace();
            }
            final JSONObject response = reply;
            // Callbacks run on the main looper in the order the worker finishes requests, and that
            // is the order in which they were queued.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response == null) {
                    fail.onFail(-1, MobileConstants.FAIL, null);
                    return;
                }
                // A reply with no code reads as -1 and is compared with SUCCESS like any other
                // code.
                int code = response.optInt(MobileConstants.CODE, -1);
                String msg = response.optString(MobileConstants.MSG);
                if (code == MobileConstants.SUCCESS) {
                    ok.onSuccess(response, msg, true);
                } else {
                    fail.onFail(code, msg, response);
                }
            });
        });
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // %02x prints a negative byte as its unsigned value, so (byte) -1 gives "ff" and each byte
        // gives two characters; "abc" hashes to 900150983cd24fb0d6963f7d28e17f72.
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
