/*
 * Runs the HTTP layers against a local backend started before each test and stopped after it, plus
 * a temporary directory for files to upload or download. The tests cover Rx requests routed by a
 * URL-key annotation, callback sends, the network manager's get, post, put and file upload calls,
 * the file downloader, error codes for server and network failures, connection pool release after
 * uploads, and a response body shorter than its declared length. Async results are caught in
 * atomic references and read through the poll helper, which also runs the main looper so callbacks
 * posted there are delivered.
 */
package http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.holder.ValueHolder;
import app.http.body.ResponseBodyReader;
import app.net.callback.ResultCallback;
import app.net.callback.StringCallback;
import app.net.rx.RxRequests;
import app.util.FileDownloader;

import backend.Backend;

import callback.RequestCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import net.NetClient;

import netparams.RequestParams;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import progress.ProgressCallback;
import requests.FileRequest;
import requests.UploadCallback;
import response.ResponseMeta;
import rx.Observable;
import tech.fenmeria.network.IKNetworkManager;
import upload.ImageUpload;

@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    /**
     * The URL key picks which backend address the request is sent to; FileInfoRequest's name field
     * is what gets sent.
     */
    @urlkey.RequestUrlKey(urlKey = "MOONCAT_FILE")
    static class FileInfoRequest {
        public String name;

        FileInfoRequest(String name) {
            this.name = name;
        }
    }

    /**
     * Fields are filled from the response data: name, size in bytes and URL.
     */
    static class FileInfo {
        String name;
        int size;
        String url;
    }

    private Backend backend;
    private File dir;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // A fresh temporary directory per test, so file names can repeat across tests.
        dir = Files.createTempDirectory("http").toFile();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void uploadThenFetchAndSendReachTheStandInByUrlKey() throws Exception {
        File image = write("a.jpg", new byte[20000]);
        AtomicReference<Long> sent = new AtomicReference<>(0L);
        // fetchWithProgress uploads the image and reports bytes sent to the progress callback.
        ValueHolder<FileInfo> uploaded = await(RxRequests.fetchWithProgress(new ImageUpload(image), FileInfo.class,
                new ProgressCallback() {
                    public void onStart() {
                    }

                    public void onProgress(long current, long total, boolean finished, int status) {
                        sent.set(current);
                    }
                }));
        assertTrue(uploaded.isSuccess());
        assertEquals(20000, uploaded.getData().size);
        // The last progress report equals the full file size, 20000 bytes.
        assertEquals(20000L, (long) sent.get());

        ValueHolder<FileInfo> fetched = await(RxRequests.fetch(new FileInfoRequest(uploaded.getData().name),
                FileInfo.class));
        assertEquals(uploaded.getData().url, fetched.getData().url);
        // getText gives the raw response body, and the backend reports success as dm_error 0.
        assertTrue(fetched.getText().contains("\"dm_error\":0"));

        AtomicReference<FileInfo> sentInfo = new AtomicReference<>();
        // The same lookup, this time through the callback-based client instead of an Observable.
        NetClient.send(new FileInfoRequest(uploaded.getData().name), new RequestCallback<FileInfo>() {
            public void onResponse(FileInfo result, ResponseMeta meta) {
                sentInfo.set(result);
            }

            public void onError(int code, String msg, ResponseMeta meta) {
            }
        });
        assertEquals(20000, poll(sentInfo).size);
    }

    @Test
    public void serverErrorAndUnreachableServerArriveAsCodeAndMessage() throws Exception {
        // The backend answers an unknown name with 404 and its message, and these come back in the
        // holder instead of as an error.
        ValueHolder<FileInfo> missing = await(RxRequests.fetch(new FileInfoRequest("none.jpg"), FileInfo.class));
        assertEquals(404, missing.getCode());
        assertEquals("no such file", missing.getErrorMessage());

        // Binds a free port and closes it right away, so the port most likely has no listener and
        // connecting is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // base.url redirects requests routed by URL key to the closed port.
        System.setProperty("base.url", "http://127.0.0.1:" + closedPort);
        ValueHolder<FileInfo> down = await(RxRequests.fetch(new FileInfoRequest("a.jpg"), FileInfo.class));
        assertEquals(NetClient.ERROR_NETWORK, down.getCode());
        // The network error message names the host that could not be reached.
        assertTrue(down.getErrorMessage().contains("127.0.0.1"));
    }

    @Test
    public void networkManagerPutsGetsPostsAndFileDownloaderSaves() throws Exception {
        IKNetworkManager manager = IKNetworkManager.getInstance();
        FileRequest put = new FileRequest();
        put.filePath = write("b.bin", "hello file".getBytes()).getPath();
        put.mediaType = "application/octet-stream";
        // backend.url gives the address for a URL key; the file name is appended as a path
        // segment.
        put.reqUrl = backend.url("MOONCAT_FILE") + "/b.bin";
        AtomicReference<Integer> percent = new AtomicReference<>();
        AtomicReference<String> putDone = new AtomicReference<>();
        manager.uploadFile(put, new StringCallback() {
            public void onResponse(String traceId, Response raw) {
                putDone.set("ok");
            }

            public void onError(int code, String error) {
                putDone.set(error);
            }

            public void onStart() {
            }

            public void onProgress(long sent, long total, boolean done, int p) {
                percent.set(p);
            }
        });
        assertEquals("ok", poll(putDone));
        // The final progress report is 100 percent.
        assertEquals(100, (int) percent.get());

        RequestParams get = new RequestParams();
        get.reqUrl = put.reqUrl;
        AtomicReference<byte[]> bytes = new AtomicReference<>();
        // The callback's type argument decides how the body is read: here as raw bytes.
        manager.getAsync(get, new ResultCallback<byte[]>() {
            public void onSuccess(String traceId, Headers headers, byte[] result) {
                bytes.set(result);
            }

            public void onFailure(int code, String msg, Throwable error) {
            }
        });
        assertEquals("hello file", new String(poll(bytes)));

        RequestParams post = new RequestParams();
        post.reqUrl = backend.url("MOONCAT_FILE");
        post.reqBody = "{\"name\":\"b.bin\"}";
        AtomicReference<com.google.gson.JsonObject> reply = new AtomicReference<>();
        manager.postAsync(post, new ResultCallback<com.google.gson.JsonObject>() {
            public void onSuccess(String traceId, Headers headers, com.google.gson.JsonObject result) {
                reply.set(result);
            }

            public void onFailure(int code, String msg, Throwable error) {
            }
        });
        // "hello file" is 10 bytes, so the backend reports size 10 for b.bin.
        assertEquals(10, poll(reply).getAsJsonObject("data").get("size").getAsInt());

        RequestParams putJson = new RequestParams();
        // With reqType set to PUT, postAsync sends a PUT rather than a POST.
        putJson.reqType = IKNetworkManager.REQ_TYPE.PUT;
        putJson.reqUrl = backend.url("MOONCAT_FILE") + "/c.json";
        putJson.reqBody = "{}";
        AtomicReference<String> putReply = new AtomicReference<>();
        manager.postAsync(putJson, new ResultCallback<String>() {
            public void onSuccess(String traceId, Headers headers, String result) {
                putReply.set(result);
            }

            public void onFailure(int code, String msg, Throwable error) {
                putReply.set("failed " + code);
            }
        });
        assertTrue(poll(putReply).contains("c.json"));

        File target = new File(dir, "copy.bin");
        // download returns the target file on success.
        assertEquals(target, FileDownloader.download(put.reqUrl, target));
        assertArrayEquals("hello file".getBytes(), Files.readAllBytes(target.toPath()));
        // On failure download returns the IOException as its value instead of throwing it.
        assertTrue(FileDownloader.download(put.reqUrl + ".none", target) instanceof java.io.IOException);
    }

    @Test
    public void uploadsAlwaysAnswerAndGiveTheirConnectionBack() throws Exception {
        IKNetworkManager manager = IKNetworkManager.getInstance();
        manager.ensureInitialized();
        okhttp3.ConnectionPool pool = manager.getClient().connectionPool();
        // Connections in use before the uploads; each upload must leave this count unchanged.
        int busy = pool.connectionCount() - pool.idleConnectionCount();
        FileRequest put = new FileRequest();
        put.filePath = write("d.bin", "hello".getBytes()).getPath();
        put.mediaType = "application/octet-stream";
        // Under /none the backend has no handler, and the legacy upload reports code 1002.
        put.reqUrl = backend.baseUrl() + "/none/d.bin";
        assertEquals("1002", poll(upload(manager, put)));
        // The failed upload has returned its connection to the pool.
        assertEquals(busy, pool.connectionCount() - pool.idleConnectionCount());
        put.reqUrl = backend.url("MOONCAT_FILE") + "/d.bin";
        assertEquals("done", poll(upload(manager, put)));
        assertEquals(busy, pool.connectionCount() - pool.idleConnectionCount());
        // The file does not exist, and the upload reports code 1004.
        put.filePath = new File(dir, "none.bin").getPath();
        assertEquals("1004", poll(upload(manager, put)));
    }

    @Test
    public void aBodyCutShortArrivesAsAFailure() throws Exception {
        // A bare socket server, closed by try-with-resources when the test ends.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Reads and discards request lines up to the blank line that ends the
                        // headers.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                        // Declares 100 body bytes but sends only the 5 of "hello", then closes the
                        // socket.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nhello".getBytes());
                    } catch (IOException e) {
                        // accept throws once the server socket is closed, which ends the thread.
                        return;
                    }
                }
            }).start();
            IKNetworkManager manager = IKNetworkManager.getInstance();
            RequestParams get = new RequestParams();
            get.reqUrl = "http://127.0.0.1:" + server.getLocalPort() + "/cut";
            AtomicReference<String> text = new AtomicReference<>();
            manager.getAsync(get, new ResultCallback<String>() {
                public void onSuccess(String traceId, Headers headers, String result) {
                    text.set("ok " + result);
                }

                public void onFailure(int code, String msg, Throwable error) {
                    text.set("failed " + code);
                }
            });
            // The short body fails a String read with code 1001.
            assertEquals("failed 1001", poll(text));
            AtomicReference<String> bytes = new AtomicReference<>();
            manager.getAsync(get, new ResultCallback<byte[]>() {
                public void onSuccess(String traceId, Headers headers, byte[] result) {
                    bytes.set("ok " + result.length);
                }

                public void onFailure(int code, String msg, Throwable error) {
                    bytes.set("failed " + code);
                }
            });
            // Reading as bytes fails the same way.
            assertEquals("failed 1001", poll(bytes));
            Request request = new Request.Builder().url(get.reqUrl).build();
            // Read directly, readBodyString returns null for the short body.
            assertNull(ResponseBodyReader.readBodyString(manager.getClient().newCall(request).execute()));
        }
    }

    /**
     * Starts a legacy upload and returns a reference that ends up holding "done" on completion or
     * the error code as text.
     */
    private static AtomicReference<String> upload(IKNetworkManager manager, FileRequest request) {
        AtomicReference<String> result = new AtomicReference<>();
        manager.uploadFileLegacy(request, new UploadCallback() {
            public void onStart() {
            }

            public void onProgress(long sent, long total, boolean done, int percent) {
            }

            public void onComplete() {
                result.set("done");
            }

            public void onError(int code, String message) {
                result.set(String.valueOf(code));
            }
        });
        return result;
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Subscription errors are ignored, so an error leaves the reference null and poll fails on its
     * null check.
     */
    private static <T> ValueHolder<T> await(Observable<ValueHolder<T>> request) throws InterruptedException {
        AtomicReference<ValueHolder<T>> result = new AtomicReference<>();
        request.subscribe(result::set, e -> { });
        return poll(result);
    }

    /** Lets the main looper run until the value arrives. */
    private static <T> T poll(AtomicReference<T> value) throws InterruptedException {
        // Up to 3000 rounds of 20 ms, about one minute, before the null check fails the test.
        for (int i = 0; i < 3000 && value.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(value.get());
        return value.get();
    }
}
