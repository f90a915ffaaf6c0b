/*
 * Stands in for the game's score server: keeps submitted scores in memory per gameID.
 *   java -cp target/classes ScoreServer [port]      (default port 8080)
 *   GET /Phone/submitscore.asp?gameID=G&name=N&score=S  -> "Score submitted" (400 "Error" if bad)
 *   GET /Phone/topscores.asp?gameID=G                   -> "name~~score~~name~~score" (best 10)
 * Requests may come in proxy form (absolute URI), so routing uses only the URI's path.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

public class ScoreServer {
    private final Map<String, List<Object[]>> scores = new HashMap<String, List<Object[]>>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final ScoreServer s = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ex -> s.handle(ex));
        server.start();
        System.out.println("ScoreServer listening on port " + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if ("/Phone/submitscore.asp".equalsIgnoreCase(path)) {
            body = submit(q.get("gameID"), q.get("name"), q.get("score"));
            if (body == null) { status = 400; body = "Error"; }
        } else if ("/Phone/topscores.asp".equalsIgnoreCase(path) && q.get("gameID") != null) {
            body = top(q.get("gameID"));
        } else {
            status = path.startsWith("/Phone/") ? 400 : 404;
            body = status == 400 ? "Error" : "Not found";
        }
        byte[] b = body.getBytes("ISO-8859-1"); // the phone reads each byte as one char
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private synchronized String submit(String game, String name, String score) {
        if (game == null || name == null || score == null) return null;
        long value;
        try { value = Long.parseLong(score.trim()); } catch (NumberFormatException e) { return null; }
        List<Object[]> list = scores.get(game);
        if (list == null) scores.put(game, list = new ArrayList<Object[]>());
        list.add(new Object[] {name.replace('~', '-'), value});
        list.sort((a, c) -> Long.compare((Long) c[1], (Long) a[1])); // stable: earlier entry wins ties
        return "Score submitted";
    }

    private synchronized String top(String game) {
        StringBuilder sb = new StringBuilder();
        List<Object[]> list = scores.getOrDefault(game, Collections.<Object[]>emptyList());
        for (int i = 0; i < list.size() && i < 10; i++) {
            if (i > 0) sb.append("~~");
            sb.append(list.get(i)[0]).append("~~").append(list.get(i)[1]);
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return m;
    }
}
