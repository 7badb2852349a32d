/*
 * Mutable settings for one HTTP request: method, body build type (JSON unless set), URL, headers,
 * body text, extra bytes, a parse flag and an optional file.
 */
package netparams;

import java.io.File;
import java.util.Map;

import tech.fenmeria.network.IKNetworkManager;

/** 一次 HTTP 请求的参数 */
public class RequestParams {
    public IKNetworkManager.REQ_TYPE reqType;
    public IKNetworkManager.BUILD_TYPE buildType = IKNetworkManager.BUILD_TYPE.JSON;
    public String reqUrl;
    public Map<String, String> headers;
    public String reqBody;
    public byte[] extInfo;
    public boolean needParse = true;
    public transient File file;

    public RequestParams() {
    }

    /**
     * Choosing a file also switches the body build type to FORM_DATA; file is transient, so Java
     * serialization skips it.
     */
    public RequestParams(File file) {
        this.file = file;
        this.buildType = IKNetworkManager.BUILD_TYPE.FORM_DATA;
    }
}
