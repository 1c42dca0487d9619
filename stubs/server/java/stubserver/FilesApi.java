/*
 * Stand-in of the version check and audio upload endpoints for the server stand-in:
 * app/version/check answers the update check as UpdateService parses it ({success, message,
 * result{updateType, url, appDesc}}) from the "version" part of the data: a caller whose "version"
 * parameter is not older than the latest, compared number by number, gets updateType "1" (no
 * prompt); app/version/apk serves the
 * package to download; app/audio/upload takes SoundRecordingPlugin's multipart upload (fields,
 * file part "dbFile") as UploadApi stores uploads, and answers the address that serves it back.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

class FilesApi {
    private final JSONObject version;

    private FilesApi(JSONObject version) {
        this.version = version;
    }

    static void register(StubServer server) {
        FilesApi api = new FilesApi(server.data().getJSONObject("version"));
        server.handle("app/version/check", api::check);
        server.handle("app/version/apk", req -> StubServer.Reply.raw("application/vnd.android.package-archive",
                api.version.getString("apkContent").getBytes(StandardCharsets.UTF_8)));
        server.handle("app/audio/upload", req -> UploadApi.upload(server, req));
    }

    private Object check(StubServer.Request req) {
        JSONObject result = new JSONObject(true);
        boolean latest = compare(req.param("version"), version.getString("versionName")) >= 0;
        result.put("updateType", latest ? "1" : version.getString("updateType"));
        result.put("url", "http://" + req.headers.get("host") + "/app/version/apk");
        result.put("appDesc", version.getString("appDesc"));
        JSONObject answer = new JSONObject(true);
        answer.put("success", true);
        answer.put("message", "成功");
        answer.put("result", result);
        return StubServer.Reply.json(answer);
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
