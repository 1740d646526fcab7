// Part of the backend replacement: the GIS server of the drawing map (app/…), which is not here. It
// keeps a small gas and water network from backend/gis.json (pipelines as ordered nodes, devices on
// them or alone) and does the work on it: the account's trade, drawing by bounds, pipeline and device
// queries with paging, statistics by type, total length, details, and adding and removing nodes. It
// answers under /gis/<host>/ for each GIS host, which the app's gis_server setting points here.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class GisServer {
    /** Detail paths and the device type that each one reads. */
    private static final String[][] DETAIL_PATHS = {{"app/valveDetail", "1"}, {"app/condenserDetail", "2"},
            {"app/voltageDetail", "3"}, {"app/nodeDetail", "4"}, {"app/polarityProtectDetail", "5"},
            {"app/storageStationDetail", "6"}, {"app/gateStationDetail", "7"}, {"app/flowmeterDetail", "8"},
            {"app/water/search/valveWellDetail", "9"}, {"app/water/search/waterFactoryDetail", "10"},
            {"app/water/search/pumpStationDetail", "11"}, {"app/water/search/waterStationDetail", "12"},
            {"app/water/search/watermetterDetail", "13"}, {"app/water/search/fireHydrantDetail", "14"},
            {"app/water/search/valveDetail", "15"}, {"app/water/waterSourceDetail", "17"}};

    /** The network; tests may change it. */
    public final JSONObject data;
    private int added;
    /** The server's own address, before the stored photos' paths. */
    private final java.util.function.Supplier<String> baseUrl;

    GisServer(java.util.function.Supplier<String> baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        try (InputStream in = GisServer.class.getResourceAsStream("/backend/gis.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    void register(Map<String, Function<BackendServer.Request, Object>> routes) {
        Map<String, Function<BackendServer.Request, Object>> api = new LinkedHashMap<>();
        api.put("app/locationInfo", r -> ok(new JSONObject(Map.of("trade", trade()))));
        api.put("app/devInfoByCoord", this::devInfoByCoord);
        api.put("app/pipelineSumLength", r -> ok(String.format("%.4f", sumLength() / 1000)));
        api.put("app/pipelineInfoList", this::pipelineInfoList);
        api.put("app/pipelineDetail", r -> {
            JSONObject line = find(data.getJSONArray("pipelines"), r.params.get("id"));
            return line == null ? fault("管线不存在") : ok(pipelineRow(line));
        });
        api.put("app/devStatistics", this::devStatistics);
        api.put("app/queryDevInfoTitle", r -> ok(titles(r.params.get("deviceType"))));
        api.put("app/queryDevInfoList", this::queryDevInfoList);
        api.put("app/deviceDetail", r -> {
            String id = r.params.get("id");
            for (Object d : data.getJSONArray("devices")) {
                if (id != null && (id.equals(((JSONObject) d).getString("id")) || id.equals(((JSONObject) d).getString("deviceCode")))) {
                    return ok(detail((JSONObject) d));
                }
            }
            return fault("未找到该设备");
        });
        for (String[] path : DETAIL_PATHS) {
            api.put(path[0], r -> {
                JSONObject device = find(data.getJSONArray("devices"), r.params.get("id"));
                return device == null || !path[1].equals(device.getString("deviceType")) ? fault("设备不存在") : ok(detail(device));
            });
        }
        api.put("app/addNode", this::addNode);
        api.put("app/delNode", this::delNode);
        api.put("app/teamList", r -> ok(data.getJSONArray("teams")));
        api.put("app/allStaffList", r -> ok(data.getJSONArray("staff")));
        api.put("app/water/allDic", r -> ok(data.getJSONObject("dictionaries")));
        for (Object host : data.getJSONArray("hosts")) {
            for (Map.Entry<String, Function<BackendServer.Request, Object>> e : api.entrySet()) {
                routes.put("/gis/" + host + "/" + e.getKey(), e.getValue());
            }
        }
    }

    private String trade() {
        return data.getString("trade");
    }

    /** Pipelines with their nodes (isSingle "0"), or the devices on no pipeline of the listed types. */
    private synchronized Object devInfoByCoord(BackendServer.Request r) {
        JSONArray result = new JSONArray();
        if ("1".equals(r.params.get("isSingle"))) {
            List<String> types = List.of(r.params.getOrDefault("deviceType", "").split(" "));
            for (JSONObject device : devices()) {
                if (linesOf(device.getString("id")).isEmpty() && types.contains(device.getString("deviceType")) && inBounds(device, r)) {
                    result.add(detail(device));
                }
            }
        } else {
            for (JSONObject line : lines()) {
                if (anyInBounds(line, r)) {
                    result.add(drawn(line));
                }
            }
        }
        return ok(result);
    }

    private JSONObject drawn(JSONObject line) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"id", "deviceName", "deviceCode", "address", "material", "pipelineType", "isFault", "fix", "color"}) {
            out.put(key, line.getString(key));
        }
        JSONArray nodes = new JSONArray();
        for (JSONObject node : nodes(line)) {
            nodes.add(detail(node));
        }
        out.put("nodeDevs", nodes);
        return out;
    }

    private synchronized Object pipelineInfoList(BackendServer.Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject line : lines()) {
            if (anyInBounds(line, r) && is(line, "material", r.params.get("material")) && has(line, "deviceName", r.params.get("deviceName"))
                    && is(line, "pipelineType", r.params.get("pipelineType")) && has(line, "address", r.params.get("address"))
                    && has(line, "deviceCode", r.params.get("deviceCode")) && is(line, "pipeDiameter", r.params.get("pipeDiameter"))
                    && is(line, "pipeLevel", r.params.get("pipeLevel")) && is(line, "netType", r.params.get("netType"))) {
                found.add(pipelineRow(line));
            }
        }
        return page(found, r);
    }

    /** A pipeline as the app reads it: its fields with its names (material, pressure, team), ends and length. */
    private JSONObject pipelineRow(JSONObject line) {
        JSONObject row = described(line);
        row.remove("nodes");
        String metres = String.format("%.1f", length(line));
        row.put("pipelineReferenceLength", metres);
        row.put("pipeLong", metres);
        row.put("materialDesc", data.getJSONObject("materials").getOrDefault(line.getString("material"), line.getString("material")));
        row.put("pipelineTypeDesc", data.getJSONObject("pressures").getString(line.getString("pipelineType")));
        List<JSONObject> nodes = nodes(line);
        row.put("startDesc", nodes.get(0).getString("address"));
        row.put("endDesc", nodes.get(nodes.size() - 1).getString("address"));
        return row;
    }

    /** A copy with the team's name, the fault flag's word and the photos' full addresses. */
    private JSONObject described(JSONObject item) {
        JSONObject out = (JSONObject) item.clone();
        JSONObject team = find(data.getJSONArray("teams"), item.getString("teamId"));
        out.put("teamName", team == null ? "" : team.getString("teamName"));
        out.put("isFaultDesc", "1".equals(item.getString("isFault")) ? "是" : "否");
        for (String pics : new String[]{"devicePic", "insidePic", "ambitusPic"}) {
            List<String> urls = new ArrayList<>();
            for (String path : item.getString(pics) == null ? new String[0] : item.getString(pics).split(",")) {
                urls.add(path.startsWith("/") ? baseUrl.get() + path : path);
            }
            out.put(pics, String.join(",", urls));
        }
        return out;
    }

    private synchronized Object devStatistics(BackendServer.Request r) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (JSONObject device : matching(r)) {
            counts.merge(Integer.valueOf(device.getString("deviceType")), 1, Integer::sum);
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            JSONObject kind = new JSONObject(new LinkedHashMap<>());
            kind.put("deviceType", "" + count.getKey());
            kind.put("deviceTypeDesc", data.getJSONObject("deviceTypes").getString("" + count.getKey()));
            kind.put("count", count.getValue());
            result.add(kind);
        }
        return ok(result);
    }

    private JSONArray titles(String deviceType) {
        JSONArray titles = new JSONArray();
        String[][] columns = {{"17".equals(deviceType) ? "水源地名称" : "设备名称", "deviceName"}, {"设备编号", "deviceCode"},
                {"地址", "address"}, {"班组", "teamName"}};
        for (int i = 0; i < columns.length; i++) {
            JSONObject title = new JSONObject(new LinkedHashMap<>());
            title.put("fieldNameCn", columns[i][0]);
            title.put("fieldNameEn", columns[i][1]);
            title.put("sort", "" + (i + 1));
            titles.add(title);
        }
        return titles;
    }

    private synchronized Object queryDevInfoList(BackendServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject device : matching(r)) {
            rows.add(detail(device));
        }
        return page(rows, r);
    }

    /** The account's devices that the query's type, text fields and bounds let through. */
    private List<JSONObject> matching(BackendServer.Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject device : devices()) {
            if (is(device, "deviceType", r.params.get("deviceType")) && has(device, "deviceName", r.params.get("deviceName"))
                    && has(device, "address", r.params.get("address")) && has(device, "deviceCode", r.params.get("deviceCode"))
                    && inBounds(device, r)) {
                found.add(device);
            }
        }
        return found;
    }

    /** A node added before ("0") or after the given one on each of its pipelines, halfway to its neighbour. */
    private synchronized Object addNode(BackendServer.Request r) {
        String id = r.params.get("id");
        List<JSONObject> lines = linesOf(id);
        if (lines.isEmpty()) {
            return fault("孤立设备不能加点");
        }
        JSONObject at = find(data.getJSONArray("devices"), id);
        JSONArray result = new JSONArray();
        for (JSONObject line : lines) {
            JSONArray ids = line.getJSONArray("nodes");
            int index = ids.indexOf(id);
            int step = "0".equals(r.params.get("position")) ? -1 : 1;
            boolean end = index + step < 0 || index + step >= ids.size();
            // at an end, the new node lies as far out as halfway to the node on the other side
            JSONObject other = find(data.getJSONArray("devices"), ids.getString(end ? index - step : index + step));
            double lat = end ? 1.5 * at.getDoubleValue("lat") - 0.5 * other.getDoubleValue("lat") : (at.getDoubleValue("lat") + other.getDoubleValue("lat")) / 2;
            double lon = end ? 1.5 * at.getDoubleValue("lon") - 0.5 * other.getDoubleValue("lon") : (at.getDoubleValue("lon") + other.getDoubleValue("lon")) / 2;
            JSONObject node = new JSONObject(new LinkedHashMap<>());
            node.put("id", "A" + (++added));
            node.put("deviceType", "4");
            node.put("nodeType", "");
            node.put("deviceName", "新增节点" + added);
            node.put("deviceCode", "JD-A" + added);
            node.put("address", at.getString("address"));
            node.put("lat", Math.round(lat * 1e6) / 1e6);
            node.put("lon", Math.round(lon * 1e6) / 1e6);
            node.put("trade", line.getString("trade"));
            node.put("isFault", "0");
            node.put("fix", "0");
            node.put("teamId", r.params.getOrDefault("teamId", at.getString("teamId")));
            data.getJSONArray("devices").add(node);
            ids.add(step < 0 ? index : index + 1, node.getString("id"));
            result.add(drawn(line));
        }
        return ok(result);
    }

    /**
     * Removes a node: from its pipelines (each keeps two nodes at least), and the device itself. A
     * node that is a device (not a plain node) goes only when forced.
     */
    private synchronized Object delNode(BackendServer.Request r) {
        String id = r.params.get("id");
        JSONObject device = find(data.getJSONArray("devices"), id);
        if (device == null) {
            return fault("设备不存在");
        }
        List<JSONObject> lines = linesOf(id);
        if (!lines.isEmpty() && !"4".equals(device.getString("deviceType")) && !"true".equals(r.params.get("force"))) {
            return fault("该点是" + data.getJSONObject("deviceTypes").getString(device.getString("deviceType")) + "，确定要强制删除吗");
        }
        for (JSONObject line : lines) {
            if (line.getJSONArray("nodes").size() <= 2) {
                return fault("管线至少保留两个点");
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject line : lines) {
            line.getJSONArray("nodes").remove(id);
            result.add(drawn(line));
        }
        data.getJSONArray("devices").remove(device);
        return ok(result);
    }

    /**
     * A device as the app reads it: its fields with its type's and node type's names, its team's,
     * and the devices bound to it.
     */
    private JSONObject detail(JSONObject device) {
        JSONObject out = described(device);
        out.put("deviceTypeDesc", data.getJSONObject("deviceTypes").getString(device.getString("deviceType")));
        out.put("nodeTypeDesc", data.getJSONObject("nodeTypes").getString(device.getString("nodeType")));
        JSONArray bound = new JSONArray();
        for (Object id : device.getJSONArray("gdVoltages") == null ? new JSONArray() : device.getJSONArray("gdVoltages")) {
            JSONObject other = find(data.getJSONArray("devices"), (String) id);
            if (other != null) {
                JSONObject row = new JSONObject(new LinkedHashMap<>());
                for (String key : new String[]{"id", "deviceName", "deviceCode", "address", "deviceType"}) {
                    row.put(key, other.getString(key));
                }
                bound.add(row);
            }
        }
        out.put("gdVoltages", bound);
        return out;
    }

    private List<JSONObject> lines() {
        List<JSONObject> lines = new ArrayList<>();
        for (Object line : data.getJSONArray("pipelines")) {
            if (trade().equals(((JSONObject) line).getString("trade"))) {
                lines.add((JSONObject) line);
            }
        }
        return lines;
    }

    private List<JSONObject> devices() {
        List<JSONObject> devices = new ArrayList<>();
        for (Object device : data.getJSONArray("devices")) {
            if (trade().equals(((JSONObject) device).getString("trade"))) {
                devices.add((JSONObject) device);
            }
        }
        return devices;
    }

    private List<JSONObject> nodes(JSONObject line) {
        List<JSONObject> nodes = new ArrayList<>();
        for (Object id : line.getJSONArray("nodes")) {
            nodes.add(find(data.getJSONArray("devices"), (String) id));
        }
        return nodes;
    }

    private List<JSONObject> linesOf(String id) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : lines()) {
            if (line.getJSONArray("nodes").contains(id)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object item : list) {
            if (((JSONObject) item).getString("id").equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** An empty query value lets all through; else the field is it, or the dictionary value of that id. */
    private boolean is(JSONObject item, String key, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        String field = item.getString(key);
        JSONArray dictionary = data.getJSONObject("dictionaries").getJSONArray(key);
        JSONObject entry = dictionary == null ? null : find(dictionary, value);
        return value.equals(field) || entry != null && entry.getString("dicValue").equals(field);
    }

    private static boolean has(JSONObject item, String key, String value) {
        return value == null || value.isEmpty() || item.getString(key) != null && item.getString(key).contains(value);
    }

    /** Empty bounds let all through. */
    private static boolean inBounds(JSONObject point, BackendServer.Request r) {
        String[] b = {r.params.get("minLon"), r.params.get("maxLon"), r.params.get("minLat"), r.params.get("maxLat")};
        for (String bound : b) {
            if (bound == null || bound.isEmpty()) {
                return true;
            }
        }
        double lon = point.getDoubleValue("lon");
        double lat = point.getDoubleValue("lat");
        return lon >= Double.parseDouble(b[0]) && lon <= Double.parseDouble(b[1]) && lat >= Double.parseDouble(b[2]) && lat <= Double.parseDouble(b[3]);
    }

    private boolean anyInBounds(JSONObject line, BackendServer.Request r) {
        for (JSONObject node : nodes(line)) {
            if (inBounds(node, r)) {
                return true;
            }
        }
        return false;
    }

    /** A pipeline's length in metres. */
    private double length(JSONObject line) {
        double metres = 0;
        List<JSONObject> nodes = nodes(line);
        for (int i = 1; i < nodes.size(); i++) {
            metres += distance(nodes.get(i - 1), nodes.get(i));
        }
        return metres;
    }

    private double sumLength() {
        double metres = 0;
        for (JSONObject line : lines()) {
            metres += length(line);
        }
        return metres;
    }

    /** Great-circle distance in metres. */
    private static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("lat"));
        double lat2 = Math.toRadians(b.getDoubleValue("lat"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getDoubleValue("lon") - a.getDoubleValue("lon"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** One page (pageSize, pageNo from 1) of the rows, with the total in args. */
    private static JSONObject page(List<JSONObject> rows, BackendServer.Request r) {
        int size = Integer.parseInt(r.params.getOrDefault("pageSize", "10"));
        int from = (Integer.parseInt(r.params.getOrDefault("pageNo", "1")) - 1) * size;
        JSONObject answer = ok(new JSONArray(new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())))));
        answer.put("args", new JSONObject(Map.of("total", rows.size())));
        return answer;
    }

    private static JSONObject ok(Object result) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("responseCode", "100000");
        answer.put("message", "成功");
        answer.put("result", result);
        return answer;
    }

    private static JSONObject fault(String message) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("responseCode", "100001");
        answer.put("message", message);
        return answer;
    }
}
