// Replacement for the app's own backend (its servers are not here): a small HTTP server on a loopback port,
// keeping its data in memory from backend/seed.json. Each endpoint that a job calls is registered in
// registerEndpoints() and does that endpoint's work on the seed data.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class BackendServer {
    /** What a handler is given: the path, the query and form fields, and the raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** multipart file parts: field name to {file name, bytes} */
        public final Map<String, Object[]> files = new LinkedHashMap<>();
        public final byte[] body;
        private com.sun.net.httpserver.Headers headers = new com.sun.net.httpserver.Headers();

        /** The request's header of this name, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        Request(String path, String query, byte[] body, String contentType) {
            this.path = path;
            this.body = body;
            parseForm(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        private void parseMultipart(String boundary) {
            // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the body
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int partStart = start + delimiter.length() + 2;
                int next = text.indexOf("\r\n" + delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = text.indexOf("\r\n\r\n", partStart);
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                String name = headerValue(headers, "name");
                String filename = headerValue(headers, "filename");
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                if (filename != null) {
                    files.put(name, new Object[]{filename, content});
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next + 2;
            }
        }

        private static String headerValue(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Request, Object>> routes = new LinkedHashMap<>();
    /** The data the endpoints serve; tests may change it. */
    public final JSONObject seed;
    /** Uploaded files by their path under /files/, with the form fields sent beside them. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> fileFields = new java.util.concurrent.ConcurrentHashMap<>();
    /** The gas card server's part. */
    public final CardServer cardServer;
    /** The drawing map's GIS server. */
    public final GisServer gis;
    /** Every position uploaded, oldest first. */
    public final JSONArray fixes = new JSONArray();

    public BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // a picture stored from the start, for the printers' picture rows
        try (InputStream in = BackendServer.class.getResourceAsStream("/device/sample-qr.png")) {
            files.put("/files/sample-qr.png", in.readAllBytes());
        }
        // and a photo, for the drawing map's devices
        try (InputStream in = BackendServer.class.getResourceAsStream("/device/sample-photo.jpg")) {
            files.put("/files/sample-photo.jpg", in.readAllBytes());
        }
        // and a contract, for the PDF preview
        try (InputStream in = BackendServer.class.getResourceAsStream("/device/sample.pdf")) {
            files.put("/files/sample.pdf", in.readAllBytes());
        }
        cardServer = new CardServer(seed);
        gis = new GisServer(this::baseUrl);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        registerEndpoints();
    }

    private void registerEndpoints() {
        registerLocationEndpoints();
        cardServer.register(routes);
        new DllCardServer(seed, cardServer).register(routes);
        gis.register(routes);
        // file upload (pictures, recordings): stores each file part and answers with its URL
        routes.put("/app/file/upload", request -> {
            if (request.files.isEmpty()) {
                JSONObject refused = answer(null);
                refused.put("responseCode", "100001");
                refused.put("message", "没有上传文件");
                return refused;
            }
            Object[] file = request.files.values().iterator().next();
            String path = "/files/" + java.util.UUID.randomUUID() + "-" + file[0];
            files.put(path, (byte[]) file[1]);
            fileFields.put(path, request.params);
            JSONObject result = new JSONObject(new LinkedHashMap<>());
            result.put("url", baseUrl() + path);
            JSONObject answer = answer(result);
            answer.put("message", "上传成功");
            return answer;
        });
        // version check (CheckVersionPlugin checkVersion, its url): the latest version, when newer than versionNo
        routes.put("/app/checkVersion", request -> {
            JSONObject latest = seed.getJSONObject("version");
            boolean newer = compareVersions(latest.getString("versionNo"), request.params.get("versionNo")) > 0;
            JSONObject result = new JSONObject(new LinkedHashMap<>());
            result.put("url", baseUrl() + "/app/download");
            result.put("appDesc", latest.getString("appDesc"));
            result.put("updateType", newer ? latest.getString("updateType") : "1");
            return answer(result);
        });
        // the new version's file
        routes.put("/app/download", request ->
                ("APK " + seed.getJSONObject("version").getString("file")).getBytes(StandardCharsets.UTF_8));
    }

    private void registerLocationEndpoints() {
        // position upload (LocationService, GeoLocationService): stored with its account
        routes.put("/app/location/upload", request -> {
            JSONObject fix = new JSONObject(new LinkedHashMap<>());
            for (String key : new String[]{"accountNo", "accountType", "latitude", "longitude", "locationTime"}) {
                fix.put(key, request.params.get(key));
            }
            synchronized (fixes) {
                fixes.add(fix);
            }
            return answer(null);
        });
        // what was stored, for one account (accountNo) or all
        routes.put("/app/location/list", request -> {
            JSONArray list = new JSONArray();
            synchronized (fixes) {
                for (Object fix : fixes) {
                    String account = request.params.get("accountNo");
                    if (account == null || account.equals(((JSONObject) fix).getString("accountNo"))) {
                        list.add(fix);
                    }
                }
            }
            return answer(list);
        });
    }

    private static JSONObject answer(Object result) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("responseCode", "100000");
        answer.put("message", "成功");
        answer.put("result", result);
        return answer;
    }

    /** Compares dotted version numbers part by part; a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                body, exchange.getRequestHeaders().getFirst("Content-Type"));
        request.headers = exchange.getRequestHeaders();
        Function<Request, Object> route = request.path.startsWith("/files/")
                ? r -> files.containsKey(r.path) ? files.get(r.path) : null
                : routes.getOrDefault(request.path, routes.get(request.path.substring(0, request.path.lastIndexOf('/')) + "/*"));
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] answer;
        Object result = route == null ? null : route.apply(request);
        if (result == null) {
            status = 404;
            answer = "{\"responseCode\":\"404\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else if (result instanceof byte[]) {
            contentType = "application/octet-stream";
            answer = (byte[]) result;
        } else {
            answer = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
