// Stand-in for the breach service that MainActivity.API names, which can't be reached here: an HTTP
// server on this machine that answers GET /api/v2/breachedaccount/{account} with the breaches in a
// data file (stubs/breaches.json) whose "Accounts" hold that account, [] when none; 404 elsewhere.
package breachservice;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreachService {
    private static final String PATH = "/api/v2/breachedaccount/";

    /** Starts the service on a free local port; getAddress().getPort() tells which. */
    public static HttpServer start(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(PATH)) {
                body = find(data, path.substring(PATH.length())).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    private static String find(File data, String account) throws IOException {
        try {
            JSONArray breaches = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            JSONArray found = new JSONArray();
            for (int i = 0; i < breaches.length(); i++) {
                JSONObject breach = breaches.getJSONObject(i);
                JSONArray accounts = (JSONArray) breach.remove("Accounts");
                for (int j = 0; j < accounts.length(); j++) {
                    if (accounts.getString(j).equalsIgnoreCase(account)) {
                        found.put(breach);
                        break;
                    }
                }
            }
            return found.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
