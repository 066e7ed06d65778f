// Replacement for a websocket client library's connection (de.a.a.d, as the caller names it), handing on to
// org.java_websocket's WebSocketClient.
package de.a.a;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class d {
    private WebSocketClient client;

    /** connect to wsUri; the handler hears open, text messages and close */
    public void a(String wsUri, final f handler) throws e {
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException ex) {
            throw new e(ex.getMessage());
        }
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.a();
            }

            @Override
            public void onMessage(String message) {
                handler.a(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                handler.a(code, reason);
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.connect();
    }

    /** is connected */
    public boolean a() {
        return client != null && client.isOpen();
    }

    /** disconnect */
    public void b() {
        if (client != null) {
            client.close();
        }
    }
}
