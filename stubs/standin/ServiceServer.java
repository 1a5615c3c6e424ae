/*
 * Stand-in for the app's server (https://api.service.example/tmgg/ and the other *.example hosts the code
 * names), which can't be had here. It listens on loopback (HTTPS on port 443); the hosts reach it through
 * the JVM's hosts file (-Djdk.net.hosts.file) and its certificate through the trust store
 * (-Djavax.net.ssl.trustStore), both set by the build. Plain HTTP pages are served on port 80, where the JVM's
 * proxy setting also sends every other http:// host (link previews, images, the development pattern server's
 * fixed address). Every API request is the app's JSON envelope {HEADER: {SERVICE, DOMAIN, API, ...}, BODY}; the
 * answer is {HEADER: {RET_CODE}, BODY}.
 * Membership and auth are a sign-in service: plain answers (a new user per CreateAnonymous, a new access
 * token per GetAccessToken). Every other answer comes from tables: rows that a run puts in (put, putFile, or a
 * file of tables named by -Dstandin.data) and what the app posts, filtered by what each request asks. The tables
 * and their fields are listed in the README. Every request is kept (the log below, and its body in the table
 * "posted"), so that a run can show what the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceServer {

    private static ServiceServer running;

    /** Every request received, as "SERVICE/DOMAIN/API" or "GET uri"; one log per JVM, as there is one server. */
    @SuppressWarnings("unchecked")
    public final List<String> requests = (List<String>) System.getProperties().computeIfAbsent("standin.server.requests",
            key -> Collections.synchronizedList(new ArrayList<String>()));
    private final AtomicInteger nextId = new AtomicInteger(1);
    private HttpsServer server;

    /**
     * Starts the server once per JVM (test classes in other Robolectric sandboxes share it), with the key store
     * named by -Dstandin.keystore (password -Dstandin.storepass), and puts in the tables of -Dstandin.data.
     */
    public static synchronized ServiceServer start() throws Exception {
        if (running == null && System.getProperties().putIfAbsent("standin.server.started", "true") != null) {
            running = new ServiceServer();
        }
        if (running == null) {
            ServiceServer s = new ServiceServer();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            char[] password = System.getProperty("standin.storepass", "standin").toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            s.server.setHttpsConfigurator(new HttpsConfigurator(context));
            s.server.createContext("/", s::handle);
            s.server.start();
            // plain HTTP: the http:// pages, and the hosts that the JVM's proxy setting (-Dhttp.proxyHost) sends here
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            http.createContext("/", s::handle);
            http.start();
            running = s;
            String data = System.getProperty("standin.data");
            if (data != null) {
                JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
                for (Iterator<String> names = file.keys(); names.hasNext(); ) {
                    String table = names.next();
                    for (int i = 0; i < file.getJSONArray(table).length(); i++) {
                        put(table, file.getJSONArray(table).getJSONObject(i));
                    }
                }
            }
        }
        return running;
    }

    // ---- the tables: JVM-wide (in System properties, as each sandbox's class loader has statics of its own),
    // ---- rows kept as JSON text

    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> tables() {
        return (Map<String, List<String>>) System.getProperties().computeIfAbsent("standin.server.tables",
                key -> new ConcurrentHashMap<String, List<String>>());
    }

    /** Adds a row to a table; a row without UPDATE_YMDT gets the time it was put in (yyyyMMddHHmmss, KST). */
    public static void put(String table, JSONObject row) {
        try {
            JSONObject copy = new JSONObject(row.toString());
            if (!copy.has("UPDATE_YMDT")) {
                copy.put("UPDATE_YMDT", ymdt(System.currentTimeMillis()));
            }
            synchronized (tables()) {
                tables().computeIfAbsent(table, key -> new ArrayList<String>()).add(copy.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds a row given as JSON text. */
    public static void put(String table, String row) {
        try {
            put(table, new JSONObject(row));
        } catch (JSONException e) {
            throw new IllegalArgumentException(row, e);
        }
    }

    /** Serves a file (an image) at a URL, through the table "files". */
    public static void putFile(String url, String contentType, byte[] content) {
        put("files", "{URL: " + JSONObject.quote(url) + ", CONTENT_TYPE: " + JSONObject.quote(contentType)
                + ", BASE64: " + JSONObject.quote(Base64.getEncoder().encodeToString(content)) + "}");
    }

    /** The rows of a table, as they are now. */
    public static List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (tables()) {
            for (String row : tables().getOrDefault(table, Collections.<String>emptyList())) {
                try {
                    rows.add(new JSONObject(row));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return rows;
    }

    /** The BODY of each request that the app posted to the API, in order. */
    public static List<JSONObject> posted(String api) {
        List<JSONObject> bodies = new ArrayList<>();
        for (JSONObject request : rows("posted")) {
            if (api.equals(request.optJSONObject("HEADER").optString("API"))) {
                bodies.add(request.optJSONObject("BODY"));
            }
        }
        return bodies;
    }

    /** Empties a table. */
    public static void clear(String table) {
        tables().remove(table);
    }

    private static void store(String table, List<JSONObject> rows) {
        List<String> texts = new ArrayList<>();
        for (JSONObject row : rows) {
            texts.add(row.toString());
        }
        tables().put(table, texts);
    }

    private static String ymdt(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return format.format(new Date(millis));
    }

    /** The latest UPDATE_YMDT of the rows, "" for none. */
    private static String lastUpdate(List<JSONObject> rows) {
        String last = "";
        for (JSONObject row : rows) {
            if (row.optString("UPDATE_YMDT").compareTo(last) > 0) {
                last = row.optString("UPDATE_YMDT");
            }
        }
        return last;
    }

    /** A value of the table "policy": the last row that has it, or the default. */
    private static long policy(String field, long fallback) {
        long value = fallback;
        for (JSONObject row : rows("policy")) {
            value = row.optLong(field, value);
        }
        return value;
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    /** The first row whose field holds the number (digits compared), or null. */
    private static JSONObject byNumber(List<JSONObject> rows, String field, String number) {
        for (JSONObject row : rows) {
            if (!digits(number).isEmpty() && digits(row.optString(field)).equals(digits(number))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject byValue(List<JSONObject> rows, String field, String value) {
        for (JSONObject row : rows) {
            if (row.optString(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONObject body, String name) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = body.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    // ---- the API

    private void handle(HttpExchange exchange) {
        if (!"POST".equals(exchange.getRequestMethod())) {
            handlePage(exchange);
            return;
        }
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject header = request.getJSONObject("HEADER");
            JSONObject in = request.optJSONObject("BODY") == null ? new JSONObject() : request.optJSONObject("BODY");
            String api = header.optString("API");
            requests.add(header.optString("SERVICE") + "/" + header.optString("DOMAIN") + "/" + api);
            put("posted", request);
            JSONObject body = new JSONObject();
            int code;
            synchronized (tables()) {
                code = answer(api, header, in, body);
            }
            JSONObject answer = new JSONObject();
            answer.put("HEADER", new JSONObject().put("RET_CODE", code));
            answer.put("BODY", body);
            send(exchange, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers one API call into body from the tables; returns the RET_CODE. */
    private int answer(String api, JSONObject header, JSONObject in, JSONObject body) throws JSONException {
        long now = System.currentTimeMillis();
        switch (api) {
            case "CreateAnonymous": {
                int id = nextId.getAndIncrement();
                body.put("USER_ID", id);
                body.put("DEVICE_ID", id);
                body.put("AUTH_ID", id);
                body.put("AUTH_PASSWORD", UUID.randomUUID().toString());
                return 0;
            }
            case "GetAccessToken":
                body.put("ACCESS_TOKEN", UUID.randomUUID().toString());
                body.put("ACCESS_TOKEN_EXPIRE_YMDT", ymdt(now + 60 * 60 * 1000L));
                return 0;
            case "SyncPatternInfo": {
                // the client replaces each list that it gets, so a list that changed since its last update goes whole
                String since = in.optString("LAST_UPDATE_YMDT");
                String updated = "";
                String[][] lists = {{"patterns", "PATTERN_LIST"}, {"patternMappings", "PATTERN_MAPPING_LIST"},
                        {"companies", "COMPANY_LIST"}, {"currencies", "CURRENCY_LIST"}};
                for (String[] list : lists) {
                    List<JSONObject> rows = rows(list[0]);
                    String last = lastUpdate(rows);
                    if (last.compareTo(since) > 0) {
                        body.put(list[1], new JSONArray(rows));
                    }
                    updated = last.compareTo(updated) > 0 ? last : updated;
                }
                body.put("UPDATE_YMDT", updated);
                body.put("NEXT_SYNC_PATTERN_YMDT", ymdt(now + policy("PATTERN_SYNC_INTERVAL_SEC", 86400) * 1000L));
                return 0;
            }
            case "GetCommonInfo": {
                body.put("NEXT_GET_COMMON_INFO_YMDT", ymdt(now + policy("COMMON_INFO_INTERVAL_SEC", 86400) * 1000L));
                body.put("SERVER_CURRENT_YMDT", ymdt(now));
                JSONObject notice = in.optJSONObject("NOTICE");
                JSONObject help = in.optJSONObject("HELP");
                body.put("NOTICE", new JSONObject().put("NOTICE_CHANGE_YN", lastUpdate(rows("notices"))
                        .compareTo(notice == null ? "" : notice.optString("LAST_UPDATE_YMDT")) > 0 ? "Y" : "N"));
                body.put("HELP", new JSONObject().put("HELP_CHANGE_YN", lastUpdate(rows("helps"))
                        .compareTo(help == null ? "" : help.optString("LAST_UPDATE_YMDT")) > 0 ? "Y" : "N"));
                body.put("APP_UPDATE", appUpdate(header, in.optJSONObject("APP_UPDATE")));
                long start = policy("START_SEC_OFFSET", -1);
                long end = policy("END_SEC_OFFSET", -1);
                if (start >= 0 && end >= 0) {
                    body.put("REPORT_CLIENT_STAT", new JSONObject().put("START_SEC_OFFSET", start).put("END_SEC_OFFSET", end));
                }
                return 0;
            }
            case "GetLastAppVersion":
                body.put("APP_UPDATE", appUpdate(header, null));
                return 0;
            case "GetT114SpamInfo": {
                JSONArray infos = new JSONArray();
                List<JSONObject> numbers = rows("numbers");
                for (JSONObject item : list(in, "REQUEST_PHONE_NUMBER_LIST")) {
                    String number = item.optString("REQUEST_PHONE_NUMBER");
                    JSONObject row = byNumber(numbers, "PHONE_NUMBER", number);
                    JSONObject info = new JSONObject().put("PHONE_NUMBER", number);
                    for (String part : new String[] {"T114_INFO", "SPAM_INFO", "THECHEAT_INFO"}) {
                        if (row != null && row.optJSONObject(part) != null) {
                            info.put(part, row.getJSONObject(part));
                        }
                    }
                    infos.put(info);
                }
                body.put("INFO_LIST", infos);
                return 0;
            }
            case "ReportUnreportSpam": {
                List<JSONObject> numbers = rows("numbers");
                for (JSONObject report : list(in, "REPORT_UNREPORT_LIST")) {
                    JSONObject row = byNumber(numbers, "PHONE_NUMBER", report.optString("CALLER_NUMBER"));
                    if (row == null) {
                        row = new JSONObject().put("PHONE_NUMBER", report.optString("CALLER_NUMBER"));
                        numbers.add(row);
                    }
                    JSONObject spam = row.optJSONObject("SPAM_INFO") == null ? new JSONObject().put("SPAM_STATUS", 0)
                            : row.getJSONObject("SPAM_INFO");
                    String count = "SPAM".equals(report.optString("REPORT_TYPE")) ? "SPAM_REPORT_CNT" : "SPAM_UNREPORT_CNT";
                    row.put("SPAM_INFO", spam.put(count, spam.optInt(count) + 1));
                }
                store("numbers", numbers);
                return 0;
            }
            case "GetSpamReportCnt": {
                JSONArray counts = new JSONArray();
                List<JSONObject> numbers = rows("numbers");
                for (JSONObject item : list(in, "CALLER_NUMBER_LIST")) {
                    JSONObject row = byNumber(numbers, "PHONE_NUMBER", item.optString("CALLER_NUMBER"));
                    JSONObject spam = row == null || row.optJSONObject("SPAM_INFO") == null ? new JSONObject()
                            : row.getJSONObject("SPAM_INFO");
                    counts.put(new JSONObject().put("CALLER_NUMBER", item.optString("CALLER_NUMBER"))
                            .put("REPORT_CNT", spam.optInt("SPAM_REPORT_CNT")).put("UNREPORT_CNT", spam.optInt("SPAM_UNREPORT_CNT")));
                }
                body.put("SPAM_REPORT_CNT_LIST", counts);
                return 0;
            }
            case "GetUserReportCategoryList": {
                List<JSONObject> categories = rows("userReportCategories");
                boolean changed = lastUpdate(categories).compareTo(in.optString("LAST_UPDATE_YMDT")) > 0;
                body.put("USER_REPORT_CATEGORY_LIST", new JSONArray(changed ? categories : new ArrayList<JSONObject>()));
                return 0;
            }
            case "MergeUserReport":
            case "RemoveUserReport": {
                // the user's own report on the number is replaced or removed; the answer is the number's summary
                String number = in.optString("PHONE_NUMBER");
                List<JSONObject> reports = rows("userReports");
                for (Iterator<JSONObject> it = reports.iterator(); it.hasNext(); ) {
                    JSONObject report = it.next();
                    if (digits(report.optString("PHONE_NUMBER")).equals(digits(number))
                            && report.optString("USER_ID").equals(header.optString("USER_ID"))) {
                        it.remove();
                    }
                }
                if ("MergeUserReport".equals(api)) {
                    reports.add(new JSONObject().put("PHONE_NUMBER", number).put("USER_ID", header.optString("USER_ID"))
                            .put("TYPE", in.optInt("TYPE")).put("USER_REPORT_CATEGORY_ID", in.optLong("USER_REPORT_CATEGORY_ID")));
                }
                store("userReports", reports);
                JSONObject summary = reportSummary(reports, number);
                for (Iterator<String> keys = summary.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    body.put(key, summary.get(key));
                }
                return 0;
            }
            case "GetUserReportList": {
                JSONArray summaries = new JSONArray();
                List<JSONObject> reports = rows("userReports");
                for (JSONObject item : list(in, "PHONE_NUMBER_LIST")) {
                    if (byNumber(reports, "PHONE_NUMBER", item.optString("PHONE_NUMBER")) != null) {
                        summaries.put(reportSummary(reports, item.optString("PHONE_NUMBER")));
                    }
                }
                body.put("PHONE_NUMBER_LIST", summaries);
                return 0;
            }
            case "GetExchangeRateList": {
                JSONArray rates = new JSONArray();
                List<JSONObject> rows = rows("exchangeRates");
                for (JSONObject item : list(in, "EXCHANGE_RATE_LIST")) {
                    JSONObject row = byValue(rows, "YYYYMMDD", item.optString("YYYYMMDD"));
                    if (row != null) {
                        rates.put(row);
                    }
                }
                body.put("EXCHANGE_RATE_LIST", rates);
                return 0;
            }
            case "GetDeliveryStatus": {
                for (JSONObject row : rows("deliveries")) {
                    if (digits(row.optString("DELIVERY_COMPANY_PHONE_NUMBER")).equals(digits(in.optString("DELIVERY_COMPANY_PHONE_NUMBER")))
                            && row.optString("DELIVERY_NUMBER").equals(in.optString("DELIVERY_NUMBER"))) {
                        for (String field : new String[] {"DELIVERY_STATUS", "DELIVERY_STATUS_TEXT", "DELIVERY_LOCATION", "DELIVERY_ITEM_NAME"}) {
                            body.put(field, row.opt(field));
                        }
                        return 0;
                    }
                }
                // no such parcel: the app tells the user that the delivery information could not be had
                return 12301;
            }
            case "GetUrlInfoList":
            case "GetUrlInfoListByAlyac": {
                // a URL without a verdict in the table is judged normal (2); others: 3 suspected, 5 malicious
                JSONArray urls = new JSONArray();
                List<JSONObject> verdicts = rows("urlVerdicts");
                for (JSONObject item : list(in, "URL_LIST")) {
                    JSONObject verdict = byValue(verdicts, "URL", item.optString("URL"));
                    urls.put(new JSONObject().put("URL", item.optString("URL"))
                            .put("URL_STATUS", verdict == null ? 2 : verdict.optInt("URL_STATUS")));
                }
                body.put("URL_LIST", urls);
                return 0;
            }
            case "GetPlaceListByTextSearch": {
                String text = in.optString("INPUT_TEXT").trim();
                JSONObject from = in.optJSONObject("LOCATION") == null ? new JSONObject() : in.optJSONObject("LOCATION");
                List<JSONObject> places = new ArrayList<>();
                for (JSONObject row : rows("places")) {
                    if (!text.isEmpty() && (row.optString("NAME").contains(text) || row.optString("ADDRESS").contains(text)
                            || row.optString("LOAD_ADDRESS").contains(text))) {
                        JSONObject at = row.getJSONObject("LOCATION");
                        boolean located = from.optDouble("LATITUDE", 0) != 0 || from.optDouble("LONGITUDE", 0) != 0;
                        at.put("DISTANCE", located ? distance(from.optDouble("LATITUDE"), from.optDouble("LONGITUDE"),
                                at.getDouble("LATITUDE"), at.getDouble("LONGITUDE")) : -1);
                        places.add(row);
                    }
                }
                if ("DISTANCE".equals(in.optString("SORT"))) {
                    places.sort((a, b) -> Integer.compare(a.optJSONObject("LOCATION").optInt("DISTANCE"),
                            b.optJSONObject("LOCATION").optInt("DISTANCE")));
                }
                body.put("RESULT_LIST", new JSONArray(places));
                return 0;
            }
            case "GetCommonNotifications": {
                JSONObject row = byValue(rows("notifications"), "PUSH_ID", in.optString("PUSH_ID"));
                if (row == null) {
                    return 2;
                }
                body.put("TYPE", row.opt("TYPE"));
                body.put("PUSH_MSG", row.opt("PUSH_MSG"));
                return 0;
            }
            case "GetEventMessage": {
                String thread = in.optString("THREAD_ID");
                body.put("THREAD_ID", in.optLong("THREAD_ID"));
                JSONObject info = byValue(rows("eventThreads"), "THREAD_ID", thread);
                // the thread's info goes along when it changed since the client's copy
                if (info != null && info.optLong("THREAD_MODIFIED_TIMESTAMP") != in.optLong("THREAD_MODIFIED_TIMESTAMP")) {
                    body.put("THREAD_INFO", info);
                }
                JSONArray messages = new JSONArray();
                for (JSONObject row : rows("eventMessages")) {
                    if (row.optString("THREAD_ID").equals(thread) && row.optString("MSG_ID").equals(in.optString("MSG_ID"))) {
                        messages.put(row);
                    }
                }
                body.put("MSG_LIST", messages);
                return 0;
            }
            case "GetCurrentBgUpdateList":
                body.put("BGUPDATE_LIST", new JSONArray(rows("backgrounds")));
                return 0;
            case "UpdateDownloadCnt": {
                List<JSONObject> backgrounds = rows("backgrounds");
                JSONObject row = byValue(backgrounds, "BGUPDATE_ID", in.optString("BGUPDATE_ID"));
                if (row != null) {
                    row.put("DOWNLOAD_CNT", row.optInt("DOWNLOAD_CNT") + 1);
                    store("backgrounds", backgrounds);
                }
                return 0;
            }
            default:
                // reports, sign-up details, terms: kept in "posted", nothing to answer
                return 0;
        }
    }

    /** APP_UPDATE: the newest of "appVersions" for the device (rows without DEVICE_NAME are for all), else the client's own. */
    private static JSONObject appUpdate(JSONObject header, JSONObject app) throws JSONException {
        JSONObject latest = null;
        for (JSONObject row : rows("appVersions")) {
            boolean forDevice = !row.has("DEVICE_NAME") || app == null || row.optString("DEVICE_NAME").equals(app.optString("DEVICE_NAME"));
            if (forDevice && (latest == null || row.optString("LATEST_VERSION").compareTo(latest.optString("LATEST_VERSION")) > 0)) {
                latest = row;
            }
        }
        return latest != null ? new JSONObject().put("LATEST_VERSION", latest.optString("LATEST_VERSION")).put("UPDATE_CD", latest.optString("UPDATE_CD"))
                : new JSONObject().put("LATEST_VERSION", header.optString("CLIENT_VER")).put("UPDATE_CD", "UD3");
    }

    /** A number's likes, dislikes (TYPE 1, 2) and its most reported category (-1 for none). */
    private static JSONObject reportSummary(List<JSONObject> reports, String number) throws JSONException {
        int likes = 0;
        int dislikes = 0;
        Map<Long, Integer> categories = new HashMap<>();
        long category = -1;
        for (JSONObject report : reports) {
            if (digits(report.optString("PHONE_NUMBER")).equals(digits(number))) {
                likes += report.optInt("TYPE") == 1 ? 1 : 0;
                dislikes += report.optInt("TYPE") == 2 ? 1 : 0;
                long id = report.optLong("USER_REPORT_CATEGORY_ID", -1);
                categories.merge(id, 1, Integer::sum);
                category = category == -1 || categories.get(id) > categories.get(category) ? id : category;
            }
        }
        return new JSONObject().put("PHONE_NUMBER", number).put("LIKE_CNT", likes).put("DISLIKE_CNT", dislikes)
                .put("USER_REPORT_CATEGORY_ID", category);
    }

    /** Metres between two points. */
    private static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ---- pages

    /**
     * A GET: the development server's pattern table (/spyce/, from "devPatterns"), a file of "files", a page of
     * "pages" (its title and meta tags), or 404.
     */
    private void handlePage(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            requests.add(exchange.getRequestMethod() + " " + uri);
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String key = pageKey(host, uri);
            if (uri.getPath().startsWith("/spyce/")) {
                StringBuilder page = new StringBuilder("<html><body><table><thead><tr>");
                String[] columns = {"ID", "PATTERN_ID", "REG_EXP", "PRECOND_REG_EXP", "PATTERN_EXTRA_NAME", "EDIT_YMDT",
                        "MATCHING_NAME", "INCLUDE_NAME", "PRECOND_NAME", "SENDER", "SMS", "SERVER_RESULT"};
                for (String column : columns) {
                    page.append("<th>").append(column).append("</th>");
                }
                page.append("</tr></thead><tbody>");
                for (JSONObject row : rows("devPatterns")) {
                    page.append("<tr>");
                    for (String column : columns) {
                        page.append("<td>").append(escape(row.optString(column))).append("</td>");
                    }
                    page.append("</tr>");
                }
                send(exchange, "text/html;charset=UTF-8", page.append("</tbody></table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (JSONObject file : rows("files")) {
                if (pageKey(file.optString("URL")).equals(key)) {
                    send(exchange, file.optString("CONTENT_TYPE"), Base64.getDecoder().decode(file.optString("BASE64")));
                    return;
                }
            }
            for (JSONObject row : rows("pages")) {
                if (pageKey(row.optString("URL")).equals(key)) {
                    StringBuilder page = new StringBuilder("<html><head><title>").append(escape(row.optString("TITLE"))).append("</title>");
                    JSONObject meta = row.optJSONObject("META") == null ? new JSONObject() : row.optJSONObject("META");
                    for (Iterator<String> names = meta.keys(); names.hasNext(); ) {
                        String name = names.next();
                        page.append("<meta ").append(name.startsWith("og:") ? "property" : "name").append("=\"").append(escape(name))
                                .append("\" content=\"").append(escape(meta.optString(name))).append("\">");
                    }
                    page.append("</head><body>").append(escape(row.optString("TEXT"))).append("</body></html>");
                    send(exchange, "text/html;charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
        } catch (Exception e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    /** host/path?query of a URL, the scheme left out. */
    private static String pageKey(String url) throws Exception {
        URI uri = new URI(url.contains("://") ? url : "http://" + url);
        return pageKey(uri.getHost(), uri);
    }

    private static String pageKey(String host, URI uri) {
        return String.valueOf(host).toLowerCase() + (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
