package okhttp3;

import java.io.IOException;

import javax.annotation.Nullable;

import okio.BufferedSink;

/**
 * Request body over a slice of a byte array.
 */
public class ByteArrayRequestBody extends RequestBody {

    public final MediaType contentType;
    public final int byteCount;
    public final byte[] content;
    public final int offset;

    public ByteArrayRequestBody(MediaType mediaType, int byteCount, byte[] bytes, int offset) {
        this.contentType = mediaType;
        this.byteCount = byteCount;
        this.content = bytes;
        this.offset = offset;
    }


    @Override
    @Nullable
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public long contentLength() {
        return this.byteCount;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // Sends byteCount bytes from offset. The array is kept by reference, so changes to it
        // before writing change what is sent.
        bufferedSink.write(this.content, this.offset, this.byteCount);
    }
}
