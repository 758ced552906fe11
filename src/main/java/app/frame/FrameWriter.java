/*
 * Writing side of the same framed connection, mirroring the reader's frame kinds from preface
 * through settings, data, headers, push promise, ping, reset, go-away and window updates. It is
 * Closeable, and flush is declared for sending out buffered frames.
 */
package app.frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameWriter extends Closeable{
    void connectionPreface() throws IOException;
    void ping(boolean ack, int payload1, int payload2) throws IOException;
    void rstStream(int streamId, ErrorCode errorCode);
    void data(boolean b, int streamId, okio.Buffer buffer, int byteCount) throws IOException;
    void settings(Settings okHttpSettings) throws IOException;
    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;
    void applySettings(Settings peerSettings) throws IOException;
    void pushPromise(int streamId2, int streamId, List<Header> requestHeaders) throws IOException;
    void flush();
    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData);
    void headers(boolean b, boolean b1, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException;
    /**
     * Largest data payload the writer will put in one frame, for callers that split outgoing data.
     */
    int maxDataFrameSize();
}
