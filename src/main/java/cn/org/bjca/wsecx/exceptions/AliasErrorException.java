/*
 * Checked exception for alias errors, holding a message and an optional wrapped Exception that
 * getCause returns, or null.
 */
package cn.org.bjca.wsecx.exceptions;

public class AliasErrorException extends Exception{
	private Exception cause;
	public AliasErrorException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public AliasErrorException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
