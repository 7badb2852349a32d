/*
 * Streams a file as an OkHttp request body and reports progress after each chunk it writes. Each
 * call to writeTo re-reads the file from the start and counts from zero, so a retried write
 * reports its progress again.
 */
package requests;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** 文件请求体，写出时报告进度 */
public class ProgressRequestBody extends RequestBody {
    private final int id;
    private final MediaType contentType;
    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(int id, MediaType contentType, File file, ProgressListener listener) {
        this.id = id;
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // File.length gives 0 for a missing file, and that value also serves as the progress
        // total.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long sent = 0;
        try (Source source = Okio.source(file)) {
            Buffer buffer = new Buffer();
            // Reads up to 8192 bytes per step and writes exactly that many to the sink, so the
            // buffer is empty before the next read.
            for (long read; (read = source.read(buffer, 8192)) != -1; ) {
                sink.write(buffer, read);
                sent += read;
                if (listener != null) {
                    // Percent uses integer division, so 4096 of 10000 bytes gives 40. An empty
                    // file produces no callback because the loop never runs.
                    listener.onProgress(sent, total, sent == total, total == 0 ? 100 : (int) (sent * 100 / total));
                }
            }
        }
    }
}
