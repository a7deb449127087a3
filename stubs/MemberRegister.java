/*
 * Stand-in for the Swedish Chess Federation's member register, for trying cp.gui.web.SSF without
 * the real server. A JDK HTTP server on the loopback address that answers
 *   /JSONMemberSearch?firstname=X*&lastname=Y*  with {"members":[{memberid, firstName, lastName,
 *                                                mainclub, birthdate}, ...]}
 *   /JSONMemberInfo?memberid=N                   with the member's whole record, or {} if none
 * from a JSON file of members (stubs/members.json). Start it from the repository root with
 *   java -cp <org.json jar> stubs/MemberRegister.java [port [members file]]
 * (port 8081 by default, 0 picks a free one); it prints the base address to give the program as
 * -Dcp.ssf=<address>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberRegister {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/members.json");
        JSONArray members = new JSONObject(Files.readString(file)).getJSONArray("members");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/JSONMemberSearch", exchange -> {
            Map<String, String> query = query(exchange);
            Pattern first = pattern(query.getOrDefault("firstname", "*"));
            Pattern last = pattern(query.getOrDefault("lastname", "*"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                if (first.matcher(fold(member.getString("firstName"))).matches()
                        && last.matcher(fold(member.getString("lastName"))).matches()) {
                    JSONObject hit = new JSONObject();
                    for (String key : new String[] {"memberid", "firstName", "lastName", "mainclub", "birthdate"})
                        hit.put(key, member.get(key));
                    found.put(hit);
                }
            }
            send(exchange, new JSONObject().put("members", found));
        });
        server.createContext("/JSONMemberInfo", exchange -> {
            // An unknown id gets an empty object, so the reader finds no names in it.
            String id = query(exchange).get("memberid");
            JSONObject answer = new JSONObject();
            for (int i = 0; i < members.length(); i++) {
                if (String.valueOf(members.getJSONObject(i).get("memberid")).equals(id))
                    answer = members.getJSONObject(i);
            }
            send(exchange, answer);
        });
        server.start();
        System.out.println("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** A search name: "*" stands for any text, the rest must match as it is, after folding. */
    private static Pattern pattern(String name) {
        return Pattern.compile(Arrays.stream(fold(name).split("\\*", -1))
                .map(Pattern::quote).collect(Collectors.joining(".*")));
    }

    /** The six Swedish letters as the program folds them before asking, and no case. */
    private static String fold(String name) {
        return name.replace("å", "a").replace("ä", "a").replace("ö", "o")
                .replace("Å", "A").replace("Ä", "A").replace("Ö", "O").toLowerCase();
    }

    private static void send(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
