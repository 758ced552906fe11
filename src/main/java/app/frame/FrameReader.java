/*
 * Reading side of a framed connection. readConnectionPreface handles the opening preface.
 * nextFrame hands each decoded frame to one Handler2 callback by frame kind: data, headers, reset,
 * settings, ping, go-away, window update, priority, push promise or settings acknowledgement.
 */
package app.frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameReader extends Closeable{
    void readConnectionPreface() throws IOException;

    boolean nextFrame(Handler2 handler) throws IOException;

    interface Handler2 {
        /**
         * Data callback gets the stream's source and a byte length to consume from it.
         */
        void data(boolean inFinished, int streamId, okio.BufferedSource source, int length) throws IOException;
        void headers(boolean inFinished, boolean outFinished, int streamId,
                     int associatedStreamId,
                     List<Header> headerBlock, HeadersMode headersMode);
        void rstStream(int streamId, ErrorCode errorCode);
        void settings(boolean clearPrevious, Settings settings);
        void ping(boolean ack, int payload1, int payload2);
        void goAway(int lastGoodStreamId, ErrorCode errorCode, okio.ByteString debugData);
        void windowUpdate(int streamId, long windowSizeIncrement);
        void priority(int streamId, int streamDependency, int weight, boolean exclusive);
        void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders);
        void settingsAck();
    }
}
