// Stand-in for the express-station server that HttpHelper talks to (shared/api.md): signed form
// POSTs answered with {"code","msg","data"}, on in-memory data seeded from station.json beside this
// file. It accepts one apiid/apikey pair: APIID/APIKEY below, or -Dstation.apiid/-Dstation.apikey.
package station;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StationServer {
    public static final String APIID = "station-apiid";
    public static final String APIKEY = "station-apikey";

    private final HttpServer server;
    private final String apiid;
    private final String apikey;
    private final JSONArray couriers;
    private final JSONArray shelves;
    private final List<JSONObject> receivers = new ArrayList<>();
    private final List<Map<String, String>> parcels = new ArrayList<>();

    private StationServer(HttpServer server, JSONObject seed) {
        this.server = server;
        apiid = System.getProperty("station.apiid", APIID);
        apikey = System.getProperty("station.apikey", APIKEY);
        couriers = seed.getJSONArray("couriers");
        shelves = seed.getJSONArray("shelves");
        receivers.addAll(seed.getJSONArray("receivers").toJavaList(JSONObject.class));
    }

    /**
     * Serves on 127.0.0.1:port (0: any free port) with fresh data from station.json.
     */
    public static StationServer start(int port) {
        try (InputStream in = StationServer.class.getResourceAsStream("station.json")) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StationServer station = new StationServer(http, JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
            http.createContext("/", station::handle);
            http.start();
            return station;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new TreeMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sign = p.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.append("key=").append(apikey);

        JSONObject reply;
        String path = exchange.getRequestURI().getPath();
        if (!apiid.equals(p.get("apiid")) || !md5(signed.toString()).equals(sign)) {
            reply = reply(1, "签名错误", null);
        } else if (path.equals("/public/express_company")) {
            reply = expressCompany(p.getOrDefault("express_num", ""));
        } else if (path.equals("/agent/get_my_user")) {
            reply = getMyUser(p.get("uid"), p.getOrDefault("tel", ""));
        } else if (path.equals("/agent/get_shelves")) {
            reply = getShelves(p.get("vclass"), p.get("sid"));
        } else if (path.equals("/agent/put_storage_v2")) {
            reply = putStorage(p);
        } else {
            reply = reply(1, "接口不存在", null);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject expressCompany(String number) {
        JSONArray data = new JSONArray();
        for (JSONObject courier : couriers.toJavaList(JSONObject.class)) {
            if (number.matches(courier.getString("rule"))) {
                data.add(new JSONObject().fluentPut("comcode", courier.getString("comcode")).fluentPut("comname", courier.getString("comname")));
            }
        }
        return data.isEmpty() ? reply(1, "未识别的快递单号", null) : reply(0, "成功", data);
    }

    private JSONObject getMyUser(String uid, String tel) {
        JSONArray data = new JSONArray();
        for (JSONObject receiver : receivers) {
            if (receiver.getString("uid").equals(uid) && !tel.isEmpty() && receiver.getString("tel").startsWith(tel)) {
                data.add(new JSONObject().fluentPut("name", receiver.getString("name")).fluentPut("tel", receiver.getString("tel")));
            }
        }
        return data.isEmpty() ? reply(1, "新用户", null) : reply(0, "成功", data);
    }

    private JSONObject getShelves(String vclass, String sid) {
        JSONArray data = new JSONArray();
        for (JSONObject shelf : shelves.toJavaList(JSONObject.class)) {
            if ("1".equals(vclass)) {
                data.add(new JSONObject().fluentPut("sid", shelf.getString("sid")).fluentPut("name", shelf.getString("name")));
            } else if ("2".equals(vclass) && shelf.getString("sid").equals(sid)) {
                for (Object floor : shelf.getJSONArray("floors")) {
                    data.add(new JSONObject().fluentPut("sid", sid).fluentPut("name", floor));
                }
            }
        }
        return data.isEmpty() ? reply(1, "请先选择货架号", null) : reply(0, "成功", data);
    }

    private JSONObject putStorage(Map<String, String> p) {
        String tel = p.getOrDefault("tel", "");
        if (p.getOrDefault("express_num", "").isEmpty() || tel.isEmpty()) {
            return reply(1, "快递单号和收件人电话不能为空", null);
        }
        String rack = p.getOrDefault("rack_num", "");
        parcels.add(p);
        String code = p.getOrDefault("code", "");
        if (code.isEmpty()) {
            code = String.valueOf(parcels.stream().filter(parcel -> rack.equals(parcel.getOrDefault("rack_num", ""))).count());
        }
        String name = p.getOrDefault("name", "").isEmpty() ? p.getOrDefault("client_name", "") : p.get("name");
        JSONObject known = null;
        for (JSONObject receiver : receivers) {
            if (receiver.getString("uid").equals(p.get("uid")) && receiver.getString("tel").equals(tel)) {
                known = receiver;
            }
        }
        if (known == null) {
            receivers.add(new JSONObject().fluentPut("uid", p.get("uid")).fluentPut("name", name).fluentPut("tel", tel));
        } else if (!name.isEmpty()) {
            known.put("name", name);
        }
        return reply(0, "入库成功", new JSONObject().fluentPut("pcode", rack + "-" + p.getOrDefault("floor_num", "") + "-" + code));
    }

    private static JSONObject reply(int code, String msg, Object data) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the server until the process ends; args[0] is the port (default 0: any free port).
     */
    public static void main(String[] args) {
        StationServer station = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StationServer on " + station.baseUrl() + " apiid=" + station.apiid + " apikey=" + station.apikey);
    }
}
