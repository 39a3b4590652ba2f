/*
 * Checked exception carrying an int code, default -1, plus optional text and detail; text is set
 * only by the (String, int) constructor, so getText returns null otherwise.
 */
package unnamed;

import java.net.HttpURLConnection;

public final class CodedException extends Exception {
    private static final long serialVersionUID = 4658308128254827562L;

    public CodedException() {
	super();
    }

    private int errorCode=-1;
    private String text,detail;

    public CodedException(String text, int errorCode) {
	super(text);
	this.errorCode = errorCode;
	this.text=text;
    }

    public CodedException(String restext,String detail){
	super(restext);
	this.detail=detail;
	// Code 301, moved permanently, marks this message-and-detail form.
	this.errorCode=HttpURLConnection.HTTP_MOVED_PERM;
    }

    public CodedException(Throwable cause, int errorCode) {
	super(cause);
	this.errorCode=errorCode;
    }

    public int getErrorCode() {
	return errorCode;
    }

    public String getText() {
	return text;
    }
}
