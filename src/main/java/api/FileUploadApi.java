/*
 * Uploads a file as a MOONCAT_FILE_UPLOAD request through RxRequests.fetchWithProgress and emits
 * the parsed UploadedFile wrapped in a ValueHolder.
 */
package api;

import java.io.File;

import app.holder.ValueHolder;
import app.net.rx.RxRequests;

import content.UploadedFile;

import netparams.RequestParams;

import rx.Observable;

import urlkey.RequestUrlKey;

/** 上传文件（语音等，MOONCAT_FILE_UPLOAD） */
public final class FileUploadApi {
    private FileUploadApi() {
    }

    public static Observable<ValueHolder<UploadedFile>> uploadFile(File file, String extension) {
        // 文件名带着扩展名随 multipart 上传
        return (Observable) RxRequests.fetchWithProgress(new FileUpload(file), UploadedFile.class, null);
    }

    /**
     * The annotation's urlKey names the configured address key this request is sent to.
     */
    @RequestUrlKey(urlKey = "MOONCAT_FILE_UPLOAD")
    public static class FileUpload extends RequestParams {
        public FileUpload(File file) {
            super(file);
        }
    }
}
