// Stand-in for the player library (PlayM4) that plays the local recordings; it decodes no video.
//
// Recording file format (the EZPlayer stand-in writes it with startLocalRecordWithFile): UTF-8 text of
// three lines,
//     PLAYM4-STANDIN
//     <camera name>
//     <duration in milliseconds>
// Playback runs on a clock: the played time grows with real time while playing (25 frames a second,
// slow/fast halve or double the rate), a frame seek moves it, and at the end of the file the end
// callback is called once on the player thread. getJPEG gives a real JPEG of the current frame: one
// solid colour with the camera name and the played time. Errors are kept per port for getLastError.
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps one shared instance from getInstance with sixteen port slots: getPort hands out a free
 * slot and freePort clears it. openFile must come before play, and pause, slow, fast, frame seeks,
 * getPlayedTime, playSound and getJPEG need a playing port. A failed check stores an error code
 * for that port, or a shared one for a port out of range, then returns false or -1. The played
 * time comes from the monotonic clock, not from decoding.
 */
public class Player {

    public static class MPInteger {
        public int value;
    }

    /** The first line of a recording file. */
    public static final String FILE_MAGIC = "PLAYM4-STANDIN";

    // getLastError codes of this stand-in
    private static final int ERR_BAD_PORT = 1;
    private static final int ERR_WRONG_STATE = 2;
    private static final int ERR_BAD_FILE = 3;
    private static final int ERR_BAD_PARAMETER = 4;
    private static final int ERR_BUFFER_TOO_SMALL = 5;
    private static final int ERR_NO_FREE_PORT = 6;

    private static final int MAX_PORT = 16;
    private static final int FRAME_RATE = 25;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final int MAX_SPEED = 4;

    private static Player sInstance;

    private final Port[] mPorts = new Port[MAX_PORT];
    private final int[] mPortErrors = new int[MAX_PORT];
    private int mLastError;
    private int mSoundPort = -1;
    private final Timer mTimer = new Timer("PlayM4", true);

    private static class Port {
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        SurfaceHolder holder;
        String name;
        long durationMs = -1; // -1: no file open
        boolean playing;
        boolean paused;
        long positionMs;      // position at clockStart
        long clockStart;
        int speed;            // rate 2^speed
        TimerTask endTask;
    }

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORT; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new Port();
                mPortErrors[i] = 0;
                return i;
            }
        }
        fail(-1, ERR_NO_FREE_PORT);
        return -1;
    }

    public synchronized boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        cancelEnd(p);
        if (mSoundPort == port) {
            mSoundPort = -1;
        }
        mPorts[port] = null;
        return true;
    }

    public synchronized int getLastError(int port) {
        return (port >= 0 && port < MAX_PORT) ? mPortErrors[port] : mLastError;
    }

    public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.fileRefCB = cb;
        return true;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = cb;
        return true;
    }

    public synchronized boolean openFile(int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.durationMs >= 0) {
            return fail(port, ERR_WRONG_STATE);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            if (!FILE_MAGIC.equals(reader.readLine())) {
                return fail(port, ERR_BAD_FILE);
            }
            String name = reader.readLine();
            long durationMs = Long.parseLong(reader.readLine().trim());
            if (name == null || durationMs < 0) {
                return fail(port, ERR_BAD_FILE);
            }
            p.name = name;
            p.durationMs = durationMs;
        } catch (Exception e) {
            return fail(port, ERR_BAD_FILE);
        }
        p.positionMs = 0;
        p.speed = 0;
        if (p.fileRefCB != null) {
            p.fileRefCB.onFileRefDone(port);
        }
        return true;
    }

    public synchronized boolean closeFile(int port) {
        Port p = filePort(port);
        if (p == null) {
            return false;
        }
        cancelEnd(p);
        p.playing = false;
        p.durationMs = -1;
        p.name = null;
        return true;
    }

    /** This stand-in plays files only: no port is ever in stream mode. */
    public synchronized boolean closeStream(int port) {
        return port(port) != null && fail(port, ERR_WRONG_STATE);
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = filePort(port);
        if (p == null) {
            return false;
        }
        // The holder is only kept and nothing is ever drawn onto it, whereas the real player
        // renders the decoded frames to this surface.
        p.holder = holder;
        if (!p.playing) {
            p.playing = true;
            p.positionMs = 0;
        }
        p.paused = false;
        p.clockStart = now();
        scheduleEnd(port, p);
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = playingPort(port);
        if (p == null) {
            return false;
        }
        cancelEnd(p);
        p.playing = false;
        p.paused = false;
        p.positionMs = 0;
        return true;
    }

    /** pause 1 pauses, 0 resumes. */
    public synchronized boolean pause(int port, int pause) {
        Port p = playingPort(port);
        if (p == null) {
            return false;
        }
        if (pause == 1 && !p.paused) {
            p.positionMs = position(p);
            p.paused = true;
            cancelEnd(p);
        } else if (pause == 0 && p.paused) {
            p.paused = false;
            p.clockStart = now();
            scheduleEnd(port, p);
        }
        return true;
    }

    public synchronized boolean slow(int port) {
        return changeSpeed(port, -1);
    }

    public synchronized boolean fast(int port) {
        return changeSpeed(port, 1);
    }

    private boolean changeSpeed(int port, int step) {
        Port p = playingPort(port);
        if (p == null) {
            return false;
        }
        if (Math.abs(p.speed + step) > MAX_SPEED) {
            return fail(port, ERR_WRONG_STATE);
        }
        p.positionMs = position(p);
        p.clockStart = now();
        p.speed += step;
        if (!p.paused) {
            scheduleEnd(port, p);
        }
        return true;
    }

    /** Total seconds, -1 on failure. */
    public synchronized long getFileTime(int port) {
        Port p = filePort(port);
        return p == null ? -1 : p.durationMs / 1000;
    }

    /** Played seconds, -1 on failure. */
    public synchronized int getPlayedTime(int port) {
        Port p = playingPort(port);
        return p == null ? -1 : (int) (position(p) / 1000);
    }

    public synchronized int getFileTotalFrames(int port) {
        Port p = filePort(port);
        return p == null ? -1 : (int) (p.durationMs * FRAME_RATE / 1000);
    }

    public synchronized boolean setCurrentFrameNum(int port, int frame) {
        Port p = playingPort(port);
        if (p == null) {
            return false;
        }
        if (frame < 0 || frame > p.durationMs * FRAME_RATE / 1000) {
            return fail(port, ERR_BAD_PARAMETER);
        }
        p.positionMs = Math.min(p.durationMs, frame * 1000L / FRAME_RATE);
        p.clockStart = now();
        if (p.paused) {
            cancelEnd(p);
        } else {
            scheduleEnd(port, p);
        }
        return true;
    }

    public synchronized boolean playSound(int port) {
        if (playingPort(port) == null) {
            return false;
        }
        // Only records which port has sound and outputs no audio, unlike the real player, which
        // plays the audio of that port.
        mSoundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        mSoundPort = -1;
        return true;
    }

    /** A null holder detaches the port from its surface. */
    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.holder = holder;
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        if (filePort(port) == null) {
            return false;
        }
        // Gives the same fixed 640x480 for every file, where the real player reports the size of
        // the picture it decoded.
        width.value = FRAME_WIDTH;
        height.value = FRAME_HEIGHT;
        return true;
    }

    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        String name;
        long positionMs;
        synchronized (this) {
            Port p = playingPort(port);
            if (p == null) {
                return false;
            }
            name = p.name;
            positionMs = position(p);
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.HSVToColor(new float[] {(name.hashCode() & 0x7fffffff) % 360, 0.6f, 0.6f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        canvas.drawText(name, 24, 60, paint);
        canvas.drawText(String.format(Locale.US, "%02d:%02d", positionMs / 60000, positionMs / 1000 % 60), 24, 110, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        byte[] jpeg = out.toByteArray();
        synchronized (this) {
            if (jpeg.length > bufferSize || jpeg.length > buffer.length) {
                return fail(port, ERR_BUFFER_TOO_SMALL);
            }
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        jpegSize.value = jpeg.length;
        return true;
    }

    private Port port(int port) {
        if (port < 0 || port >= MAX_PORT || mPorts[port] == null) {
            fail(port, ERR_BAD_PORT);
            return null;
        }
        return mPorts[port];
    }

    private Port filePort(int port) {
        Port p = port(port);
        if (p != null && p.durationMs < 0) {
            fail(port, ERR_WRONG_STATE);
            return null;
        }
        return p;
    }

    private Port playingPort(int port) {
        Port p = port(port);
        if (p != null && !p.playing) {
            fail(port, ERR_WRONG_STATE);
            return null;
        }
        return p;
    }

    private boolean fail(int port, int error) {
        if (port >= 0 && port < MAX_PORT) {
            mPortErrors[port] = error;
        } else {
            mLastError = error;
        }
        return false;
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private static long position(Port p) {
        if (!p.playing || p.paused) {
            return p.positionMs;
        }
        long elapsed = (long) ((now() - p.clockStart) * Math.pow(2, p.speed));
        return Math.min(p.durationMs, p.positionMs + elapsed);
    }

    private void scheduleEnd(final int port, Port p) {
        cancelEnd(p);
        long remaining = (long) ((p.durationMs - position(p)) / Math.pow(2, p.speed));
        p.endTask = new TimerTask() {
            @Override
            public void run() {
                onEnd(port, this);
            }
        };
        mTimer.schedule(p.endTask, Math.max(0, remaining));
    }

    private static void cancelEnd(Port p) {
        if (p.endTask != null) {
            p.endTask.cancel();
            p.endTask = null;
        }
    }

    private void onEnd(int port, TimerTask task) {
        PlayerCallBack.PlayerPlayEndCB cb;
        synchronized (this) {
            Port p = mPorts[port];
            if (p == null || p.endTask != task) {
                return;
            }
            p.endTask = null;
            cb = p.endCB;
        }
        // outside the lock: the app may stop and free the port from the callback
        if (cb != null) {
            cb.onPlayEnd(port);
        }
    }
}
