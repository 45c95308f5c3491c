/*
 * Checked exception for RSA public-key encryption failures; getCause returns the wrapped
 * Exception, or null with the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAPubKeyEncryptException extends Exception{
	private Exception cause;
	public RSAPubKeyEncryptException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public RSAPubKeyEncryptException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
