/*
 * Checked exception for RSA private-key decryption failures; getCause returns the wrapped
 * Exception, or null with the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAPriKeyDecryptException extends Exception{
	private Exception cause;
	public RSAPriKeyDecryptException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public RSAPriKeyDecryptException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
