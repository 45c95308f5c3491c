/*
 * Checked exception for SM2 signing failures; getCause returns the wrapped Exception, or null with
 * the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2SignException extends Exception{
	private Exception cause;
	public SM2SignException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public SM2SignException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
