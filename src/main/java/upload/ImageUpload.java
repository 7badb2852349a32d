/*
 * Request parameters wrapping a single file, tagged with the MOONCAT_IMAGE_UPLOAD request URL key.
 */
package upload;

import java.io.File;

import netparams.RequestParams;
import urlkey.RequestUrlKey;

@RequestUrlKey(urlKey = "MOONCAT_IMAGE_UPLOAD")
public class ImageUpload extends RequestParams {

    public ImageUpload(File file){
        super(file);
    }

}
