/*
 * Checked exception for module length errors; getCause returns the wrapped Exception, or null with
 * the one-argument constructor.
 */
package cn.org.bjca.wsecx.exceptions;

public class ModuleLengthException extends Exception{
	private Exception cause;
	public ModuleLengthException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public ModuleLengthException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
