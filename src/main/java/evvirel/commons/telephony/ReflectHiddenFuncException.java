/*
 * Checked exception with the four usual constructors, each passing its message and cause straight
 * to Exception; it adds no state of its own.
 */
package evvirel.commons.telephony;

public class ReflectHiddenFuncException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReflectHiddenFuncException() {
    }

    public ReflectHiddenFuncException(String detailMessage) {
        super(detailMessage);
    }

    public ReflectHiddenFuncException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ReflectHiddenFuncException(Throwable throwable) {
        super(throwable);
    }

}
