/*
 * Unchecked exception whose four constructors pass message and cause straight to RuntimeException,
 * so throwing it needs no throws clause.
 */
package NorleNix.ecg;

public class EcgRuntimeException extends java.lang.RuntimeException {
    public EcgRuntimeException() {
    }

    public EcgRuntimeException(java.lang.String detailMessage) {
        super(detailMessage);
    }

    public EcgRuntimeException(java.lang.String detailMessage, java.lang.Throwable throwable) {
        super(detailMessage, throwable);
    }

    public EcgRuntimeException(java.lang.Throwable throwable) {
        super(throwable);
    }
}
