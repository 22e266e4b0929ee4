/*
 * Holds one part of a multipart request: either a text value, or a named stream with a declared
 * size. The constructor used decides the mode, and isStringMode tells readers which getters carry
 * data.
 */
package evvirel.commons.net.http;

import java.io.InputStream;

public class MultipartParam {
    private String      key;
    private String      strValue;
    private InputStream streamValue;
    private String      streamName;
    private long        streamSize;

    /**
     * Text mode: a null key or value throws NullPointerException, the stream fields stay null and
     * the size stays 0.
     */
    public MultipartParam(String key, String value) {
        if (key == null || value == null) {
            throw new NullPointerException();
        }
        this.key = key;
        strValue = value;
    }

    /**
     * Stream mode: the size must be zero or more, and strValue stays null, so isStringMode returns
     * false.
     */
    public MultipartParam(String key, InputStream value, String name, long size) {
        if (key == null || value == null || name == null) {
            throw new NullPointerException();
        }
        if (size < 0) {
            throw new IllegalArgumentException("size < 0");
        }

        this.key = key;
        streamValue = value;
        streamName = name;
        streamSize = size;
    }

    public String getKey() {
        return key;
    }

    public String getValueString() {
        return strValue;
    }

    public InputStream getValueStream() {
        return streamValue;
    }

    public String getName() {
        return streamName;
    }

    public long getSize() {
        return streamSize;
    }

    public boolean isStringMode() {
        return strValue != null;
    }

}
