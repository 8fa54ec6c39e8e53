/*
 * Stand-in for the short URL web service that aPunyURL calls, reached as an HTTP proxy. Run: java
 * stubs/ShortUrlService.java PORT (0: a free one). A link gets a number, and both short forms from it.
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
            String query = exchange.getRequestURI().getRawQuery();
            String url = query == null ? "" : URLDecoder.decode(query.replaceFirst("^url=", ""), StandardCharsets.UTF_8);
            String answer = "";
            if (!url.isEmpty()) {
                int number = links.computeIfAbsent(url, link -> links.size() + 1);
                answer = "<puny>http://" + (char) (0x4E00 + number) + ".test</puny><ascii>http://short.test/"
                        + Integer.toString(number, 36) + "</ascii>";
            }
            byte[] body = ("<result>" + answer + "</result>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("ShortUrlService listening on port " + server.getAddress().getPort());
    }
}
