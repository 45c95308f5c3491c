/*
 * Checked exception for Base64 decoding failures; getCause returns the wrapped Exception, or null
 * with the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class Base64DecodeException extends Exception{
	private Exception cause;
	public Base64DecodeException(String arg0,Exception cause){
		super(arg0);
		this.cause = cause;
	}
	public Base64DecodeException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
