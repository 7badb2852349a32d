/*
 * The file path, media type, URL and headers for a PUT upload.
 */
package requests;

import java.util.Map;

/** 上传一个文件（PUT）的请求 */
public class FileRequest {
    public String filePath;
    public String mediaType;
    public String reqUrl;
    public Map<String, String> headers;
}
