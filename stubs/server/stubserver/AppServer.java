/*
 * Stand-in for the app's REST server (the RestClient routes); see StubServer. The limits come
 * from its settings below; users and posts are kept in memory while it runs, files in a temp
 * folder (one sub-folder per user), and every stored file is served by GET at its path.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {

    public String sizeLimit = "200";
    public String timeLimit = "10";
    public String resolutionLimit = "1024";
    public final File folder = new File(System.getProperty("java.io.tmpdir"), "appserver-" + UUID.randomUUID());
    public final Map<String, JSONObject> users = new HashMap<>();
    public final List<JSONObject> posts = new ArrayList<>();

    synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(1);
        if (path.equals("getVideoLimits")) {
            JSONObject limits = new JSONObject().put("sizeLimit", sizeLimit).put("timeLimit", timeLimit)
                    .put("resolutionLimit", resolutionLimit);
            reply(exchange, 200, new JSONObject().put("success", "true").put("limits", new JSONArray().put(limits)));
        } else if (path.equals("signUp")) {
            JSONObject user = new JSONObject(new String(StubServer.body(exchange), UTF_8));
            String email = user.getString("emailId");
            if (users.containsKey(email)) {
                reply(exchange, 404, new JSONObject().put("success", false).put("message", "User already exists"));
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            user.put("_id", id).put("folderName", email.split("@")[0] + "_" + id);
            new File(folder, user.getString("folderName")).mkdirs();
            users.put(email, user);
            reply(exchange, 200, new JSONObject().put("success", true).put("user_id", user).put("token", token()));
        } else if (path.equals("signIn")) {
            JSONObject user = users.get(new JSONObject(new String(StubServer.body(exchange), UTF_8)).optString("emailId"));
            if (user == null) reply(exchange, 404, new JSONObject().put("success", false).put("message", "No such user"));
            else reply(exchange, 200, new JSONObject().put("success", true).put("user", user).put("token", token()));
        } else if (path.equals("updateDisplayPicture")) {
            Map<String, String> fields = new HashMap<>();
            List<File> files = store(exchange, fields);
            JSONObject user = user(fields.get("userId"));
            if (user != null && !files.isEmpty()) user.put("displayPicture", fields.get("displayPicture"));
            reply(exchange, 200, new JSONObject().put("success", user != null && !files.isEmpty()));
        } else if (path.equals("addPost")) {
            Map<String, String> fields = new HashMap<>();
            List<File> files = store(exchange, fields);
            if (user(fields.get("userId")) == null || files.size() != 2) {
                reply(exchange, 200, new JSONObject().put("success", "false"));
                return;
            }
            JSONObject post = new JSONObject(fields).put("_id", UUID.randomUUID().toString())
                    .put("video", path(files.get(0))).put("thumbnail", path(files.get(1)));
            posts.add(post);
            String shareUrl = "http://" + uri.getHost() + "/" + post.getString("video");
            reply(exchange, 200, new JSONObject().put("success", "true").put("shareUrl", shareUrl));
        } else {
            File file = new File(folder, path);
            if (!file.isFile()) StubServer.send(exchange, 404, "text/plain", new byte[0]);
            else StubServer.send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg",
                    Files.readAllBytes(file.toPath()));
        }
    }

    private JSONObject user(String id) {
        for (JSONObject user : users.values()) if (user.optString("_id").equals(id)) return user;
        return null;
    }

    /** Multipart form: text parts go to fields, file parts are stored under the form's folderName in order. */
    private List<File> store(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(StubServer.body(exchange), ISO_8859_1);
        Map<String, byte[]> uploads = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String head = part.substring(0, start);
            String data = part.substring(start + 4, part.length() - 2);
            String filename = attribute(head, "filename");
            if (filename == null) fields.put(attribute(head, "name"), new String(data.getBytes(ISO_8859_1), UTF_8));
            else uploads.put(filename, data.getBytes(ISO_8859_1));
        }
        List<File> files = new ArrayList<>();
        File dir = new File(folder, fields.get("folderName"));
        dir.mkdirs();
        for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
            File file = new File(dir, upload.getKey());
            Files.write(file.toPath(), upload.getValue());
            files.add(file);
        }
        return files;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private String path(File file) {
        return folder.toURI().relativize(file.toURI()).getPath();
    }

    private static String token() {
        return UUID.randomUUID().toString();
    }

    private static void reply(HttpExchange exchange, int code, JSONObject json) throws IOException {
        StubServer.send(exchange, code, "application/json", json.toString().getBytes(UTF_8));
    }
}
