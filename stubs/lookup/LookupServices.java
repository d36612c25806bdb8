// Stand-in for the two outside services that the app asks, which can't be reached here: the IP
// details service (path /json) and the host-name service (path /ip.php). It listens on this
// machine's loopback addresses only and computes each answer from the caller's address: the
// details come from a tab-separated data file whose first line names the fields and whose first
// column is the address; the host name is the caller's address resolved to its name.
package lookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class LookupServices {
    public static final String DATA_FILE = "stubs/lookup/ip-data.tsv";

    private final HttpServer[] servers = new HttpServer[2];
    private final Path dataFile;

    private LookupServices(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts the services on 127.0.0.1 and ::1 at the given port (0 picks a free one). */
    public static LookupServices start(String dataFile, int port) throws IOException {
        LookupServices services = new LookupServices(Paths.get(dataFile));
        String[] hosts = {"127.0.0.1", "::1"};
        for (int i = 0; i < hosts.length; i++) {
            HttpServer server = HttpServer.create(new InetSocketAddress(hosts[i], port), 0);
            server.createContext("/json", services::answerDetails);
            server.createContext("/ip.php", services::answerHostName);
            server.start();
            port = server.getAddress().getPort();
            services.servers[i] = server;
        }
        return services;
    }

    public int getPort() {
        return servers[0].getAddress().getPort();
    }

    public void stop() {
        for (HttpServer server : servers)
            server.stop(0);
    }

    private void answerDetails(HttpExchange exchange) throws IOException {
        InetAddress caller = exchange.getRemoteAddress().getAddress();
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            if (values[0].isEmpty() || !InetAddress.getByName(values[0]).equals(caller))
                continue;
            StringBuilder json = new StringBuilder("{\"status\":\"success\"");
            for (int i = 0; i < fields.length; i++)
                json.append(',').append(quote(fields[i])).append(':').append(value(values[i]));
            answer(exchange, json.append('}').toString());
            return;
        }
        answer(exchange, "{\"status\":\"fail\",\"message\":" + quote("no details for this address")
                + ",\"query\":" + quote(caller.getHostAddress()) + "}");
    }

    private void answerHostName(HttpExchange exchange) throws IOException {
        String hostName = exchange.getRemoteAddress().getAddress().getCanonicalHostName();
        answer(exchange, "{\"hostname\":" + quote(hostName) + "}");
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A number stays a JSON number, as the details service gives the coordinates. */
    private static String value(String text) {
        return text.matches("-?\\d+\\.\\d+") ? text : quote(text);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Runs the services until the process ends: [data file] [port]. */
    public static void main(String[] args) throws IOException {
        LookupServices services = start(args.length > 0 ? args[0] : DATA_FILE, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Lookup services on 127.0.0.1 and ::1, port " + services.getPort());
    }
}
