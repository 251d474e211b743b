/*
 * Accepts audio stream connections on STREAM_PORT and routes each one to the PlayerState that
 * sessions keys by the peer's IP address. A connection from an unknown address is closed at once.
 * sessions and running must be set before run is called on its own thread.
 */
package app.talkie;

import android.util.Log;

import config.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The audio stream server: while running it accepts connections on serverSocket and hands each to
 * the session of the peer's address, which decodes the stream.
 */
public final class StreamServer implements Runnable {
    public boolean running;
    public ServerSocket serverSocket;
    public ConcurrentSkipListMap<String, PlayerState> sessions;

    @Override
    public final void run() {
        try {
            // Binding fails if the port is already in use, and that ends run through the
            // IOException handler.
            serverSocket = new ServerSocket(Constants.STREAM_PORT);
            // running is checked only between accepts, so clearing it stops the loop after the
            // next connection arrives. Closing serverSocket makes accept throw and ends run
            // sooner.
            while (running) {
                Socket socket = serverSocket.accept();
                // Keys are textual addresses in the form getHostAddress returns, so sessions must
                // be keyed the same way.
                PlayerState session = sessions.get(socket.getInetAddress().getHostAddress());
                if (session == null) {
                    socket.close();
                } else {
                    // The socket is handed over still open, and from here its session owns it.
                    session.startStream(new BufferedInputStream(socket.getInputStream()),
                            new BufferedOutputStream(socket.getOutputStream()));
                }
            }
        } catch (IOException e) {
            Log.v("TEST", "StreamServer e:" + e);
        }
    }
}
