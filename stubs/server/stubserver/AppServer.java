/* Stand-in for the app's REST server (the RestClient routes); see StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class AppServer {

    void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", new byte[0]);
    }
}
