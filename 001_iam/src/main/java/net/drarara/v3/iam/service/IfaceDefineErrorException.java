package net.drarara.v3.iam.service;

/**
 * Unchecked, because it extends IllegalArgumentException, so methods need not declare it.
 */
public class IfaceDefineErrorException extends IllegalArgumentException {
	
	/**
	 * A fixed serialVersionUID keeps the serialized form stable when the class is recompiled.
	 */
	private static final long serialVersionUID = -5313685592247597213L;
	

	/**
	 *  Constructs an <code>IfaceDefineErrorException</code> with no detail message.
	 */
	public IfaceDefineErrorException() {
		super() ;
	}
	
	/**
	 * Constructs an <code>IfaceDefineErrorException</code> with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public IfaceDefineErrorException(String message) {
		super(message);
	}
	
	/**
	 * Constructs an <code>IfaceDefineErrorException</code> with the specified detail message and cause.
	 * 
	 * <p>
	 * Note that the detail message associated with cause is not automatically
	 * incorporated into this error's detail message.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            for error or null permitted.
	 */
	public IfaceDefineErrorException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructs an <code>IfaceDefineErrorException</code> with the specified cause.
	 * 
	 * @param cause
	 *            for error or null permitted.
	 */
	public IfaceDefineErrorException(Throwable cause) {
		super(cause);
	}
}
