/*
 * Reads an OkHttp response body fully into a string, decoding it with the content type's charset
 * or UTF-8. It returns null when the response is null or when buffering throws an IOException.
 */
package app.http.body

import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Response
import trace.TraceLog

object ResponseBodyReader {
    @JvmStatic
    fun readBodyString(response: Response?): String? {
        TraceLog.tag("")
        TraceLog.stamp("")
        response?.let {
            var bodyString: String? = null
            val source = it.body?.source()
            try {
                // Asks the source to buffer the entire body, so that the buffer read below holds
                // all of it.
                source?.request(Long.MAX_VALUE)
            }catch (e:IOException) {
                e.printStackTrace()
                return null
            }
            var charset: Charset = Charsets.UTF_8
            val contentType = it.body?.contentType()
            if (contentType!= null) {
                charset = contentType.charset(charset) ?: charset
            }

            bodyString = source?.buffer?.readString(charset) // 读取字符串体
            return bodyString
        }
        return null
    }
}
