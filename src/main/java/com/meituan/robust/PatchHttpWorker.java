/*
 * Queries a patch server, downloads patch files and posts gzip-compressed event logs over HTTP or
 * HTTPS. queryPatch sends a GET to PatchManager's query URL with the atom string appended and
 * returns the whole response body. download streams a URL's body into a file. uploadLog posts a
 * signed JSON record on PatchManager's handler. For any URL starting with "https", all three
 * install the socket factory from getSSLSocketFactory when one can be built, and they share
 * closeConnection and closeStream for cleanup.
 */
package com.meituan.robust;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import tracing.TraceLog;

public class PatchHttpWorker {
    /**
     * Maps a nibble value from 0 to 15 to its lowercase hex character.
     */
    private static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the digest as lowercase hex; any failure, including getInstance rejecting the
     * algorithm name, is printed and yields null, so a signature built from it can be null.
     */
    private static String encode(byte[] content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(content);
            return bytesToHexString(messageDigest.digest());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes two characters per byte, high nibble first: byte 0xA7 (-89) is sign-extended to an
     * int, ">>> 4 & 0xf" gives 10 ('a') and "& 0xf" gives 7, so the output is "a7"; without the
     * masks the sign bits would index past the table.
     */
    private static String bytesToHexString(byte[] bytes) {
        char[] str = new char[2 * bytes.length];
        int k = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte byte0 = bytes[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * A fresh random UUID on each call, so every upload carries its own session value.
     */
    private static String getSession() {
		return java.util.UUID.randomUUID().toString();
    }

    // Hashes timestamp, uid and session; the extra parts added depend on the uid's length.
    private static String buildSignature(long time, String uid, String session) {
        // The two scope calls bracket the hashing; the signature is null whenever encode fails.
        TraceLog.scope("");
        String signature;
        // TextUtils.isEmpty is true for null, so uid.length() is only reached for a non-null uid;
        // "12345" takes the first branch, "1234" takes the second, and a null or empty uid takes
        // the third, which leaves the uid out of the hashed text.
        if (!TextUtils.isEmpty(uid) && uid.length() > 4) {
			String temp = String.valueOf(time) + uid + xorChars("") + session;
			signature = encode(temp.getBytes());
        } else if (!TextUtils.isEmpty(uid) && uid.length() <= 4) {
			String temp = String.valueOf(time) + uid + xorChars("") + session + xorChars("");
			signature = encode(temp.getBytes());
        } else {
			String temp = String.valueOf(time) + xorChars("") + session + xorChars("");
			signature = encode(temp.getBytes());
        }
        TraceLog.scope("");
        return signature;
    }

    // XORs every character with 0x4e20.
    private static String xorChars(String str) {
        // Each char is widened to short, XORed and truncated back to char, so applying the method
        // twice returns the input.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (((short) chars[i]) ^ 20000);
        }
        return new String(chars);
    }

    /**
     * Copies only the fields declared by the bean's own class, not inherited ones, into JSON keyed
     * by field name; setAccessible lets private fields be read, and a null bean fails at getClass
     * with an exception that reaches uploadLog's catch.
     */
    private static JSONObject writeBean(Object bean) throws IllegalAccessException, IllegalArgumentException, JSONException {
        JSONObject json = new JSONObject();
        Field[] fields = bean.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            fields[i].setAccessible(true);
            json.put(name, fields[i].get(bean));
        }
        return json;
    }

    /**
     * The context gets no key managers and a single PatchDefaultX509TrustManager; on any failure
     * null is returned and callers keep the connection's default factory.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            TrustManager[] tm = new TrustManager[]{new PatchDefaultX509TrustManager()};
            SSLContext sslContext = SSLContext.getInstance("");
            sslContext.init(null, tm, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return socketFactory;
    }

    /**
     * Ignores null and swallows close errors, so cleanup on an error path cannot replace the
     * exception being rethrown.
     */
    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void download(String urlStr, String filePath) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // The prefix check is case-sensitive, and the cast to HttpsURLConnection happens only
            // inside this branch.
            if (urlStr.startsWith("https")) {
                SSLSocketFactory ssf = getSSLSocketFactory();
                if (ssf != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
                }
            }
            // Copies the body only when the declared length is over 32 bytes or unknown (-1); for
            // a declared length of 0 to 32 the file at filePath is never opened, and the method
            // returns without error.
            if (conn.getContentLength() > 32 || conn.getContentLength() == -1) {
                is = conn.getInputStream();
                bis = new BufferedInputStream(is);
                bos = new BufferedOutputStream(new FileOutputStream(filePath));
                byte[] buffer = new byte[1024];
                while (true) {
                    // read may return fewer than 1024 bytes, so only count bytes are written.
                    int count = bis.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    bos.write(buffer, 0, count);
                }
            }
            // The buffered output is never flushed explicitly, so its last partial buffer reaches
            // the file only when bos is closed here.
            closeConnection(conn);
            closeStream(is);
            closeStream(bis);
            closeStream(bos);
        } catch (Throwable th2) {
            closeConnection(conn);
            closeStream(is);
            closeStream(bis);
            closeStream(bos);
            throw th2;
        }
    }

    public static byte[] queryPatch() throws Exception {
        String urlStr = PatchManager.getInstance().getQueryUrl();
        // Fails with message "1001" before any network access when no query URL is configured.
        if (TextUtils.isEmpty(urlStr)) {
			IllegalStateException illegalStateException = new IllegalStateException("1001");
			TraceLog.checkpoint("");
            throw illegalStateException;
        }
        // The atom string is appended as the raw query; nothing here encodes it.
        urlStr += "?" + PatchManager.getInstance().getAtomString();
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            if (urlStr.startsWith("https")) {
                SSLSocketFactory sslFactory = getSSLSocketFactory();
                if (sslFactory != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslFactory);
                }
            }
            // These settings must precede getResponseCode, which opens the connection; a read or
            // connect that stalls for 60 seconds fails.
            conn.setRequestMethod("GET");
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setUseCaches(false);
            int code = conn.getResponseCode();
            // A non-200 status is thrown with the code as its message, so 404 becomes "404".
            if (code != HttpURLConnection.HTTP_OK) {
				IllegalStateException illegalStateException = new IllegalStateException(String.valueOf(code));
				TraceLog.checkpoint("");
                throw illegalStateException;
            }
            is = conn.getInputStream();
            // Holds the whole body in memory, growing past 256 bytes as needed; the return at end
            // of stream still runs the finally block.
            ByteArrayOutputStream out = new ByteArrayOutputStream(256);
            byte[] buffer = new byte[128];
            while (true) {
                int count = is.read(buffer);
                if (count == -1) {
                    return out.toByteArray();
                }
                out.write(buffer, 0, count);
            }
        } finally {
            // Runs on success and on every exception, so the connection is always released and the
            // checkpoint is always logged.
            closeConnection(conn);
            closeStream(is);
			TraceLog.checkpoint("");
        }
    }

    private static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            try {
                // Errors from getOutputStream or close are swallowed, so disconnect always runs.
                connection.getOutputStream().close();
            } catch (Throwable e) {
            }
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end, closes it and decodes with the platform default charset; any
     * failure returns null.
     */
    public static String streamToString(InputStream stream) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = stream.read(buffer);
                if (len == -1) {
                    break;
                }
                baos.write(buffer, 0, len);
            }
            baos.close();
            stream.close();
            return new String(baos.toByteArray());
        } catch (Throwable th) {
            return null;
        }
    }

    public static void uploadLog(final String eid, final String etype, final Object einfo) {
        // Nothing is posted when no upload URL is configured; the URL is read now, but the atom
        // string is read only when the task runs on the handler's thread.
        final String urlStr = PatchManager.getInstance().getUploadUrl();
        if (!TextUtils.isEmpty(urlStr)) {
            PatchManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    DataOutputStream dos = null;
                    TraceLog.tag("wrsumd3_1749457746506");
					TraceLog.checkpoint("");
                    String atomString = PatchManager.getInstance().getAtomString();
                    String url = urlStr + "?" + atomString;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        if (url.startsWith("https")) {
                            TraceLog.scope("");
                            SSLSocketFactory sslFactory = PatchHttpWorker.getSSLSocketFactory();
                            TraceLog.scope("");
                            if (sslFactory != null) {
                                ((HttpsURLConnection) conn).setSSLSocketFactory(sslFactory);
                            }
                        }
                        // setDoOutput(true) must be set before getOutputStream is called below.
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setUseCaches(false);
                        // Time, uid and session are computed once so that the signature matches
                        // the md_etime, md_userid and md_session values sent with it.
                        String userId = PatchManager.getInstance().getUid();
                        long currentTime = System.currentTimeMillis();
                        String session = PatchHttpWorker.getSession();
                        String signature = PatchHttpWorker.buildSignature(currentTime, userId, session);
                        JSONObject einfoJson = PatchHttpWorker.writeBean(einfo);
                        // A HashMap gives no fixed key order in the serialized JSON.
                        Map<String, Object> json = new HashMap<>();
                        json.put("md_einfo", einfoJson);
                        json.put("md_etype", etype);
                        json.put("", eid);
						json.put("md_etime", String.valueOf(currentTime));
                        json.put("md_userid", userId);
						json.put("md_mod", "");
						json.put("md_path", "");
                        json.put("md_session", session);
                        json.put("", signature);
                        // Serializes the map with the default charset and gzips it, so the request
                        // body is compressed bytes.
                        byte[] compress = PatchHttpWorker.gzip(new JSONObject(json).toString().getBytes());
                        dos = new DataOutputStream(conn.getOutputStream());
                        dos.write(compress);
                        dos.flush();
                        dos.close();
                        // The status is read only after the body is fully written; on 200 the
                        // response is drained through streamToString.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            String res=PatchHttpWorker.streamToString(conn.getInputStream());
                            StringBuilder sb=new StringBuilder();
                            sb.append(eid).append(" upload success: ").append(res);
                        } else {
                            StringBuilder sb=new StringBuilder();
                            sb.append(eid).append(" upload failed: ").append(conn.getResponseCode());
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    } finally {
                        PatchHttpWorker.closeConnection(conn);
                        PatchHttpWorker.closeStream(dos);
                        TraceLog.event("");
                    }
                }
            });
        }
    }

    /**
     * The compressed bytes are read only after gos.close, which writes the gzip trailer; if
     * writing fails, whatever bytes were already produced, possibly none, are returned.
     */
    private static byte[] gzip(byte[] primBytes) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(bos);
            gos.write(primBytes);
            gos.flush();
            if (gos != null) {
                try {
                    gos.close();
                } catch (Throwable th) {
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
            if (gos != null) {
                try {
                    gos.close();
                } catch (Throwable th3) {
                }
            }
        }
        return bos.toByteArray();
    }
}
