/*
 * Stand-in for the short URL web service that aPunyURL calls, reached as an HTTP proxy.
 * Run: java stubs/ShortUrlService.java PORT (0 takes a free one). A new link gets the next number,
 * a known link its number again; both short forms are made from that number.
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShortUrlService {
    public static void main(String[] args) throws Exception {
        Map<String, Integer> links = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/PunyURL/GetCompressedURLByURL", exchange -> {
            String url = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("url=")) url = URLDecoder.decode(param.substring(4), StandardCharsets.UTF_8);
            }
            String answer = "";
            if (!url.isEmpty()) {
                int number = links.computeIfAbsent(url, link -> links.size() + 1);
                StringBuilder puny = new StringBuilder();
                for (int rest = number; rest > 0; rest /= 1000) puny.insert(0, (char) (0x4E00 + rest % 1000));
                answer = "<puny>http://" + puny + ".test</puny><ascii>http://short.test/"
                        + Integer.toString(number, 36) + "</ascii>";
            }
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + answer + "</result>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("ShortUrlService listening on port " + server.getAddress().getPort());
    }
}
