/*
 * Stand-in of the version check and audio upload endpoints for the server stand-in:
 * app/version/check answers the update check as UpdateService parses it ({success, message,
 * result{updateType, url, appDesc}}) from the "version" part of the data: a caller whose "version"
 * parameter is already the latest gets updateType "1" (no prompt); app/version/apk serves the
 * package to download; app/audio/upload takes SoundRecordingPlugin's multipart upload (fields,
 * file part "dbFile") and answers its address, under which app/audio/files/ serves it back.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class FilesApi {
    private final JSONObject version;
    private final Map<String, byte[]> audio = new HashMap<>();

    private FilesApi(JSONObject version) {
        this.version = version;
    }

    static void register(StubServer server) {
        FilesApi api = new FilesApi(server.data().getJSONObject("version"));
        server.handle("app/version/check", api::check);
        server.handle("app/version/apk", req -> StubServer.Reply.raw("application/vnd.android.package-archive",
                api.version.getString("apkContent").getBytes(StandardCharsets.UTF_8)));
        server.handle("app/audio/upload", api::upload);
        server.handle("app/audio/files/", api::audioFile);
    }

    private Object check(StubServer.Request req) {
        JSONObject result = new JSONObject(true);
        boolean latest = version.getString("versionName").equals(req.param("version"));
        result.put("updateType", latest ? "1" : version.getString("updateType"));
        result.put("url", "http://" + req.headers.get("host") + "/app/version/apk");
        result.put("appDesc", version.getString("appDesc"));
        JSONObject answer = new JSONObject(true);
        answer.put("success", true);
        answer.put("message", "成功");
        answer.put("result", result);
        return StubServer.Reply.raw("application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object upload(StubServer.Request req) {
        Map<String, String> fields = new HashMap<>();
        String[] file = new String[2];
        String type = req.headers.getOrDefault("content-type", "");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps one char per byte, so the file part goes back to bytes unchanged.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null) {
                file[0] = filename;
                file[1] = content;
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file[0] == null || fields.getOrDefault("accountNo", "").isEmpty()) {
            throw new StubServer.Fault("上传失败：缺少文件或账号");
        }
        String stored = System.currentTimeMillis() + "_" + file[0];
        audio.put(stored, file[1].getBytes(StandardCharsets.ISO_8859_1));
        return new JSONObject().fluentPut("url", "http://" + req.headers.get("host") + "/app/audio/files/" + stored);
    }

    private Object audioFile(StubServer.Request req) {
        byte[] bytes = audio.get(req.path.substring("app/audio/files/".length()));
        if (bytes == null) {
            throw new StubServer.Fault("文件不存在");
        }
        return StubServer.Reply.raw("audio/mpeg", bytes);
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
