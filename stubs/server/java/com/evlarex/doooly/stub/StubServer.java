// Stand-in for the app's backend: a plain HTTP server (com.sun.net.httpserver + Gson) answering the app's API from stub-data.json.
package com.evlarex.doooly.stub;

import com.evlarex.doooly.stub.StubBackend.ApiError;
import com.evlarex.doooly.stub.StubBackend.FilePart;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the app's API under any path prefix: a request is matched on the ending of its path
 * (for example /pro_app/jersey/login/mobile-by-password). Replies use the app's envelope
 * {"code": "1000", "message": "SUCCESS", "data": ...}; failures carry their own code. Other GET
 * paths give a small HTML page naming the path, and /img/NAME.png a one-colour PNG derived from
 * NAME. Image and page references in the data ("img:NAME", "page:/PATH") become absolute URLs on
 * the host the request was sent to.
 */
public final class StubServer {

    /** JSON paths answered to POST requests. */
    private static final List<String> POST_ROUTES = Arrays.asList(
            "login/mobile-by-password", "login/send-sms-code", "login/mobile-by-code", "user/userLogout",
            "myAccount/accountList", "myAccount/updatePersonalData", "myAccount/updateAppHeadImageUrl",
            "myAccount/mine-menu/list", "complaint/save", "dooolyApp/index/user/profile/v3",
            "doooly/getStartUpUrl", "doooly/getVersionInfo", "doooly/saveRegistrationID", "group/change",
            "basicData/getAreaInfo", "template/getTemplateByType", "wechat/indexService/index/v3_3",
            "wechat/indexService/index/spendIntegral", "lifehome/getLifeFloors", "lifehome/getUserRecentView",
            "lifehome/getGuideCategory", "guide/getGuideCategaryList", "lifehome/getGuideCategoryBusi",
            "guide/getGuideProductList/v3", "hotBusiness/index", "hotBusiness/userReturnPoints",
            "hotBusiness/receiveUserReturnPoints", "freeCoupon/integralActivity", "freeCoupon/sendIntegralActivity",
            "daily-activity/v1/dailyQuery", "daily-activity/v1/daily", "systemNoitce/getListByType",
            "systemNoitce/typeList", "systemNoitce/updateReadNoticeType", "visit/v1/", "homepage/spread/list",
            "scanBusiness/getList", "scanBusiness/getScanDiscountV2", "mall/getStoreList", "create/token-secret",
            "create/code/private-secret", "create/code/seeds/list");
    /** JSON paths answered to GET requests (besides dooolyApp/index/SplashScreen/{groupId}). */
    private static final List<String> GET_ROUTES = Arrays.asList("group/list", "group/detailed-list");
    private static final String SPLASH_ROUTE = "dooolyApp/index/SplashScreen";

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubBackend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer server, ExecutorService executor, StubBackend backend) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts a server on 127.0.0.1 with a fresh copy of stub-data.json; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubData data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) {
                throw new IOException("stub-data.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(reader, StubData.class);
            }
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        StubServer stub = new StubServer(httpServer, executor, new StubBackend(data));
        httpServer.createContext("/", stub::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("Stub server running at " + stub.url());
    }

    // ------------------------------------------------------------------ test hooks (read only)

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return backend.lastSmsCode(phone);
    }

    /** Complaints received: their text fields plus "images" (name, fileName, size of each part). */
    public List<Map<String, Object>> complaints() {
        return backend.complaints();
    }

    /** userId → push registration id. */
    public Map<String, String> registrations() {
        return backend.registrations();
    }

    /** userId → push alias sent with its registration id. */
    public Map<String, String> aliases() {
        return backend.aliases();
    }

    /** Forgets every token, so the next call that needs a user answers 40001. */
    public void expireTokens() {
        backend.expireTokens();
    }

    /** Gives the user a new card number at the merchant (by businessId), as a reissued card. */
    public void setCard(String userId, String businessId, String number) {
        backend.setCard(userId, businessId, number);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : url();
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                handleGet(exchange, path, base);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String route = route(path, POST_ROUTES);
                if (route == null) {
                    sendEnvelope(exchange, 404, "404", "no such path: " + path, null, base);
                } else {
                    answer(exchange, postRequest(exchange, route, body), base);
                }
            } else {
                sendEnvelope(exchange, 405, "405", "method not allowed", null, base);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handleGet(HttpExchange exchange, String path, String base) throws IOException {
        String route = route(path, GET_ROUTES);
        int splash = path.indexOf("/" + SPLASH_ROUTE + "/");
        if (route != null) {
            answer(exchange, request(exchange, route, "", new JsonObject(), new ArrayList<FilePart>()), base);
        } else if (splash >= 0) {
            String groupId = path.substring(splash + SPLASH_ROUTE.length() + 2);
            answer(exchange, request(exchange, SPLASH_ROUTE, groupId, new JsonObject(), new ArrayList<FilePart>()), base);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring("/img/".length(), path.length() - ".png".length());
            byte[] upload = backend.upload(name);
            send(exchange, 200, "image/png", upload != null ? upload : placeholderPng(name));
        } else {
            String text = escapeHtml(path);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text
                    + "</title></head><body><h1>" + text + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The route the path ends with (after a '/'), or null. */
    private static String route(String path, List<String> routes) {
        for (String r : routes) {
            if (path.endsWith("/" + r) || path.equals(r)) {
                return r;
            }
        }
        return null;
    }

    private StubBackend.Request postRequest(HttpExchange exchange, String route, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject fields = new JsonObject();
        List<FilePart> files = new ArrayList<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, fields, files);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    fields = parsed.getAsJsonObject();
                }
            }
        }
        return request(exchange, route, "", fields, files);
    }

    private static StubBackend.Request request(HttpExchange exchange, String route, String pathRest, JsonObject body, List<FilePart> files) {
        Headers h = exchange.getRequestHeaders();
        return new StubBackend.Request(route, pathRest, body, files, h.getFirst("token"), h.getFirst("groupId"));
    }

    private void answer(HttpExchange exchange, StubBackend.Request request, String base) throws IOException {
        try {
            sendEnvelope(exchange, 200, "1000", "SUCCESS", backend.handle(request), base);
        } catch (ApiError e) {
            sendEnvelope(exchange, 200, String.valueOf(e.code), e.getMessage(), null, base);
        }
    }

    private void sendEnvelope(HttpExchange exchange, int status, String code, String message, JsonElement data, String base) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        if (data != null) {
            envelope.add("data", absolute(data, base));
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the data with "img:NAME" and "page:/PATH" turned into URLs on base. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(item, base));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("img:")) {
                return new JsonPrimitive(base + "/img/" + s.substring(4) + ".png");
            }
            if (s.startsWith("page:")) {
                return new JsonPrimitive(base + s.substring(5));
            }
        }
        return e;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ multipart/form-data

    /** Splits a multipart body: parts with a filename go to files, the others to fields. */
    private static void parseMultipart(byte[] body, String contentType, JsonObject fields, List<FilePart> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line.substring("content-disposition:".length());
                }
            }
            Matcher name = PART_NAME.matcher(disposition);
            Matcher fileName = PART_FILE_NAME.matcher(disposition);
            if (name.find()) {
                if (fileName.find()) {
                    files.add(new FilePart(name.group(1), fileName.group(1), content));
                } else {
                    fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ images and pages

    /** A 200×200 PNG of one colour taken from the name's hash (each channel 0x60..0xff). */
    private static byte[] placeholderPng(String name) throws IOException {
        int hash = name.hashCode();
        int rgb = ((0x60 + ((hash >> 16) & 0x9f)) << 16) | ((0x60 + ((hash >> 8) & 0x9f)) << 8) | (0x60 + (hash & 0x9f));
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[200 * 200];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 200, 200, pixels, 0, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
