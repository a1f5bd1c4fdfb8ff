package net.reader.core.exception;

/**
 * Thrown when data cannot be read from its source, wrapping the IOException that stopped the read.
 */
public class DataReadException extends Exception {
    public DataReadException(Throwable cause) {
        super(cause);
    }
}
