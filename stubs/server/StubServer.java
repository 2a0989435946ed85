/*
 * Stand-in for the app's sync server, worked out from its callers (DAOs, BannerDownloader,
 * SuggestionActivity, MessagesConstants). Everything is kept in memory: accounts with their
 * UserInfoTO, each account's weights keyed by uuid, suggestions, pictures and one banner.
 * Serves https://sync.example (127.0.0.1:443, key stubs/server/server.p12), http on 127.0.0.1:80
 * (weightlog-server.example, banner-server.example) and http://localhost:8080.
 * Every call but the account creation, the banner and the suggestion needs Basic authentication;
 * a wrong password or an unknown account gets 403 (user/check answers ERR 02 for an unknown one).
 *
 * Standalone: java -cp <gson.jar> stubs/server/StubServer.java
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final String APP = "/WeightManagerServer/app/";
    static final Gson GSON = new Gson();

    static class Account {
        String name;
        String password;
        JsonElement info;
        Map<String, JsonElement> weights = new LinkedHashMap<String, JsonElement>();
    }

    static class Banner {
        byte[] data = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        String uuid = "banner-1";
        String link = "http://banner.example/offer";
    }

    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    static final Map<String, byte[]> PICTURES = new LinkedHashMap<String, byte[]>();
    public static final List<String> SUGGESTIONS = Collections.synchronizedList(new ArrayList<String>());
    /** "METHOD path" of every call served, in order. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server ready on 127.0.0.1:443 (https), :80 and :8080");
    }

    /** Starts the three listeners; a port that is already bound is left to whoever holds it. */
    public static synchronized void start() throws Exception {
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
        } catch (BindException alreadyServed) {
        }
        for (int port : new int[] { 80, 8080 }) {
            try {
                serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            } catch (BindException alreadyServed) {
            }
        }
    }

    static SSLContext sslContext() throws Exception {
        char[] pass = "stubserver".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        // Robolectric puts Conscrypt first among the providers; the JDK's TLS server then hangs.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", conscrypt);
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static void serve(HttpServer server) {
        server.createContext(APP, StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(APP.length());
            String call = ex.getRequestMethod() + " " + path;
            byte[] body = ex.getRequestBody().readAllBytes();
            CALLS.add(call);
            synchronized (ACCOUNTS) {
                answer(ex, call, path, body);
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "ERR 03");
        }
    }

    static void answer(HttpExchange ex, String call, String path, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        if (call.equals("GET banner")) {
            reply(ex, 200, GSON.toJson(new Banner()));
            return;
        }
        if (call.equals("POST suggestion")) {
            SUGGESTIONS.add(JsonParser.parseString(text).getAsJsonObject().get("text").getAsString());
            reply(ex, 200, "ok");
            return;
        }
        if (call.equals("POST user")) {
            JsonObject user = JsonParser.parseString(text).getAsJsonObject();
            String name = user.get("name").getAsString();
            if (ACCOUNTS.containsKey(name)) {
                reply(ex, 200, "ERR 04");
                return;
            }
            Account account = new Account();
            account.name = name;
            account.password = user.get("password").getAsString();
            account.info = user.get("info");
            ACCOUNTS.put(name, account);
            reply(ex, 200, "ok");
            return;
        }
        String[] creds = credentials(ex);
        Account account = creds == null ? null : ACCOUNTS.get(creds[0]);
        if (account == null && call.equals("GET user/check")) {
            reply(ex, 200, "ERR 02");
            return;
        }
        if (account == null || !account.password.equals(creds[1])) {
            reply(ex, 403, "ERR 02");
            return;
        }
        if (call.equals("GET user/check") || call.equals("GET version")) {
            reply(ex, 200, call.equals("GET version") ? "1.0" : "ok");
        } else if (call.equals("GET user")) {
            reply(ex, 200, GSON.toJson(account.info));
        } else if (call.equals("PUT user")) {
            account.info = JsonParser.parseString(text);
            reply(ex, 200, "ok");
        } else if (call.equals("GET datalist")) {
            reply(ex, 200, GSON.toJson(account.weights.values()));
        } else if (call.equals("POST datalist")) {
            for (JsonElement data : JsonParser.parseString(text).getAsJsonArray()) {
                keep(account, data);
            }
            reply(ex, 200, "ok");
        } else if (call.equals("POST data") || call.equals("PUT data")) {
            keep(account, JsonParser.parseString(text));
            reply(ex, 200, "ok");
        } else if (call.startsWith("DELETE data/")) {
            boolean removed = account.weights.remove(path.substring("data/".length())) != null;
            reply(ex, removed ? 200 : 404, removed ? "ok" : "ERR 03");
        } else if (call.startsWith("GET ") && PICTURES.containsKey(path)) {
            reply(ex, 200, PICTURES.get(path));
        } else if (call.startsWith("POST ") || call.startsWith("PUT ")) {
            PICTURES.put(path, body);
            reply(ex, 200, "ok");
        } else {
            reply(ex, 404, "ERR 03");
        }
    }

    static void keep(Account account, JsonElement data) {
        account.weights.put(data.getAsJsonObject().get("uuid").getAsString(), data);
    }

    /** Name and password of the Basic Authorization header, or null. */
    static String[] credentials(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.split(":", 2);
    }

    static void reply(HttpExchange ex, int code, String text) throws IOException {
        reply(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
