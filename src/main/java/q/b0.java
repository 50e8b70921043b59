package q;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body over a slice of a byte array. contentType holds the byte count and content the
 * media type.
 */
public class b0 extends RequestBody {

    public final MediaType content;
    public final int contentType;
    public final byte[] content2;
    public final int offset;

    public b0(MediaType mediaType, int byteCount, byte[] bytes, int offset) {
        this.content = mediaType;
        this.contentType = byteCount;
        this.content2 = bytes;
        this.offset = offset;
    }


    @Override
    @Nullable
    public MediaType contentType() {
        return this.content;
    }

    @Override
    public long contentLength() {
        return this.contentType;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // Sends contentType bytes from offset. The array is kept by reference, so changes to it
        // before writing change what is sent.
        bufferedSink.write(this.content2, this.offset, this.contentType);
    }
}
