/*
 * Records the queued audio frames of every player into a WAV file while also drawing a status
 * view. openRecordFile opens the output: a MediaStore entry on Android Q and later, or a file
 * under DCIM/Talkie before that. The caller must also set players, buffer and startTime and raise
 * running before run executes on its own thread. At each new elapsed second, run drains every
 * player's queue, averages overlapping frames and appends the PCM to buffer. When running is
 * cleared, run writes a 44-byte WAV header and then the buffered data to output, and closes it.
 */
package app.talkie3;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.GameBean;
import com.game.window.TalkieService;

import app.talkie.PlayerState;
import media.SampleSizeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class RecordView extends View implements Runnable {
    public final StateDrawer drawer;
    public final GameBean game;
    public final TalkieService service;
    /**
     * Touch events send message 10 only while this is 1.
     */
    public int state;
    /**
     * Size of the zero-filled block written for a second in which no player has any frames.
     */
    public final int nullBites;
    /**
     * Per-player frame queues that run drains; the key type is not used here.
     */
    public ConcurrentSkipListMap<?, PlayerState> players;
    /**
     * Holds all PCM for the recording in memory; its size goes into the WAV header only after
     * recording stops.
     */
    public ByteArrayOutputStream buffer;
    public OutputStream output;
    /**
     * Wall-clock start in milliseconds; run derives the elapsed seconds from it.
     */
    public long startTime;
    /**
     * Volatile so the loop in run sees another thread clearing it and moves on to saving.
     */
    public volatile boolean running ;
    /**
     * Last elapsed second already processed. Starting from 0, the first block is written once one
     * full second has passed.
     */
    public int lastSecond;
    public Uri uri;
    public RecordView(Context context, GameBean gameBean, TalkieService windowService) {
        super(context);
        this.game = gameBean;
        this.service = windowService;
        this.drawer = new StateDrawer(gameBean);
        this.nullBites = getNullBites();
    }

    /**
     * Builds the path DCIM/Talkie/<name> in public external storage, creating the Talkie directory
     * if it does not exist yet.
     */
    public static String getRecordPath(String string) {
        String string2 =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Talkie/"+string;
        File dirFile = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Talkie/");
        if(!dirFile.exists())
            dirFile.mkdirs();
        return string2;
    }

    /**
     * Writes a 44-byte RIFF/WAVE header for uncompressed 16-bit PCM, with every multi-byte field
     * little-endian. datLen is the RIFF chunk size, which is the data size plus 36 for the rest of
     * the header. For example, 1000 data bytes give 1036, stored as 0x0C, 0x04, 0, 0.
     */
    public static void writeWavHeader(OutputStream outputStream, long dataSize, long datLen, int sampleRate, int channelCount, long lenPerSec) throws IOException {
        byte[] header = new byte[44];
        //1-4byte
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        //5-8byte
        header[4] = (byte) (datLen & 0xff);//数据大小    datLen
        header[5] = (byte) ((datLen >> 8) & 0xff);
        header[6] = (byte) ((datLen >> 16) & 0xff);
        header[7] = (byte) ((datLen >> 24) & 0xff);
        //9-12byte
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //13-16byte
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';//过渡字节
        //17-20byte
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        //21-22byte
        header[20] = 1; // format = 1
        header[21] = 0;
        //23-24byte
        header[22] = (byte) channelCount;//声道
        header[23] = 0;
        //25-28byte
        header[24] = (byte) (sampleRate & 0xff); //samplerate
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        //29-32byte
        header[28] = (byte) (lenPerSec & 0xff);//每秒数据量    lenPerSce
        header[29] = (byte) ((lenPerSec >> 8) & 0xff);
        header[30] = (byte) ((lenPerSec >> 16) & 0xff);
        header[31] = (byte) ((lenPerSec >> 24) & 0xff);
        //33-34byte
        header[32] = (byte) ((channelCount * 16) / 8);//比如双通道 就是 4字节    pcm编码器的属性
        header[33] = 0;
        //35-36byte
        header[34] = 16;//用多少bit位保存一个采样点  这里是   16bit
        header[35] = 0;

        //37-40byte
        header[36] = 'd'; // data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        //41-44byte
        header[40] = (byte) (dataSize & 0xff);//数据大小  dataSize
        header[41] = (byte) ((dataSize >> 8) & 0xff);
        header[42] = (byte) ((dataSize >> 16) & 0xff);
        header[43] = (byte) ((dataSize >> 24) & 0xff);
        outputStream.write(header, 0, header.length);
    }

    /**
     * Builds talkie_<year><month><day>_<hour><minute><millisecond>.wav. The parts are not
     * zero-padded, and the milliseconds (0 to 999) follow the minute directly.
     */
    private String getFileName() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder result = new StringBuilder();
        result.append("talkie_");
        result.append(calendar.get(Calendar.YEAR));
        result.append(calendar.get(Calendar.MONTH) + 1);
        result.append(calendar.get(Calendar.DAY_OF_MONTH));
        result.append("_");
        result.append(calendar.get(Calendar.HOUR_OF_DAY));
        result.append(calendar.get(Calendar.MINUTE));
        result.append(calendar.get(Calendar.MILLISECOND));
        result.append(".wav");
        return result.toString();
    }

    private int getNullBites(){
        return 176400;
    }

    /**
     * On Android Q and later, asks MediaStore for a new audio entry with the given name under
     * Music/Talkie/; openRecordFile writes to the returned Uri.
     */
    public final Uri insertAudioUri(String name){
        String path = Environment.DIRECTORY_MUSIC +
                File.separator +
                "Talkie"+
                "/";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

        Uri audioCollection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            audioCollection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return game.getContentResolver().insert(audioCollection, values);

    }
    /**
     * Before Android Q, registers the file path with MediaStore through the DATA column, so the
     * entry points where FileOutputStream writes.
     */
    public final Uri insertDataUri(String filename,String filePath){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        Uri audioCollection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return game.getContentResolver().insert(audioCollection, values);
    }

    /**
     * Creates the media entry and opens output for the recording. On a SecurityException or
     * IOException it sends 16 to the game's UI handler and returns false; recording then has no
     * output to save to.
     */
    public final boolean openRecordFile() {
        try {
            String filename = getFileName();
            // Reset first so uri never keeps the previous recording's value if creating the entry
            // throws.
            uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = insertAudioUri(filename);
                output = game.getContentResolver().openOutputStream(uri, "w");
            } else {
                String filePath = getRecordPath(filename);
                uri = insertDataUri(filename,filePath);
                output = new FileOutputStream(filePath);
            }
        } catch (SecurityException e) {
            Log.v("TEST","RecordView Security e:"+e.toString());
            game.uiHandler.sendEmptyMessage(16);
            return false;
        } catch (IOException e) {
            Log.v("TEST","RecordView IOException e:"+e.toString());
            game.uiHandler.sendEmptyMessage(16);
            return false;
        }
        return  true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        drawer.drawState(canvas);
        // Requests another frame at once, so the view redraws continuously and picks up drawer
        // changes such as the elapsed seconds.
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only a press in state 1 sends the message, not a move or release; the event still goes
        // on to the default View handling.
        if (state == 1 && event.getAction() == MotionEvent.ACTION_DOWN)
            this.service.handler.sendEmptyMessage(10);
        return super.onTouchEvent(event);

    }

    @Override
    public final void run() {
        while (running == true) {
            // Elapsed whole seconds. The block below runs once per change, for example at 1000 ms
            // and again at 2000 ms.
            int temp = (int) (System.currentTimeMillis() - startTime) / 1000;
            if (temp != lastSecond) {
                // At each second tick, all frames queued so far are taken; datas[i] holds player
                // i's frames in key order.
                int playerCount = players.size();
                byte[][][] datas = new byte[playerCount][][];
                int i = 0;
                int count = 0;
                for (PlayerState playerState : players.values()) {
                    ConcurrentSkipListMap packets = playerState.frames;
                    int packetCount = packets.size();
                    datas[i] = new byte[packetCount][];
                    // take this player's queued packets out in key order
                    for (int k = 0; k < packetCount; k++) {
                        // Keys are Integer. Each pass takes and removes the smallest remaining
                        // key, so exactly packetCount frames leave the queue.
                        int key = (Integer) packets.firstKey();
                        datas[i][k] = (byte[]) packets.get(key);
                        packets.remove(Integer.valueOf(key));
                    }
                    // count ends as the longest queue length, which is the number of mixed frames
                    // written this second.
                    if (packetCount > count)
                        count = packetCount;
                    i++;
                }
                if(count==0) {
                    // nothing received: write silence
                    byte[] nulls = new byte[nullBites];
                    try {
                        buffer.write(nulls);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                else
                    for (int j = 0; j < count; j++) {
                        // Frame j is mixed from every player that has at least j + 1 frames this
                        // second; a player with fewer frames simply drops out of the later frames.
                        Vector<byte[]> frames = new Vector<byte[]>();
                        for (int k = 0; k < playerCount; k++) {
                            if (datas[k] != null && j < datas[k].length)
                                frames.add(datas[k][j]);
                        }
                        // A single frame is written unchanged. Otherwise the first player's array
                        // is reused and overwritten with the average.
                        byte[] result = frames.firstElement();
                        if (frames.size() != 1) {
                            // Samples are 16-bit little-endian, and every frame is read only as
                            // far as the first frame's length.
                            int halfLength = result.length / 2;
                            short[][] frameShorts = new short[frames.size()][halfLength];
                            //先把一帧声音的所有数据转换成 short，方便求平均值
                            for (int k = 0; k < frames.size(); k++)
                                for (int l = 0; l < halfLength; l++)
                                    frameShorts[k][l] = (short) ((frames.get(k)[l * 2] & 0xff) | (frames.get(k)[l * 2 + 1] & 0xff) << 8);
                            short[] sum = new short[halfLength];
                            for (int k = 0; k < halfLength; k++) {
                                // Summing in an int avoids short overflow before the division. For
                                // example, samples 1000 and -2000 give t = -1000 and a stored
                                // average of -500.
                                int t = 0;
                                for (int l = 0; l < frames.size(); l++)
                                    t += frameShorts[l][k];
                                sum[k] = (short) (t / frames.size());
                            }
                            // Writes the averaged samples back low byte first, keeping the
                            // little-endian layout.
                            for (int k = 0; k < halfLength; k++) {
                                result[2 * k] = (byte) (sum[k] & 0x00ff);
                                result[2 * k + 1] = (byte) ((sum[k] & 0xff00) >> 8);
                            }
                        }
                        try {
                            buffer.write(result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                lastSecond = temp;
                // Shows the elapsed seconds as the drawer's bottom text.
                drawer.bottomText = "" + temp;
            }

        }
        // Reached after running is cleared; saving writes to the output opened by openRecordFile.
        if(buffer!=null){
            try {
                SampleSizeReader recordTask = game.audioFormat;
                // Publishes the recording's Uri on the game object.
                game.uri = uri;
                // sampleCount and nibbleCounter fill the sampleRate and channelCount fields; the
                // 16-bit PCM's byte rate is sampleRate * channelCount * 2.
                writeWavHeader(output,buffer.size(),buffer.size()+36,recordTask.sampleCount,recordTask.nibbleCounter,recordTask.sampleCount*recordTask.nibbleCounter*2);
                output.write(buffer.toByteArray());
                output.close();
                buffer.close();
            } catch (IOException e) {
                Log.v("TEST","RecordView saveWave e:"+e);
                e.printStackTrace();
                try {
                    output.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

        }

    }


}
