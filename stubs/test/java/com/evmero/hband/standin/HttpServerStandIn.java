/*
 * Stand-in for the app's HTTP server (accounts, health/sport/GPS/ECG data, versions and files,
 * dial catalogue, weather, reports) and for the weather services the app asks (the QWeather v7
 * API the QWeather SDK stand-in calls, and the weather timeline service). A small working
 * replacement on localhost (JDK com.sun.net.httpserver) that keeps in memory what the app sends
 * and answers from it. system/customappavailable is the licence check: it always refuses.
 */
package com.evmero.hband.standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class HttpServerStandIn {
    /** The app's settings file and the keys that point it at a server. */
    public static final String SP_NAME = "hband_sp";

    private static HttpServerStandIn shared;

    private HttpServer server;
    /** The port, kept while the server is off. */
    private int port;
    private final Gson gson = new Gson();
    private final Random random = new Random();

    /** username (lower case) -> account */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token -> username (lower case) */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** path (lower case) -> bodies received */
    private final Map<String, List<JsonElement>> reports = new LinkedHashMap<>();
    /** file id -> bytes */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** device number -> firmware */
    private final Map<String, Firmware> firmwares = new LinkedHashMap<>();
    private final List<JsonObject> dials = new ArrayList<>();
    private final List<Weather> weathers = new ArrayList<>();
    /** device number -> {ClientNumber, ClientUrl} */
    private final Map<String, JsonObject> clients = new LinkedHashMap<>();
    private String appVersion = "";

    private static final class Account {
        String username;
        String password;
        String mailCode;
        JsonObject profile = new JsonObject();
        /** date -> day of health data */
        final Map<String, JsonObject> health = new TreeMap<>();
        /** date -> {date, dataVersion, dataObject} */
        final Map<String, JsonObject> sport = new TreeMap<>();
        final Map<String, JsonObject> gps = new TreeMap<>();
        final Map<String, JsonObject> multiSport = new TreeMap<>();
        /** ECG records, each with the server time it was received ("serverTime") */
        final List<JsonObject> ecg = new ArrayList<>();
    }

    private static final class Firmware {
        String version;
        String fileId;
        String fileName;
        String md5;
        int size;
        String createTime;
    }

    private static final class Weather {
        String name;
        String adm2;
        String adm1;
        String country;
        double lat;
        double lon;
        int tempC;
        int icon;
    }

    private HttpServerStandIn(int port) throws IOException {
        listen(port);
        // the places whose weather the service keeps from the start (putWeather adds more)
        putWeather("Paris", "Paris", "Ile-de-France", "France", 48.857, 2.352, 16, 101);
        putWeather("London", "London", "England", "United Kingdom", 51.507, -0.128, 14, 305);
        putWeather("New York", "New York", "New York", "United States", 40.713, -74.006, 21, 100);
        putWeather("Tokyo", "Tokyo", "Tokyo", "Japan", 35.690, 139.692, 19, 101);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "HttpServerStandIn");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** The phone loses its network: the socket is closed, so the app's requests get no answer. */
    public synchronized void offline() {
        server.stop(0);
    }

    /** The network is back: the server listens again on the same port, with what it kept. */
    public synchronized void online() throws IOException {
        listen(port);
    }

    /** Starts a server on a free local port. */
    public static HttpServerStandIn start() throws IOException {
        return new HttpServerStandIn(0);
    }

    /**
     * One server per process (the app keeps its HTTP clients, and the address they were built
     * with, for the life of the process), started on first use.
     */
    public static synchronized HttpServerStandIn startShared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return port;
    }

    /** "http://127.0.0.1:<port>", the form the custom_service_host setting takes (no slash). */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Writes the settings that point the app at this server: is_custom_service and
     * custom_service_host (read by LaunchActivity/LoginActivity/WelcomeActivity, which call
     * CHttpUtilCommon.changeApiBaseUrl), and custom_weather_host (the weather services).
     */
    public void pointAppAt(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_custom_service", true)
                .putString("custom_service_host", getHost())
                .putString("custom_weather_host", getHost())
                .commit();
    }

    // ------------------------------------------------------------------ seeding and reading

    /** Makes a firmware file available for a device number. */
    public synchronized void putFirmware(String deviceNumber, String version, byte[] file) {
        Firmware firmware = new Firmware();
        firmware.version = version;
        // a zip package (JieLi chips) keeps its .zip name, which the app's OTA screen looks for
        boolean zip = file.length > 3 && file[0] == 'P' && file[1] == 'K' && file[2] == 3 && file[3] == 4;
        firmware.fileName = deviceNumber + "_" + version + (zip ? ".zip" : ".bin");
        firmware.fileId = putFile(firmware.fileName, file);
        firmware.md5 = md5(file);
        firmware.size = file.length;
        firmware.createTime = now("yyyy-MM-dd HH:mm:ss");
        firmwares.put(deviceNumber, firmware);
    }

    /** The newest app version the server announces. */
    public synchronized void putAppVersion(String version) {
        appVersion = version;
    }

    /** Adds a watch face to the dial catalogue; returns its file address. */
    public synchronized String putDial(String name, String binProtocol, String dialShape, String crc, byte[] file) {
        JsonObject dial = new JsonObject();
        dial.addProperty("Id", String.valueOf(dials.size() + 1));
        dial.addProperty("Name", name);
        String fileId = putFile(name + ".bin", file);
        dial.addProperty("FileUrl", fileUrl(fileId));
        dial.addProperty("PreviewUrl", fileUrl(putFile(name + ".png", file)));
        dial.addProperty("Crc", crc);
        dial.addProperty("BinProtocol", binProtocol);
        dial.addProperty("DialShape", dialShape);
        dial.addProperty("Size", file.length);
        dials.add(dial);
        return fileUrl(fileId);
    }

    /** Weather record of a place: the temperature (°C) and condition code it reports. */
    public synchronized void putWeather(String name, String adm2, String adm1, String country,
                                        double lat, double lon, int tempC, int icon) {
        Weather weather = new Weather();
        weather.name = name;
        weather.adm2 = adm2;
        weather.adm1 = adm1;
        weather.country = country;
        weather.lat = lat;
        weather.lon = lon;
        weather.tempC = tempC;
        weather.icon = icon;
        weathers.add(weather);
    }

    /** Names the client server a device number belongs to. */
    public synchronized void putClient(String deviceNumber, String clientNumber, String clientUrl) {
        JsonObject client = new JsonObject();
        client.addProperty("ClientNumber", clientNumber);
        client.addProperty("ClientUrl", clientUrl);
        clients.put(deviceNumber, client);
    }

    /** What was posted to a report path (e.g. "system/addpowerinfo"), oldest first. */
    public synchronized List<JsonElement> getReports(String path) {
        List<JsonElement> list = reports.get(path.toLowerCase(Locale.ROOT));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The last mail code sent to an account, or null. */
    public synchronized String getMailCode(String username) {
        Account account = accounts.get(key(username));
        return account == null ? null : account.mailCode;
    }

    public synchronized boolean hasAccount(String username) {
        return accounts.containsKey(key(username));
    }

    /** A copy of the health day the server keeps for the account, or null. */
    public synchronized JsonObject getHealthDay(String username, String date) {
        Account account = accounts.get(key(username));
        JsonObject day = account == null ? null : account.health.get(date);
        return day == null ? null : day.deepCopy();
    }

    /** A copy of the sport-model, GPS or ECG data the server keeps ("sport", "gps", "ecg"). */
    public synchronized JsonArray getData(String username, String kind) {
        JsonArray array = new JsonArray();
        Account account = accounts.get(key(username));
        if (account == null) {
            return array;
        }
        Iterable<JsonObject> source = "ecg".equals(kind) ? account.ecg
                : "gps".equals(kind) ? account.gps.values() : account.sport.values();
        for (JsonObject object : source) {
            array.add(object.deepCopy());
        }
        return array;
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        String authorization;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            java.net.URI uri = exchange.getRequestURI();
            // A host setting that ends in "/" gives paths like "//api/...", which parse as an
            // authority; it is put back in front of the path.
            String path = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            req.path = path.replaceAll("/+", "/");
            parseQuery(exchange.getRequestURI().getRawQuery(), req.query);
            req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] raw = readAll(exchange.getRequestBody());
            if (raw.length > 0) {
                try {
                    req.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    req.body = JsonNull.INSTANCE;
                }
            }
            synchronized (this) {
                reply = route(req);
            }
        } catch (RuntimeException e) {
            reply = json(500, error(e.toString()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.code == 204) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(reply.code, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(Req req) {
        String path = req.path.toLowerCase(Locale.ROOT);
        if (path.startsWith("/files/")) {
            byte[] file = files.get(req.path.substring("/files/".length()));
            return file == null ? json(404, error("no such file")) : new Reply(200, file, "application/octet-stream");
        }
        if (path.startsWith("/v7/weather/") || path.equals("/v2/city/lookup")) {
            return qweather(path, req);
        }
        if (path.startsWith("/visualcrossingwebservices/rest/services/timeline/")) {
            String location = decode(req.path.substring(req.path.lastIndexOf('/') + 1));
            return timeline(location);
        }
        if (!path.startsWith("/api/")) {
            return json(404, error("not found"));
        }
        String api = path.substring("/api/".length());
        switch (api) {
            // ---- licence check: this app may not run
            case "system/customappavailable": {
                JsonObject available = new JsonObject();
                available.addProperty("available", 0);
                System.out.println("server: licence check (system/customappavailable) refused for device "
                        + req.query.get("deviceNumber"));
                return json(200, available);
            }
            // ---- accounts
            case "users/checkusernameforv2":
                return json(200, accounts.containsKey(key(req.query.get("username"))) ? "true" : "false");
            case "users/registerforv2":
                return register(req);
            case "users/verifyforv2":
            case "clientserver/autoconvertuser":
                return login(req);
            case "users/profile1forv2": {
                Account account = auth(req);
                return account == null ? json(401, error("token")) : json(200, account.profile);
            }
            case "users/updateforv2": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                for (Map.Entry<String, JsonElement> e : obj(req.body).entrySet()) {
                    account.profile.add(e.getKey(), e.getValue());
                }
                return json(200, account.profile);
            }
            case "users/cancell": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                accounts.remove(key(account.username));
                tokens.values().removeIf(name -> name.equals(key(account.username)));
                return new Reply(204, new byte[0], "application/json");
            }
            case "send/sendmailcodeforv2":
            case "send/sendmailcodeforv3": {
                Account account = accounts.get(key(field(obj(req.body), "UserName")));
                if (account == null) {
                    return json(404, error("用户不存在"));
                }
                account.mailCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                System.out.println("mail to " + account.username + ": code " + account.mailCode);
                return ok();
            }
            case "users/findpasswordforv2": {
                JsonObject body = obj(req.body);
                Account account = accounts.get(key(field(body, "UserName")));
                if (account == null || account.mailCode == null || !account.mailCode.equals(field(body, "Code"))) {
                    return json(400, error("code"));
                }
                account.password = field(body, "Password");
                account.mailCode = null;
                return ok();
            }
            case "system/getmynewinfornumforv2":
                return auth(req) == null ? json(401, error("token")) : json(200, "0");
            // ---- health data
            case "healths/addhealthforv2":
            case "healths/batchaddhealthforv4android": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                JsonArray days = req.body.isJsonArray() ? req.body.getAsJsonArray() : single(req.body);
                for (JsonElement day : days) {
                    addHealthDay(account, obj(day));
                }
                return ok();
            }
            case "healths/getusernewdataforv2": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                int days = parseInt(field(obj(req.body), "Days"), 30);
                String first = offsetDay(-(days - 1));
                JsonArray list = new JsonArray();
                for (JsonObject day : account.health.values()) {
                    String date = day.get("date").getAsString();
                    if (date.compareTo(first) >= 0) {
                        JsonObject item = new JsonObject();
                        item.addProperty("date", date);
                        item.addProperty("dataversion", day.get("dataVersion").getAsString());
                        list.add(item);
                    }
                }
                return json(200, list);
            }
            case "healths/gethealtdataforv2": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                JsonObject day = account.health.get(field(obj(req.body), "Date"));
                return day == null ? json(404, error("no data")) : json(200, day);
            }
            // ---- sport model and GPS days
            case "sportdata/batchaddsportdata":
                return addDays(req, false);
            case "sportdata/batchaddgpsdata":
                return addDays(req, true);
            case "sportdata/batchgetsportdataversion":
                return dayVersions(req, false);
            case "sportdata/batchgetgpsdataversion":
                return dayVersions(req, true);
            case "sportdata/batchgetsportdata":
                return getDays(req, false);
            case "sportdata/batchgetgpsdata":
                return getDays(req, true);
            // ---- multi-packet sport
            case "multisport/addmultisports": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                for (JsonElement day : arr(req.body)) {
                    JsonObject object = obj(day);
                    account.multiSport.put(field(object, "date"), object);
                }
                return ok();
            }
            case "multisport/getmultisportversions":
            case "multisport/getmultisports": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                boolean versions = api.endsWith("versions");
                List<String> dates = dates(req.query.get(versions ? "dates" : "q"));
                JsonArray list = new JsonArray();
                for (JsonObject day : account.multiSport.values()) {
                    if (dates.isEmpty() || dates.contains(field(day, "date"))) {
                        if (versions) {
                            JsonObject item = new JsonObject();
                            item.addProperty("date", field(day, "date"));
                            item.addProperty("dataVersion", field(day, "dataVersion"));
                            list.add(item);
                        } else {
                            list.add(day);
                        }
                    }
                }
                return json(200, list);
            }
            // ---- ECG
            case "ecg/addecgdata":
                return addEcg(req);
            case "ecg/getecgdata":
                return getEcg(req);
            case "ecg/getecgfiltersignals": {
                Account account = auth(req);
                if (account == null) {
                    return json(401, error("token"));
                }
                for (JsonObject record : account.ecg) {
                    if (field(record, "requestId").equals(req.query.get("requestId"))) {
                        JsonObject signals = new JsonObject();
                        signals.add("filterSignals", record.has("filterSignals") ? record.get("filterSignals") : new JsonArray());
                        return json(200, signals);
                    }
                }
                return json(404, error("no such request"));
            }
            // ---- versions and files
            case "version/getversionfornewv1":
            case "version/getversionforsport":
                return oadVersion(req.query.get("devicetype"));
            case "version/getversionforv2": {
                JsonObject version = new JsonObject();
                version.addProperty("Version", appVersion);
                return json(200, version);
            }
            case "devicepackage/list":
            case "deviceui/list": {
                JsonArray list = new JsonArray();
                for (Firmware firmware : firmwares.values()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("fileName", firmware.fileName);
                    item.addProperty("createTime", firmware.createTime);
                    item.addProperty("size", firmware.size);
                    list.add(item);
                }
                JsonObject info = new JsonObject();
                info.add("data", list);
                return json(200, info);
            }
            case "devicepackage/file": {
                for (Firmware firmware : firmwares.values()) {
                    if (firmware.fileName.equals(req.query.get("filename"))) {
                        return new Reply(200, files.get(firmware.fileId), "application/octet-stream");
                    }
                }
                return json(404, error("no such file"));
            }
            // ---- dial catalogue
            case "system/getthemes":
                return json(200, filterDials(req.query));
            case "system/getthemespage":
                return themesPage(req.query);
            // ---- client server of a device
            case "clientserver/getclientnumber": {
                JsonObject client = clients.get(req.query.get("devicenumber"));
                if (client == null) {
                    client = new JsonObject();
                    client.addProperty("ClientNumber", "0");
                    client.addProperty("ClientUrl", "");
                }
                return json(200, client);
            }
            // ---- weather of the app's own server
            case "weather/weather":
                return serverWeather(req.query);
            // ---- reports the app sends
            case "system/addwechatsportdevice": {
                record(api, req.body);
                JsonObject wechat = new JsonObject();
                wechat.addProperty("errcode", 0);
                wechat.addProperty("errmsg", "ok");
                wechat.addProperty("qrcodeUrl", getHost() + "/files/wechat-" + field(obj(req.body), "mac"));
                return json(200, wechat);
            }
            case "version/adddevicemessage":
            case "advice/addadviceforsport":
            case "sos/device":
            case "send/senddataerrortoserverforsport":
            case "system/addburyingpoint":
            case "version/addupdatefaileinfo":
            case "system/androidbleconnectlog":
            case "send/senddataerrortoserverforv2":
                record(api, req.body);
                return ok();
            case "system/addpowerinfo":
                return addPowerInfo(api, req.body);
            default:
                return json(404, error("not found: " + api));
        }
    }

    // ------------------------------------------------------------------ accounts

    private Reply register(Req req) {
        JsonObject body = obj(req.body);
        String username = field(body, "username");
        String password = field(body, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return json(400, error("username and password required"));
        }
        if (accounts.containsKey(key(username))) {
            return json(409, error("用户已经存在"));
        }
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.profile.addProperty("Account", username);
        account.profile.addProperty("UserId", UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString());
        account.profile.addProperty("Email", username);
        accounts.put(key(username), account);
        return new Reply(204, new byte[0], "application/json");
    }

    private Reply login(Req req) {
        JsonObject body = obj(req.body);
        Account account = accounts.get(key(field(body, "username")));
        if (account == null || !account.password.equals(field(body, "password"))) {
            return json(401, error("用户名或密码错误"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, key(account.username));
        JsonObject login = new JsonObject();
        login.addProperty("AccessToken", token);
        login.addProperty("ExpiresIn", "2592000");
        login.addProperty("RefreshToken", UUID.randomUUID().toString().replace("-", ""));
        login.addProperty("UserId", account.profile.get("UserId").getAsString());
        return json(200, login);
    }

    /**
     * The app sends "token " + Base64(access token); the raw token is taken as well.
     */
    private Account auth(Req req) {
        String header = req.authorization;
        if (header == null) {
            return null;
        }
        String value = header.trim();
        if (value.regionMatches(true, 0, "token ", 0, 6)) {
            value = value.substring(6).trim();
        }
        String name = tokens.get(value);
        if (name == null) {
            try {
                name = tokens.get(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).trim());
            } catch (IllegalArgumentException ignored) {
                name = null;
            }
        }
        return name == null ? null : accounts.get(name);
    }

    // ------------------------------------------------------------------ data

    /**
     * A day's records are added to what is kept, one per time of day; the day's version is the
     * highest sent.
     */
    private void addHealthDay(Account account, JsonObject upload) {
        String date = field(upload, "date");
        if (date.isEmpty()) {
            return;
        }
        JsonObject day = account.health.get(date);
        if (day == null) {
            day = new JsonObject();
            day.addProperty("date", date);
            day.addProperty("dataVersion", "0");
            day.add("originals", new JsonArray());
            day.add("spo2hs", new JsonArray());
            account.health.put(date, day);
        }
        for (String name : new String[]{"account", "mac", "deviceVersion"}) {
            if (upload.has(name)) {
                day.add(name, upload.get(name));
            }
        }
        int version = Math.max(parseInt(field(day, "dataVersion"), 0), parseInt(field(upload, "dataVersion"), 0));
        day.addProperty("dataVersion", String.valueOf(version));
        for (String list : new String[]{"originals", "spo2hs"}) {
            Map<String, JsonElement> byTime = new TreeMap<>();
            for (JsonElement item : day.getAsJsonArray(list)) {
                byTime.put(field(obj(item), "time"), item);
            }
            if (upload.has(list)) {
                for (JsonElement item : arr(upload.get(list))) {
                    byTime.put(field(obj(item), "time"), item);
                }
            }
            JsonArray merged = new JsonArray();
            for (JsonElement item : byTime.values()) {
                merged.add(item);
            }
            day.add(list, merged);
        }
        System.out.println("server: health of " + date + " stored for " + account.username + ": "
                + day.getAsJsonArray("originals").size() + " records");
    }

    /**
     * Sport-model days are replaced whole (the app sends all of a day's sessions); GPS trips are
     * added to the day by travelId.
     */
    private Reply addDays(Req req, boolean gps) {
        Account account = auth(req);
        if (account == null) {
            return json(401, error("token"));
        }
        Map<String, JsonObject> store = gps ? account.gps : account.sport;
        for (JsonElement element : arr(req.body)) {
            JsonObject upload = obj(element);
            String date = field(upload, "date");
            if (date.isEmpty()) {
                continue;
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.addProperty("dataVersion", field(upload, "dataVersion"));
            JsonArray entries = upload.has("dataObject") ? arr(upload.get("dataObject")) : new JsonArray();
            JsonObject old = store.get(date);
            if (gps && old != null) {
                Map<String, JsonElement> byId = new LinkedHashMap<>();
                for (JsonElement trip : arr(old.get("dataObject"))) {
                    byId.put(field(obj(trip), "travelId"), trip);
                }
                for (JsonElement trip : entries) {
                    byId.put(field(obj(trip), "travelId"), trip);
                }
                entries = new JsonArray();
                for (JsonElement trip : byId.values()) {
                    entries.add(trip);
                }
            }
            day.add("dataObject", entries);
            store.put(date, day);
            java.util.Set<String> bands = new java.util.TreeSet<>();
            for (JsonElement entry : entries) {
                bands.add(field(obj(entry), "deviceNumber"));
            }
            System.out.println("server: " + (gps ? "GPS trips" : "sport-mode sessions") + " of " + date + " stored for "
                    + account.username + ": " + entries.size() + (gps ? "" : ", band " + String.join("/", bands)));
        }
        return ok();
    }

    private Reply dayVersions(Req req, boolean gps) {
        Account account = auth(req);
        if (account == null) {
            return json(401, error("token"));
        }
        Map<String, JsonObject> store = gps ? account.gps : account.sport;
        JsonArray list = new JsonArray();
        for (JsonElement date : arr(obj(req.body).get("dates"))) {
            JsonObject day = store.get(date.getAsString());
            if (day != null) {
                JsonObject item = new JsonObject();
                item.addProperty("date", field(day, "date"));
                item.addProperty("dataversion", field(day, "dataVersion"));
                item.addProperty("count", arr(day.get("dataObject")).size());
                list.add(item);
            }
        }
        return json(200, list);
    }

    private Reply getDays(Req req, boolean gps) {
        Account account = auth(req);
        if (account == null) {
            return json(401, error("token"));
        }
        Map<String, JsonObject> store = gps ? account.gps : account.sport;
        JsonArray list = new JsonArray();
        for (JsonElement date : arr(obj(req.body).get("dates"))) {
            JsonObject day = store.get(date.getAsString());
            if (day != null) {
                list.add(day);
            }
        }
        return json(200, list);
    }

    /** Battery-use days, kept as posted; each reported, "again" when the band's (mac) day came before. */
    private Reply addPowerInfo(String api, JsonElement body) {
        java.util.Set<String> days = new java.util.HashSet<>();
        for (JsonElement earlier : getReports(api)) {
            for (JsonElement day : arr(earlier)) days.add(field(obj(day), "mac") + " " + field(obj(day), "date"));
        }
        record(api, body);
        for (JsonElement element : arr(body)) {
            JsonObject day = obj(element);
            System.out.println("server: battery use of " + field(day, "date") + " stored for band " + field(day, "mac")
                    + (days.add(field(day, "mac") + " " + field(day, "date")) ? "" : " again") + ": screen on "
                    + field(day, "brightTimes") + " times, " + field(day, "brightDuration") + " s, charge " + field(day, "charge"));
        }
        return ok();
    }

    private Reply addEcg(Req req) {
        Account account = auth(req);
        if (account == null) {
            return json(401, error("token"));
        }
        JsonObject body = obj(req.body);
        String time = now("yyyy-MM-dd HH:mm:ss");
        for (JsonElement element : arr(body.get("datas"))) {
            JsonObject record = obj(element).deepCopy();
            record.addProperty("serverTime", time);
            if (!record.has("requestId")) {
                record.addProperty("requestId", UUID.randomUUID().toString());
            }
            account.ecg.add(record);
            System.out.println("server: ECG of " + field(record, "date") + " " + field(record, "testTime") + " stored for "
                    + account.username);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("time", time);
        reply.addProperty("type", field(body, "type"));
        return json(200, reply);
    }

    /** Records received after "time", with the server time the next request starts from. */
    private Reply getEcg(Req req) {
        Account account = auth(req);
        if (account == null) {
            return json(401, error("token"));
        }
        String after = req.query.containsKey("time") ? req.query.get("time") : "";
        JsonArray datas = new JsonArray();
        String newest = after;
        for (JsonObject record : account.ecg) {
            String serverTime = field(record, "serverTime");
            if (serverTime.compareTo(after) > 0) {
                datas.add(record);
                if (serverTime.compareTo(newest) > 0) {
                    newest = serverTime;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("time", newest);
        reply.addProperty("type", req.query.containsKey("dataType") ? req.query.get("dataType") : "1");
        reply.add("datas", datas);
        return json(200, reply);
    }

    // ------------------------------------------------------------------ versions, dials

    private Reply oadVersion(String deviceNumber) {
        JsonObject bean = new JsonObject();
        Firmware firmware = deviceNumber == null ? null : firmwares.get(deviceNumber);
        if (firmware != null) {
            JsonObject v3 = new JsonObject();
            v3.addProperty("NewUrl", fileUrl(firmware.fileId));
            v3.addProperty("NewVersion", firmware.version);
            v3.addProperty("Version", firmware.version);
            v3.addProperty("Url", fileUrl(firmware.fileId));
            v3.addProperty("Type", "android");
            v3.addProperty("DeviceType", deviceNumber);
            v3.addProperty("Des", firmware.fileName);
            v3.addProperty("Size", String.valueOf(firmware.size));
            v3.addProperty("MD5", firmware.md5);
            v3.addProperty("NewMD5", firmware.md5);
            v3.addProperty("AlertType", 0);
            bean.add("Version3", v3);
        }
        return json(200, bean);
    }

    private JsonArray filterDials(Map<String, String> query) {
        JsonArray list = new JsonArray();
        for (JsonObject dial : dials) {
            if (query.containsKey("dialShape") && !query.get("dialShape").equals(field(dial, "DialShape"))) {
                continue;
            }
            if (query.containsKey("binProtocol") && !query.get("binProtocol").equals(field(dial, "BinProtocol"))) {
                continue;
            }
            int maxLength = parseInt(query.get("maxLength"), 0);
            if (maxLength > 0 && dial.get("Size").getAsInt() > maxLength) {
                continue;
            }
            list.add(dial);
        }
        return list;
    }

    private Reply themesPage(Map<String, String> query) {
        JsonArray all = filterDials(query);
        int pageIndex = Math.max(1, parseInt(query.get("pageIndex"), 1));
        int pageSize = Math.max(1, parseInt(query.get("pageSize"), 24));
        JsonArray results = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
            results.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageIndex", pageIndex);
        page.addProperty("pageSize", pageSize);
        page.addProperty("pageCount", (all.size() + pageSize - 1) / pageSize);
        page.addProperty("counts", all.size());
        page.add("results", results);
        return json(200, page);
    }

    // ------------------------------------------------------------------ weather

    private Weather nearest(double lat, double lon) {
        Weather best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Weather weather : weathers) {
            double distance = (weather.lat - lat) * (weather.lat - lat) + (weather.lon - lon) * (weather.lon - lon);
            if (distance < bestDistance) {
                best = weather;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Temperature of a record at an hour from now: a small swing over the day. */
    private static int tempAt(Weather weather, Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return weather.tempC + (hour >= 12 && hour <= 17 ? 2 : (hour <= 5 ? -2 : 0));
    }

    private Reply serverWeather(Map<String, String> query) {
        Weather weather = nearest(parseDouble(query.get("lat")), parseDouble(query.get("lon")));
        if (weather == null) {
            return json(404, error("no weather"));
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        JsonObject reply = new JsonObject();
        reply.addProperty("city", weather.adm2);
        reply.addProperty("location", weather.name);
        reply.addProperty("type", query.containsKey("type") ? query.get("type") : "3");
        reply.addProperty("update", utc.format(new Date()));
        JsonArray forecast = new JsonArray();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 3; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("date", format(calendar.getTime(), "yyyy-MM-dd"));
            day.addProperty("maxTemp", String.valueOf(weather.tempC + 2));
            day.addProperty("minTemp", String.valueOf(weather.tempC - 2));
            day.addProperty("uvi", "3");
            day.addProperty("dayCode", String.valueOf(weather.icon));
            day.addProperty("nightCode", String.valueOf(weather.icon));
            day.addProperty("wind_sc", "2");
            day.addProperty("vis", "10");
            forecast.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        reply.add("forecast", forecast);
        JsonArray hourly = new JsonArray();
        calendar = Calendar.getInstance();
        for (int i = 0; i < 8; i++) {
            JsonObject hour = new JsonObject();
            hour.addProperty("time", format(calendar.getTime(), "yyyy-MM-dd HH:00"));
            hour.addProperty("temp", String.valueOf(tempAt(weather, calendar)));
            hour.addProperty("code", String.valueOf(weather.icon));
            hour.addProperty("uvi", "3");
            hour.addProperty("wind_sc", "2");
            hour.addProperty("vis", "10");
            hourly.add(hour);
            calendar.add(Calendar.HOUR_OF_DAY, 3);
        }
        reply.add("hourly", hourly);
        return json(200, reply);
    }

    /** QWeather v7: location is "longitude,latitude". */
    private Reply qweather(String path, Req req) {
        // The key the real QWeather v7 API requires is not read here, so every request is answered
        // without one. Location is taken only as two comma-separated coordinates,
        // "longitude,latitude". The real API also takes a LocationID, and its city lookup also
        // takes a place name. Here either of those splits into one part and gets code "404". Any
        // coordinates, however far off, get the nearest seeded place.
        String[] parts = (req.query.containsKey("location") ? req.query.get("location") : "").split(",");
        JsonObject reply = new JsonObject();
        Weather weather = parts.length == 2 ? nearest(parseDouble(parts[1]), parseDouble(parts[0])) : null;
        if (weather == null) {
            reply.addProperty("code", "404");
            return json(200, reply);
        }
        reply.addProperty("code", "200");
        String updateTime = format(new Date(), "yyyy-MM-dd'T'HH:mmZ");
        reply.addProperty("updateTime", updateTime);
        // The real city lookup can list several matching places, up to its number parameter. This
        // one always answers with a single location, the nearest seeded place, and any number,
        // range or adm parameter is ignored.
        if (path.equals("/v2/city/lookup")) {
            JsonObject location = new JsonObject();
            location.addProperty("name", weather.name);
            location.addProperty("id", String.valueOf(weathers.indexOf(weather) + 1));
            location.addProperty("lat", String.valueOf(weather.lat));
            location.addProperty("lon", String.valueOf(weather.lon));
            location.addProperty("adm2", weather.adm2);
            location.addProperty("adm1", weather.adm1);
            location.addProperty("country", weather.country);
            JsonArray list = new JsonArray();
            list.add(location);
            reply.add("location", list);
        } else if (path.endsWith("/now")) {
            JsonObject now = hourObject(weather, Calendar.getInstance());
            now.addProperty("obsTime", updateTime);
            now.addProperty("vis", "10");
            reply.add("now", now);
        } else if (path.endsWith("/3d")) {
            JsonArray daily = new JsonArray();
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < 3; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("fxDate", format(calendar.getTime(), "yyyy-MM-dd"));
                day.addProperty("tempMax", String.valueOf(weather.tempC + 2));
                day.addProperty("tempMin", String.valueOf(weather.tempC - 2));
                day.addProperty("iconDay", String.valueOf(weather.icon));
                day.addProperty("iconNight", String.valueOf(weather.icon));
                day.addProperty("windScaleDay", "1-2");
                day.addProperty("windScaleNight", "1-2");
                day.addProperty("uvIndex", "3");
                day.addProperty("vis", "25");
                daily.add(day);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            reply.add("daily", daily);
        } else {
            // The real API serves 24h, 72h and 168h hourly forecasts. Here only /72h gives 72
            // hours, and every other path reaching this branch gives 24. For example, /168h gets
            // 24 entries, and so does /7d.
            int hours = path.endsWith("/72h") ? 72 : 24;
            JsonArray hourly = new JsonArray();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);
            for (int i = 0; i < hours; i++) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                JsonObject hour = hourObject(weather, calendar);
                hour.addProperty("fxTime", format(calendar.getTime(), "yyyy-MM-dd'T'HH:mmZ"));
                hour.addProperty("pop", "0");
                hourly.add(hour);
            }
            reply.add("hourly", hourly);
        }
        return json(200, reply);
    }

    private JsonObject hourObject(Weather weather, Calendar calendar) {
        JsonObject hour = new JsonObject();
        hour.addProperty("temp", String.valueOf(tempAt(weather, calendar)));
        hour.addProperty("icon", String.valueOf(weather.icon));
        hour.addProperty("text", weather.icon < 300 ? "Cloudy" : "Rain");
        hour.addProperty("wind360", "180");
        hour.addProperty("windDir", "S");
        hour.addProperty("windScale", "1-2");
        hour.addProperty("windSpeed", "8");
        hour.addProperty("humidity", "60");
        hour.addProperty("precip", weather.icon >= 300 && weather.icon < 400 ? "1.0" : "0.0");
        hour.addProperty("pressure", "1010");
        hour.addProperty("cloud", "50");
        hour.addProperty("dew", String.valueOf(weather.tempC - 5));
        return hour;
    }

    /** Weather timeline service: location is "latitude,longitude"; temperatures in °F. */
    private Reply timeline(String location) {
        // The real timeline service needs a key and also resolves addresses and place names. This
        // one ignores any key and accepts only "latitude,longitude". For example, "Paris" splits
        // into one part and gets a 400. The unitGroup parameter is ignored, so temperatures are
        // always in °F, the real service's default, even where the real service would give metric
        // on request.
        String[] parts = location.split(",");
        Weather weather = parts.length == 2 ? nearest(parseDouble(parts[0]), parseDouble(parts[1])) : null;
        if (weather == null) {
            return json(400, error("Invalid location"));
        }
        String icon = weather.icon < 104 ? "clear-day" : weather.icon < 300 ? "cloudy"
                : weather.icon < 400 ? "rain" : weather.icon < 500 ? "snow" : "fog";
        JsonArray days = new JsonArray();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Without dates in the path, the real timeline returns a 15-day forecast. This stub always
        // returns 4 days from local midnight today, each with 24 hourly entries.
        for (int d = 0; d < 4; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("datetime", format(calendar.getTime(), "yyyy-MM-dd"));
            day.addProperty("datetimeEpoch", calendar.getTimeInMillis() / 1000);
            day.addProperty("tempmax", toF(weather.tempC + 2));
            day.addProperty("tempmin", toF(weather.tempC - 2));
            day.addProperty("icon", icon);
            JsonArray hours = new JsonArray();
            for (int h = 0; h < 24; h++) {
                JsonObject hour = new JsonObject();
                hour.addProperty("datetime", format(calendar.getTime(), "HH:mm:ss"));
                hour.addProperty("datetimeEpoch", calendar.getTimeInMillis() / 1000);
                hour.addProperty("temp", toF(tempAt(weather, calendar)));
                hour.addProperty("icon", icon);
                hour.addProperty("precip", "rain".equals(icon) ? 0.1 : 0.0);
                hour.addProperty("snow", "snow".equals(icon) ? 0.1 : 0.0);
                hour.addProperty("winddir", 180.0);
                hours.add(hour);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            day.add("hours", hours);
            days.add(day);
        }
        JsonObject current = new JsonObject();
        current.addProperty("datetime", format(new Date(), "HH:mm:ss"));
        current.addProperty("temp", toF(tempAt(weather, Calendar.getInstance())));
        current.addProperty("icon", icon);
        JsonObject reply = new JsonObject();
        reply.addProperty("resolvedAddress", weather.name + ", " + weather.adm1 + ", " + weather.country);
        reply.add("days", days);
        reply.add("currentConditions", current);
        return json(200, reply);
    }

    private static double toF(int c) {
        return Math.round((c * 1.8 + 32) * 10) / 10.0;
    }

    // ------------------------------------------------------------------ helpers

    private void record(String api, JsonElement body) {
        List<JsonElement> list = reports.get(api);
        if (list == null) {
            list = new ArrayList<>();
            reports.put(api, list);
        }
        list.add(body);
    }

    private String putFile(String name, byte[] bytes) {
        String id = (files.size() + 1) + "/" + name; // served under its own name, which the app keeps
        files.put(id, bytes);
        return id;
    }

    private String fileUrl(String id) {
        return getHost() + "/files/" + id;
    }

    private Reply ok() {
        return json(200, "ok");
    }

    private Reply json(int code, Object body) {
        String text = body instanceof JsonElement ? body.toString() : gson.toJson(body);
        return new Reply(code, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject obj(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        if (element != null && element.isJsonObject()) {
            array.add(element);
        }
        return array;
    }

    /** A body field by name, any case; "" when absent. */
    private static String field(JsonObject object, String name) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
        }
        return "";
    }

    /** A JSON array of dates, or dates separated by commas. */
    private static List<String> dates(String value) {
        List<String> dates = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return dates;
        }
        try {
            for (JsonElement date : JsonParser.parseString(value).getAsJsonArray()) {
                dates.add(date.getAsString());
            }
        } catch (RuntimeException e) {
            for (String date : value.split(",")) {
                dates.add(date.trim());
            }
        }
        return dates;
    }

    private static String key(String username) {
        return username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String now(String pattern) {
        return format(new Date(), pattern);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String offsetDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    private static void parseQuery(String raw, Map<String, String> query) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
