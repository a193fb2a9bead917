package com.lorrabex.mobileagent.app.service;

import com.lorrabex.mobileagent.Pref;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoWSD;

/**
 * The phone's HTTP server on Pref.getPort(), started and stopped through BotService. Every web
 * socket client gets each job-log line JobRecoder hands to sendMessage.
 */
public class HttpServer extends NanoWSD {

    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();

    public HttpServer() {
        super(Pref.getIp(), Integer.parseInt(Pref.getPort()));
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                sockets.add(this);
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                sockets.remove(this);
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
                sockets.remove(this);
            }
        };
    }

    public void sendMessage(String message) {
        for (WebSocket socket : sockets) {
            try {
                socket.send(message);
            } catch (IOException e) {
                sockets.remove(socket);
            }
        }
    }
}
