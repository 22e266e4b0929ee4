package evvirel.commons.ui.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * BaseImageDownloader that also takes a bare absolute file path (as the local files of the
 * RoadLens album are stored) as a file uri.
 */
public class ExtraSourceImageDownloader extends BaseImageDownloader {

    public ExtraSourceImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith("/")) {
            return getStreamFromFile("file://" + imageUri, extra);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
