/*
 * Result of an image upload, which holds only the image's URL.
 */
package content;

/** 上传后的图片 */
public class UploadedImage {
    public String url;
}
