/*
 * Stand-in for the school's parent portal, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers login.php, message.php and /files/ from a JSON data file (parents,
 * students, messages) and serves the files beside it. Each answer is computed from that data.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class PortalServer {

    private final HttpServer server;
    private final JSONObject data;
    private final Path folder;

    /** Serves dataFile on port (0: any free one) until stop(). */
    public PortalServer(Path dataFile, int port) throws IOException, JSONException {
        folder = dataFile.toAbsolutePath().getParent();
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's vv_parent.api setting takes. */
    public String api() {
        return base() + "/api/";
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api/login.php")) {
                login(exchange, body(exchange));
            } else if (path.equals("/api/message.php")) {
                messages(exchange, body(exchange));
            } else if (path.startsWith("/files/")) {
                file(exchange);
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 200 with every student of the parent whose mobile and password match, else 401. */
    private void login(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        String mobile = request.optString("mobile");
        JSONArray parents = data.getJSONArray("parents");
        for (int i = 0; i < parents.length(); i++) {
            JSONObject parent = parents.getJSONObject(i);
            if (parent.getString("mobile").equals(mobile)
                    && parent.getString("password").equals(request.optString("password"))) {
                JSONArray found = new JSONArray();
                JSONArray students = data.getJSONArray("students");
                for (int j = 0; j < students.length(); j++) {
                    JSONObject student = new JSONObject(students.getJSONObject(j).toString());
                    if (mobile.equals(student.getString("fat_mob")) || mobile.equals(student.getString("mot_mob"))) {
                        String image = student.getString("stu_img");
                        student.put("stu_img", image.isEmpty() ? "" : base() + "/files/" + image);
                        found.put(student);
                    }
                }
                answer(exchange, 200, new JSONObject().put("data", found));
                return;
            }
        }
        answer(exchange, 401, new JSONObject().put("error", "wrong mobile number or password"));
    }

    /** 200 with the messages of that class for everyone or for that uname, else 404. */
    private void messages(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        JSONArray found = new JSONArray();
        JSONArray messages = data.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message.getString("standard").equals(request.optString("standard"))
                    && message.getString("section").equals(request.optString("section"))
                    && (!message.has("uname") || message.getString("uname").equals(request.optString("uname")))) {
                found.put(new JSONObject()
                        .put("adate", message.getString("adate"))
                        .put("message", message.getString("message"))
                        .put("file", message.isNull("file") ? JSONObject.NULL : base() + "/files/" + message.getString("file")));
            }
        }
        if (found.length() == 0) {
            answer(exchange, 404, new JSONObject().put("error", "no message found"));
        } else {
            answer(exchange, 200, new JSONObject().put("data", found));
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        Path name = Path.of(exchange.getRequestURI().getPath()).getFileName();
        Path file = name == null ? folder : folder.resolve(name);
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text.isEmpty() ? "{}" : text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println("portal: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
