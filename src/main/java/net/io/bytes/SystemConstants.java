package net.io.bytes;

/**
 * SystemConstants is an interface that defines the important system information.
 */
public interface SystemConstants {
    /**
     * the default encoding for the platform
     */
    String fileEncoding = System.getProperty("file.encoding");

    /**
     * the default platform defined file separator
     */
    String fileSeparator = System.getProperty("file.separator");

}
