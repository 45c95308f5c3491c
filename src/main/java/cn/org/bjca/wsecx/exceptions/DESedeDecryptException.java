/*
 * Checked exception for DESede decryption failures; getCause returns the wrapped Exception, or
 * null with the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class DESedeDecryptException extends Exception{
	private Exception cause;
	public DESedeDecryptException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public DESedeDecryptException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
