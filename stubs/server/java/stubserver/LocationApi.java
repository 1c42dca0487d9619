/*
 * Location reports in the server stand-in, for LocationService (through CommonAPI/UploadService):
 * workplat/geography/map/reportLocation?accountNo&accountType&xCoordinates&yCoordinates. A POST
 * keeps the report (with the time it came) in the data's "locations" list; a GET of the same path
 * answers that list, those of one accountNo when it is given, so a run can read them back.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class LocationApi {

    private LocationApi() {
    }

    static void register(StubServer server) {
        server.handle("workplat/geography/map/reportLocation", request -> {
            JSONArray kept = server.data().getJSONArray("locations");
            if (kept == null) {
                kept = new JSONArray();
                server.data().put("locations", kept);
            }
            if ("GET".equals(request.method)) {
                JSONArray found = new JSONArray();
                String accountNo = request.param("accountNo");
                for (int i = 0; i < kept.size(); i++) {
                    if (accountNo.isEmpty() || accountNo.equals(kept.getJSONObject(i).getString("accountNo"))) {
                        found.add(kept.get(i));
                    }
                }
                return found;
            }
            for (String key : new String[]{"accountNo", "accountType", "xCoordinates", "yCoordinates"}) {
                if (request.param(key).isEmpty()) {
                    throw new StubServer.Fault(key + "为空");
                }
            }
            JSONObject report = new JSONObject(true);
            report.putAll(request.params);
            report.put("time", System.currentTimeMillis());
            kept.add(report);
            return null;
        });
    }
}
