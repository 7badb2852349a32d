/*
 * Result of a file upload, which holds only the file's URL.
 */
package content;

/** 上传后的文件 */
public class UploadedFile {
    public String url;
}
