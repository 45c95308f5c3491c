/*
 * Checked exception for SM2 verification failures; getCause returns the wrapped Exception, or null
 * with the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2VerifyException extends Exception{
	private Exception cause;
	public SM2VerifyException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public SM2VerifyException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
