/*
 * Downloads a URL synchronously into a file through the shared OkHttp client. It returns the File
 * on success or the Exception that stopped it, so callers must check the result's type rather than
 * catch anything.
 */
package app.util;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import app.trace.TraceLog;
import tech.fenmeria.network.IKNetworkManager;

public class FileDownloader  {

    // 同步下载文件到本地

    public static Object download(String downloadUrl, File targetFile) {

        TraceLog.trace("");

        BufferedSource source = null;

        BufferedSink buffer = null;


        OkHttpClient client = IKNetworkManager.getInstance().getClient();

        Request request = new Request.Builder()

                .url(downloadUrl)

                .build();


        try {

            Response response = client.newCall(request).execute();

            // A non-2xx status becomes an IOException that describes the response. The response is
            // closed, and the exception is thrown into the catch below so it is returned like any
            // other failure.
            if (!response.isSuccessful())

            {
                IOException e = new IOException("Unexpected code " + response);
                response.close();
                TraceLog.trace("");
                throw e;
            }


            ResponseBody body = response.body();

            source = body.source();

            buffer = Okio.buffer(Okio.sink(targetFile));

            buffer.writeAll(source);


            source.close();

            buffer.flush();

            buffer.close();


        } catch (Exception e) {
            TraceLog.trace("");
            if (source != null) Util.closeQuietly(source);
            if (buffer != null) Util.closeQuietly(buffer);
            return e;
        }

        TraceLog.trace("");
        return targetFile;

    }


}
