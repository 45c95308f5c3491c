/*
 * Checked exception for RSA signing failures; getCause returns the wrapped Exception, or null with
 * the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSASignException  extends Exception{
	private Exception cause;
	public RSASignException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public RSASignException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
