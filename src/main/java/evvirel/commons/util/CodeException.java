package evvirel.commons.util;

/**
 * A failure answered by a server with an error code, e.g. result "1000" and its note.
 */
public class CodeException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String code;

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The message followed by the code in brackets, e.g. "设备不在线[1003]". */
    public String getCodeAndMessage() {
        return getMessage() + "[" + code + "]";
    }
}
