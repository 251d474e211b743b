/*
 * Finds peers over UDP and keeps one playback session per peer address. Handler message 1
 * broadcasts our nickname, team and audio format. run works on its own thread while running is
 * true: it receives packets, answers each type 1 packet by posting message 2 with the sender's
 * address so the handler sends our profile back to that sender, and passes every packet to
 * addSession. initBroadcast sets localAddress and broadcastAddress, and message 1 triggers it
 * while no broadcast address is known. socket, handler and running are not assigned here and must
 * be set before run or the handler is used.
 */
package app.talkie;

import packets.TalkiePacket;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import media.AudioEncodeTask;
import media.SampleSizeReader;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * UDP broadcast / unicast transport for the talkie / player subsystem.
 *
 * <h3>What this class does</h3>
 * <ul>
 *   <li>Sends and receives {@link TalkiePacket}s on {@link #PORT}: type 1 is
 *       broadcast, and every type 1 packet received is answered with a
 *       type 2 packet sent straight to its sender.</li>
 *   <li>Maintains {@link #sessions} — a map of peer IP → {@link PlayerState}
 *       (one AudioTrack per remote player).</li>
 *   <li>Handles messages on its {@link Handler}: 1 broadcasts our profile,
 *       2 sends it to the address in {@code msg.obj}.</li>
 * </ul>
 */
public final class PlayerManager implements Runnable, Handler.Callback {

    /**
     * The same port is the destination for both the broadcast and the direct reply.
     */
    private static final int PORT = 9921;

    public final ConcurrentSkipListMap<String, PlayerState> sessions;
    public final GameBean profile;
    public final TalkieService service;
    public final AudioEncodeTask audioTask;

    public Handler handler;
    public MulticastSocket socket;
    /**
     * Written by initBroadcast and read from the receive thread in addSession, hence volatile.
     */
    public volatile String localAddress;
    public InetAddress broadcastAddress;
    public boolean running;
    public StreamServer streamServer;

    public PlayerManager(ConcurrentSkipListMap<String, PlayerState> sessions,
                         GameBean profile,
                         TalkieService service,
                         AudioEncodeTask audioTask) {
        this.sessions = sessions;
        this.profile  = profile;
        this.service  = service;
        this.audioTask = audioTask;
    }

    /** Copy our profile into the session that belongs to the local address. */
    public void refreshProfile() {
        // Until initBroadcast has found a local address no session can match, so nothing is
        // updated.
        if (localAddress == null) return;
        for (String key : sessions.keySet()) {
            if (key.equals(localAddress)) {
                PlayerState p = sessions.get(key);
                p.nickname  = profile.nickname;
                p.teamIndex = profile.teamIndex;
                break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {   // broadcast our profile
                TalkiePacket vo = new TalkiePacket(1);
                vo.nickname = profile.nickname;
                vo.teamIndex = profile.teamIndex;
                vo.format = profile.audioFormat;
                // With no broadcast address yet, this message only looks one up: the packet built
                // above is not sent, and the first broadcast goes out on the next message 1.
                if (broadcastAddress == null) {
                    initBroadcast();
                } else {
                    byte[] data = vo.toBytes();
                    try {
                        DatagramPacket dp = new DatagramPacket(data, data.length,
                                broadcastAddress, PORT);
                        socket.send(dp);
                    } catch (SocketException e) {
                        Log.v("TEST", "PlayerManager sendPacket Socket:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.v("TEST", "PlayerManager sendPacket IO:" + e.toString());
                        e.printStackTrace();
                    }
                }
                return true;
            }
            case 2: {   // send our profile to one peer
                // msg.obj must be a String host address, as run posts it.
                String address = (String) msg.obj;
                TalkiePacket vo = new TalkiePacket(2);
                vo.nickname = profile.nickname;
                vo.teamIndex = profile.teamIndex;
                vo.format = profile.audioFormat;
                byte[] data = vo.toBytes();
                try {
                    DatagramPacket dp = new DatagramPacket(data, data.length,
                            new InetSocketAddress(address, PORT));
                    socket.send(dp);
                } catch (SocketException e) {
                    Log.v("TEST", "PlayerManager sendPacket ip Socket:" + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.v("TEST", "PlayerManager sendPacket ip IO:" + e.toString());
                    e.printStackTrace();
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public void run() {
        // One 10000-byte buffer and one packet object are reused for every receive.
        byte[] byteData = new byte[10000];
        DatagramPacket dp = new DatagramPacket(byteData, byteData.length);
        while (running) {
            try {
                socket.receive(dp);
                String address = dp.getAddress().getHostAddress();
                TalkiePacket vo = new TalkiePacket();
                vo.fromBytes(byteData);
                // Only type 1 triggers a reply; type 2 packets are never answered, which keeps two
                // peers from replying to each other without end.
                if (vo.type == 1) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = address;
                    handler.sendMessage(msg);
                }
                // Every packet, of either type, creates or refreshes the sender's session.
                addSession(address, vo.teamIndex, vo.nickname, vo.format);
            } catch (IOException | RuntimeException e) {
                // A packet that can't be read, or a format that no AudioTrack takes, is dropped.
                Log.v("TEST", "PlayerManager run e:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Create or refresh a per-peer session — lazy init on first packet
     * from a new address — and notify the service (5 = new peer,
     * 15 = updated peer).
     */
    public void addSession(String address, int teamIndex, String nickname, SampleSizeReader format) {
        PlayerState player = sessions.get(address);
        int msCode;
        // The first packet from an address builds the AudioTrack from the announced format and
        // starts playback at once. It also creates the frame map and a PlaybackThread, which is
        // only constructed here and not started.
        if (player == null) {
            player = new PlayerState(audioTask);
            player.teamIndex = teamIndex;
            player.nickname  = nickname;
            player.address   = address;
            player.overflowState = 0;
            player.format    = format;
            int bufferSize = format.lastByte;
            // Use the sample rate the peer announced.
            int sampleRate = format.sampleCount;
            player.track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            player.track.play();
            player.frameIndex = 0;
            player.frames = new ConcurrentSkipListMap<>();
            player.sender = new PlaybackThread(player);
            // role is 0 for the session whose address matches our own and 1 for any other.
            player.role = address.equals(localAddress) ? 0 : 1;
            sessions.put(address, player);
            msCode = 5;
        } else {
            // A known peer only has its nickname and team updated; a format announced in later
            // packets does not rebuild its track.
            player.teamIndex = teamIndex;
            player.nickname  = nickname;
            msCode = 15;
        }
        // The service gets the address as the message object, with what 5 for a new session and 15
        // for a refreshed one.
        service.handler.obtainMessage(msCode, address).sendToTarget();
    }

    /**
     * Take the broadcast address and our local address from the network
     * interfaces; the last interface that has a broadcast address wins.
     */
    public void initBroadcast() {
        Enumeration<NetworkInterface> enumeration;
        try {
            enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                for (int i = 0; i < interfaceAddresses.size(); i++) {
                    InterfaceAddress interfaceAddress = interfaceAddresses.get(i);
                    InetAddress currentAddress = interfaceAddress.getBroadcast();
                    if (currentAddress != null) {
                        // The break leaves only the inner loop, so later interfaces keep
                        // overwriting both fields: if two interfaces both have broadcast
                        // addresses, the second one's addresses are kept.
                        broadcastAddress = currentAddress;
                        localAddress = interfaceAddress.getAddress().getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            // On failure both fields keep their previous values, so every message 1 repeats the
            // lookup for as long as broadcastAddress stays null.
            Log.v("TEST", "PlayerManager initBroadcast e:" + e.toString());
        }
    }
}
