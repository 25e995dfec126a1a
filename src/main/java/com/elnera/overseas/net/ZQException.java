/*
 * Exception for request failures that can carry an HTTP status code alongside the usual message
 * and cause.
 */
package com.elnera.overseas.net;

public class ZQException extends Exception {
    private static final long serialVersionUID = 475022994858770424L;
    /**
     * Stays -1 unless a constructor that takes statusCode, or setStatusCode, sets it, so -1 means
     * no status was recorded.
     */
    private int statusCode = -1;

    public ZQException() {
        super();
    }

    public ZQException(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    /**
     * HttpUtil.elneRa_DoGet uses this form to wrap whatever its request thread threw, so the
     * status code stays -1 there.
     */
    public ZQException(Exception ex) {
        super(ex);
    }

    public ZQException(String msg) {
        super(msg);
    }

    public ZQException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public ZQException(String msg, Exception cause) {
        super(msg, cause);
    }

    public ZQException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public ZQException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ZQException(Throwable throwable) {
        super(throwable);
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
