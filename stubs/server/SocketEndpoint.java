// Stand-in for the web socket endpoint the app's socket client (BotService) talks to: answers each
// text message with {"reply": <the message>}; pings while open so the server's read timeout does
// not close an idle socket.
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

final class SocketEndpoint extends NanoWSD.WebSocket {

    private final Timer pings = new Timer("socket pings", true);

    SocketEndpoint(NanoHTTPD.IHTTPSession handshake) {
        super(handshake);
    }

    @Override
    protected void onOpen() {
        pings.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    ping(new byte[0]);
                } catch (IOException e) {
                    cancel();
                }
            }
        }, 2000, 2000);
    }

    @Override
    protected void onMessage(NanoWSD.WebSocketFrame message) {
        System.out.println("StandInServer socket " + message.getTextPayload());
        JsonObject reply = new JsonObject();
        reply.addProperty("reply", message.getTextPayload());
        try {
            send(reply.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
        pings.cancel();
    }

    @Override
    protected void onPong(NanoWSD.WebSocketFrame pong) {
    }

    @Override
    protected void onException(IOException exception) {
        pings.cancel();
    }
}
