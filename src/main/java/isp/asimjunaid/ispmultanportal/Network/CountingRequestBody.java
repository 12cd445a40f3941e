/*
 * Decorates an OkHttp request body so that upload progress can be watched. writeTo wraps OkHttp's
 * sink in a CountingSink and lets the delegate write through it. Each chunk that passes reports
 * the running count together with contentLength(). The content type and length are taken straight
 * from the delegate.
 */
package isp.asimjunaid.ispmultanportal.Network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps another request body and reports the running total of bytes written to the listener while
 * the body is streamed.
 */
public class CountingRequestBody extends RequestBody{

    private final RequestBody delegate;
    private final CountingRequestBody.Listener listener;

    public CountingRequestBody(RequestBody delegate, CountingRequestBody.Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // -1 is OkHttp's marker for an unknown length. It is also returned when the delegate
        // throws.
        long length = -1;
        try {
            length = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        BufferedSink bufferedSink;

        // Every write goes through CountingSink. The flush pushes the buffered tail through before
        // writeTo returns, so the final progress report fires.
        bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();

    }

    /**
     * writeTo builds a fresh CountingSink on every call, so a body written twice counts from 0
     * again the second time.
     */
    final class CountingSink extends ForwardingSink{

        private long bytesWritten = 0;

        CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // Bytes are forwarded before they are counted. A write that throws therefore reports
            // nothing, and the total never runs ahead of what reached the wrapped sink.
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // contentLength() is queried again on each write. When it is -1, the listener receives
            // a negative total.
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

    /**
     * Called once per chunk, on whatever thread is writing the body, so a listener that touches
     * views must switch threads itself.
     */
    public interface Listener{
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
