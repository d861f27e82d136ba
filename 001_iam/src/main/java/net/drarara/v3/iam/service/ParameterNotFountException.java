package net.drarara.v3.iam.service;

/**
 * Unchecked, because it extends IllegalArgumentException. Unlike IfaceDefineErrorException, it has
 * no constructor that takes only a cause.
 */
public class ParameterNotFountException extends IllegalArgumentException {
	
	/**
	 * Uses the same value as IfaceDefineErrorException. Serialization is still separate, because
	 * the class names differ.
	 */
	private static final long serialVersionUID = -5313685592247597213L;
	

	/**
	 *  Constructs a <code>ParameterNotFountException</code> with no detail message.
	 */
	public ParameterNotFountException() {
		super() ;
	}
	
	/**
	 * Constructs a <code>ParameterNotFountException</code> with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public ParameterNotFountException(String message) {
		super(message);
	}
	
	/**
	 * Constructs a <code>ParameterNotFountException</code> with the specified detail message and cause.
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
	public ParameterNotFountException(String message, Throwable cause) {
		super(message, cause);
	}
}
