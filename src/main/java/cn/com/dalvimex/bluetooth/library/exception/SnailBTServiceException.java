/*
 * Service-level subtype of SnailBTException whose constructors pass straight to the matching
 * parent constructors, so the cause is stored the same way.
 */
package cn.com.dalvimex.bluetooth.library.exception;

public class SnailBTServiceException extends SnailBTException {

	private static final long serialVersionUID = 3871013343556227444L;

	public SnailBTServiceException() {
	}

	public SnailBTServiceException(String message) {
		super(message);
	}

	public SnailBTServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
