package androidx.lifecycle;

import android.util.Log;

import app.talkie.PlayerState;

import config.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The audio stream server: while b is true it accepts connections on c_3 and hands each to the
 * session (d) of the peer's address, which decodes the stream.
 */
public final class j_2 implements Runnable {
    public boolean b;
    public Object c_3;
    public ConcurrentSkipListMap<String, PlayerState> d;

    @Override
    public final void run() {
        try {
            ServerSocket serverSocket = new ServerSocket(Constants.STREAM_PORT);
            c_3 = serverSocket;
            while (b) {
                Socket socket = serverSocket.accept();
                PlayerState session = d.get(socket.getInetAddress().getHostAddress());
                if (session == null) {
                    socket.close();
                } else {
                    session.startStream(new BufferedInputStream(socket.getInputStream()),
                            new BufferedOutputStream(socket.getOutputStream()));
                }
            }
        } catch (IOException e) {
            Log.v("TEST", "StreamServer e:" + e);
        }
    }
}
