/*
 * Checked exception carrying a message and an optional wrapped Exception that getCause returns,
 * otherwise null.
 */
package cn.org.bjca.wsecx.exceptions;

public class ExitException  extends Exception{
	private Exception cause;
	public ExitException(String arg0,Exception cause) {
		super(arg0);
		this.cause = cause;
	}
	public ExitException(String arg0){
		super(arg0);
	}
	@Override
	public Throwable getCause(){
		return cause;
	}
}
