package org.apache.tika.exception;

/**
 * A document that could not be read.
 */
public class TikaException extends Exception {

    public TikaException(Throwable cause) {
        super(cause);
    }
}
