/*
 * Uploads an image file as an ImageUpload request through RxRequests.fetchWithProgress and emits
 * the parsed UploadedImage in a ValueHolder.
 */
package api;

import java.io.File;

import app.holder.ValueHolder;
import app.net.rx.RxRequests;

import content.UploadedImage;

import rx.Observable;

import upload.ImageUpload;

/** 上传图片（MOONCAT_IMAGE_UPLOAD） */
public final class ImageUploadApi {
    private ImageUploadApi() {
    }

    public static Observable<ValueHolder<UploadedImage>> uploadImage(File file) {
        return (Observable) RxRequests.fetchWithProgress(new ImageUpload(file), UploadedImage.class, null);
    }
}
