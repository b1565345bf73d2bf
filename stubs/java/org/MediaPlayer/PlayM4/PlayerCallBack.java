// Stand-in for the player library's callback interfaces (see Player.java).
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /** The file's index is built: called from openFile. */
    public interface PlayerFileRefCB {
        void onFileRefDone(int nPort);
    }

    /** Called once on the player thread when playback reaches the end of the file. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }

    /** A decoded frame; this stand-in decodes none, so it never calls it. */
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] data, int width, int height, int length, int isStandardYV12,
                       int type, int reserved);
    }
}
