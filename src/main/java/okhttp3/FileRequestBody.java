/*
 * Provides an OkHttp request body that streams a file's contents, using the given media type and
 * the file's length. Each writeTo call opens a new Okio source on the file and copies all of it
 * into the sink. The source is closed in every case.
 */
package okhttp3;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    public final MediaType contentType;
    public final File file;

    public FileRequestBody(MediaType mediaType, File file) {
        this.contentType = mediaType;
        this.file = file;
    }


    @Override
    @Nullable
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public long contentLength() {
        // File.length reports 0 for a missing file, so the declared length may not match what
        // writeTo sends.
        return this.file.length();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(this.file);
            bufferedSink.writeAll(source);
        } finally {
            // Runs even when opening or writing fails, so the file handle is not left open.
            Util.closeQuietly(source);
        }
    }
}
