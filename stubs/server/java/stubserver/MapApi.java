/*
 * Stand-in of the map module's API (com.nortalor.draw.http.HttpApi) for the server stand-in:
 * pipe lines and device points by box, details, statistics and query lists, add and delete node,
 * register and update device, pipeline length, location info, teams, staff and dictionaries, all
 * read from and written to the "map" part of the in-memory data.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class MapApi {
    private static final String[] GAS = {"valve", "condenser", "voltage", "node", "polarityProtect",
            "storageStation", "gateStation", "flowmeter"};
    private static final String[] WATER = {"valveWell", "waterFactory", "pumpStation", "waterStation",
            "watermetter", "fireHydrant"};

    private final JSONObject map;
    private int nextId = 1;

    private MapApi(JSONObject map) {
        this.map = map;
    }

    static void register(StubServer server) {
        MapApi api = new MapApi(server.data().getJSONObject("map"));
        for (int i = 0; i < GAS.length; i++) {
            String type = String.valueOf(i + 1);
            server.handle("app/" + GAS[i] + "Detail", api::detail);
            server.handle("app/regist/" + GAS[i], req -> api.regist(req, type));
            server.handle("app/update/" + GAS[i] + "Info", api::update);
        }
        for (int i = 0; i < WATER.length; i++) {
            String type = String.valueOf(i + 9);
            server.handle("app/water/search/" + WATER[i] + "Detail", api::detail);
            server.handle("app/water/regist/" + WATER[i], req -> api.regist(req, type));
            server.handle("app/water/update/" + WATER[i], api::update);
        }
        server.handle("app/water/search/valveDetail", api::detail);
        server.handle("app/water/add/valve", req -> api.regist(req, "15"));
        server.handle("app/water/update/valveInfo", api::update);
        server.handle("app/water/waterSourceDetail", api::detail);
        server.handle("app/deviceDetail", api::detail);
        server.handle("app/devInfoByCoord", api::devInfoByCoord);
        server.handle("app/pipelineSumLength", req -> api.sumLength());
        server.handle("app/locationInfo", req -> new JSONObject().fluentPut("trade", api.map.getString("trade")));
        server.handle("app/pipelineDetail", api::pipelineDetail);
        server.handle("app/addNode", api::addNode);
        server.handle("app/delNode", api::delNode);
        server.handle("app/pipelineInfoList", api::pipelineInfoList);
        server.handle("app/devStatistics", api::devStatistics);
        server.handle("app/queryDevInfoTitle", req -> api.map.getJSONArray("devInfoTitle"));
        server.handle("app/queryDevInfoList", api::queryDevInfoList);
        server.handle("app/teamList", req -> api.map.getJSONArray("teams"));
        server.handle("app/allStaffList", req -> api.map.getJSONArray("staff"));
        server.handle("app/water/allDic", req -> api.map.getJSONObject("dictionaries"));
    }

    private JSONArray devices() {
        return map.getJSONArray("devices");
    }

    private JSONArray pipes() {
        return map.getJSONArray("pipes");
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject device(String id) {
        JSONObject device = byId(devices(), id);
        if (device == null) {
            throw new StubServer.Fault("设备不存在");
        }
        return device;
    }

    private JSONObject pipeOf(String deviceId) {
        for (int i = 0; i < pipes().size(); i++) {
            if (pipes().getJSONObject(i).getJSONArray("nodes").contains(deviceId)) {
                return pipes().getJSONObject(i);
            }
        }
        return null;
    }

    private String teamName(String teamId) {
        JSONObject team = teamId == null ? null : byId(map.getJSONArray("teams"), teamId);
        return team == null ? "" : team.getString("teamName");
    }

    /**
     * Adds the shown text of each coded field as the app reads it back: xxxDesc from the code
     * tables and dictionaries, xxxFmt for dates, teamName and controllerName from teams and staff.
     */
    private JSONObject describe(JSONObject item) {
        JSONObject codes = map.getJSONObject("codes");
        JSONObject dictionaries = map.getJSONObject("dictionaries");
        for (String key : new ArrayList<>(item.keySet())) {
            String value = item.getString(key);
            if (codes.containsKey(key)) {
                item.put(key + "Desc", codes.getJSONObject(key).getString(value));
            } else if (dictionaries.containsKey(key)) {
                JSONObject entry = byId(dictionaries.getJSONArray(key), value);
                item.put(key + "Desc", entry == null ? null : entry.getString("dicValue"));
            } else if (key.endsWith("Date") || key.endsWith("Time")) {
                item.put(key + "Fmt", value);
            }
        }
        item.put("teamName", teamName(item.getString("teamId")));
        JSONObject controller = item.getString("controllerCode") == null ? null
                : byId(map.getJSONArray("staff"), item.getString("controllerCode"));
        item.put("controllerName", controller == null ? "" : controller.getString("name"));
        return item;
    }

    private JSONObject line(JSONObject pipe) {
        JSONObject line = new JSONObject(true);
        line.putAll(pipe);
        line.remove("nodes");
        describe(line);
        JSONArray nodes = new JSONArray();
        for (Object id : pipe.getJSONArray("nodes")) {
            nodes.add(device((String) id));
        }
        line.put("nodeDevs", nodes);
        return line;
    }

    private static boolean inBox(StubServer.Request req, JSONObject device) {
        if (req.param("minLon").isEmpty() || req.param("maxLon").isEmpty()
                || req.param("minLat").isEmpty() || req.param("maxLat").isEmpty()) {
            return true;
        }
        double lon = device.getDoubleValue("lon");
        double lat = device.getDoubleValue("lat");
        return lon >= Double.parseDouble(req.param("minLon")) && lon <= Double.parseDouble(req.param("maxLon"))
                && lat >= Double.parseDouble(req.param("minLat")) && lat <= Double.parseDouble(req.param("maxLat"));
    }

    /** Every given filter holds: an empty one passes; text filters match a part of the value. */
    private static boolean matches(StubServer.Request req, JSONObject item, String[] partial, String[] exact) {
        for (String key : partial) {
            String value = item.getString(key);
            if (!req.param(key).isEmpty() && (value == null || !value.contains(req.param(key)))) {
                return false;
            }
        }
        for (String key : exact) {
            if (!req.param(key).isEmpty() && !req.param(key).equals(item.getString(key))) {
                return false;
            }
        }
        return true;
    }

    private static StubServer.Reply page(StubServer.Request req, List<JSONObject> rows) {
        int size = req.param("pageSize").isEmpty() ? rows.size() : Integer.parseInt(req.param("pageSize"));
        int no = req.param("pageNo").isEmpty() ? 1 : Integer.parseInt(req.param("pageNo"));
        int from = Math.min(rows.size(), Math.max(0, (no - 1) * size));
        return StubServer.Reply.paged(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))), rows.size());
    }

    private Object detail(StubServer.Request req) {
        JSONObject device = null;
        for (int i = 0; i < devices().size() && device == null; i++) {
            JSONObject d = devices().getJSONObject(i);
            if (req.param("id").equals(d.getString("id")) || req.param("id").equals(d.getString("deviceCode"))) {
                device = d;
            }
        }
        if (device == null) {
            throw new StubServer.Fault("设备不存在");
        }
        JSONObject result = new JSONObject(true);
        result.putAll(device);
        describe(result);
        result.put("deviceTypeDesc", map.getJSONObject("deviceTypes").getString(device.getString("deviceType")));
        result.put("nodeTypeDesc", map.getJSONObject("nodeTypes").getString(device.getString("nodeType")));
        JSONArray linked = new JSONArray();
        String voltageList = device.getString("voltageList");
        if (voltageList != null && !voltageList.isEmpty()) {
            for (String id : voltageList.split(",")) {
                JSONObject d = byId(devices(), id);
                if (d != null) {
                    linked.add(d);
                }
            }
        }
        result.put("gdVoltages", linked);
        return result;
    }

    private JSONObject store(JSONObject device, StubServer.Request req) {
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (e.getKey().equals("lat") || e.getKey().equals("lon")) {
                device.put(e.getKey(), Double.valueOf(e.getValue()));
            } else if (!e.getKey().equals("id")) {
                device.put(e.getKey(), e.getValue());
            }
        }
        return device;
    }

    private String newId() {
        String id;
        do {
            id = "n" + nextId++;
        } while (byId(devices(), id) != null);
        return id;
    }

    private Object regist(StubServer.Request req, String type) {
        JSONObject device = req.param("id").isEmpty() ? null : byId(devices(), req.param("id"));
        if (device == null) {
            device = new JSONObject(true).fluentPut("id", newId());
            devices().add(device);
        }
        store(device, req).put("deviceType", type);
        return new JSONObject(true).fluentPut("deviceType", type).fluentPut("id", device.getString("id"));
    }

    private Object update(StubServer.Request req) {
        return store(device(req.param("id")), req);
    }

    private Object devInfoByCoord(StubServer.Request req) {
        JSONArray result = new JSONArray();
        if (req.param("isSingle").equals("1")) {
            List<String> types = List.of(req.param("deviceTypes").trim().split("\\s+"));
            for (int i = 0; i < devices().size(); i++) {
                JSONObject d = devices().getJSONObject(i);
                if (pipeOf(d.getString("id")) == null && inBox(req, d)
                        && (types.contains("0") || types.contains(d.getString("deviceType")))) {
                    result.add(d);
                }
            }
        } else {
            for (int i = 0; i < pipes().size(); i++) {
                JSONObject line = line(pipes().getJSONObject(i));
                if (line.getJSONArray("nodeDevs").stream().anyMatch(d -> inBox(req, (JSONObject) d))) {
                    result.add(line);
                }
            }
        }
        return result;
    }

    /** Total length of all lines in km, along their nodes. */
    private Object sumLength() {
        double km = 0;
        for (int i = 0; i < pipes().size(); i++) {
            JSONArray nodes = line(pipes().getJSONObject(i)).getJSONArray("nodeDevs");
            for (int j = 1; j < nodes.size(); j++) {
                km += distanceKm(nodes.getJSONObject(j - 1), nodes.getJSONObject(j));
            }
        }
        return km;
    }

    private static double distanceKm(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("lat"));
        double lat2 = Math.toRadians(b.getDoubleValue("lat"));
        double dLon = Math.toRadians(b.getDoubleValue("lon") - a.getDoubleValue("lon"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private Object pipelineDetail(StubServer.Request req) {
        JSONObject pipe = byId(pipes(), req.param("id"));
        if (pipe == null) {
            throw new StubServer.Fault("管段不存在");
        }
        JSONObject result = line(pipe);
        result.remove("nodeDevs");
        return result;
    }

    private Object addNode(StubServer.Request req) {
        JSONObject pipe = pipeOf(req.param("id"));
        if (pipe == null) {
            throw new StubServer.Fault("孤立设备不能前加点或后加点");
        }
        JSONObject node = new JSONObject(true);
        node.put("id", newId());
        node.put("deviceType", "4");
        node.put("nodeType", "1");
        node.put("deviceName", "节点");
        node.put("lat", Double.valueOf(req.param("lat")));
        node.put("lon", Double.valueOf(req.param("lon")));
        node.put("teamId", req.param("teamId"));
        node.put("address", device(req.param("id")).getString("address"));
        devices().add(node);
        JSONArray nodes = pipe.getJSONArray("nodes");
        int at = nodes.indexOf(req.param("id"));
        nodes.add(req.param("position").equals("0") ? at : at + 1, node.getString("id"));
        return new JSONArray().fluentAdd(line(pipe));
    }

    private Object delNode(StubServer.Request req) {
        JSONObject device = device(req.param("id"));
        devices().remove(device);
        JSONObject pipe = pipeOf(device.getString("id"));
        JSONArray result = new JSONArray();
        if (pipe != null) {
            pipe.getJSONArray("nodes").remove(device.getString("id"));
            result.add(line(pipe));
        }
        return result;
    }

    private Object pipelineInfoList(StubServer.Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < pipes().size(); i++) {
            JSONObject line = line(pipes().getJSONObject(i));
            if (matches(req, line, new String[]{"deviceName", "address", "deviceCode"},
                    new String[]{"material", "pipelineType", "pipeDiameter", "pipeLevel", "netType"})
                    && line.getJSONArray("nodeDevs").stream().anyMatch(d -> inBox(req, (JSONObject) d))) {
                line.remove("nodeDevs");
                rows.add(line);
            }
        }
        return page(req, rows);
    }

    private List<JSONObject> queriedDevices(StubServer.Request req, Predicate<JSONObject> type) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < devices().size(); i++) {
            JSONObject d = devices().getJSONObject(i);
            if (type.test(d) && inBox(req, d)
                    && matches(req, d, new String[]{"deviceName", "address", "deviceCode"}, new String[0])) {
                rows.add(d);
            }
        }
        return rows;
    }

    private Object devStatistics(StubServer.Request req) {
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Object> type : map.getJSONObject("deviceTypes").entrySet()) {
            if (!req.param("deviceType").isEmpty() && !req.param("deviceType").equals(type.getKey())) {
                continue;
            }
            int count = queriedDevices(req, d -> type.getKey().equals(d.getString("deviceType"))).size();
            if (count > 0) {
                result.add(new JSONObject(true).fluentPut("deviceType", type.getKey())
                        .fluentPut("deviceTypeDesc", type.getValue()).fluentPut("count", count));
            }
        }
        return result;
    }

    private Object queryDevInfoList(StubServer.Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : queriedDevices(req, d -> req.param("deviceType").isEmpty()
                || req.param("deviceType").equals(d.getString("deviceType")))) {
            JSONObject row = new JSONObject(true);
            row.putAll(d);
            describe(row);
            rows.add(row);
        }
        return page(req, rows);
    }
}
