package evvirel.commons.memory;

import android.graphics.BitmapFactory;

public class MemoryManager {

    /** Decode options that scale the image down by sampleSize in each direction. */
    public static BitmapFactory.Options createSampleSizeOptions(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }
}
