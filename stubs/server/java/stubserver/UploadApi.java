/*
 * File uploads in the server stand-in, for ImageNewUploadPlugin (and any multipart upload to
 * fileUpload/AppUploadPic): stores the file part and the form fields in the in-memory data
 * ("uploads": stored name -> {fileName, contentType, fields, bytes}) and answers
 * result {url} with the address under files/ that serves the stored file back.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class UploadApi {

    private UploadApi() {
    }

    static void register(StubServer server) {
        server.data().put("uploads", new JSONObject(true));
        server.handle("fileUpload/AppUploadPic", request -> upload(server, request));
        server.handle("files/", request -> download(server, request));
    }

    static Object upload(StubServer server, StubServer.Request request) {
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            throw new StubServer.Fault("不是文件上传");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject(true);
        JSONObject file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                file = new JSONObject(true);
                file.put("field", name);
                file.put("fileName", fileName);
                file.put("bytes", content.getBytes(StandardCharsets.ISO_8859_1));
                int ct = headers.toLowerCase().indexOf("content-type:");
                file.put("contentType", ct < 0 ? "application/octet-stream" : headers.substring(ct + 13).trim().split("\r\n")[0]);
            }
        }
        if (file == null) {
            throw new StubServer.Fault("没有上传文件");
        }
        file.put("fields", fields);
        JSONObject uploads = server.data().getJSONObject("uploads");
        String stored = (uploads.size() + 1) + "_" + file.getString("fileName");
        uploads.put(stored, file);
        JSONObject result = new JSONObject(true);
        result.put("url", "http://" + request.headers.get("host") + "/files/" + stored);
        return StubServer.Reply.envelope(StubServer.SUCCESS, "上传成功", result, null);
    }

    private static Object download(StubServer server, StubServer.Request request) {
        JSONObject file = server.data().getJSONObject("uploads").getJSONObject(request.path.substring("files/".length()));
        if (file == null) {
            throw new StubServer.Fault("文件不存在");
        }
        return StubServer.Reply.raw(file.getString("contentType"), (byte[]) file.get("bytes"));
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
