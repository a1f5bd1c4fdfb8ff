/*
 * Decodes little-endian integers from byte arrays or a DataInput stream, and narrows chars to
 * bytes; every method is static and keeps no state between calls.
 */
package net.io.bytes;

import java.io.DataInput;
import java.io.IOException;

import net.reader.core.exception.DataReadException;

/**
 * ByteUtils is a utility class to do common bytes conversion.
 *
 */
public final class ByteUtils {
    /**
     * 转换字节数组为64位长整形.
     *
     * @param b 字节数组
     * @return 长整形
     */
    public static long bytesToLong(byte[] b) {
        long int64Value = 0;
        long int8Value = 0;

        // Byte i is shifted left by 8*i bits, so b[0] is the lowest byte; b needs at least 8
        // elements, else ArrayIndexOutOfBoundsException.
        for (int i = 8 - 1; i >= 0; i--) {
            // The 0x00ffL mask drops sign extension, so a byte of -1 adds 0xff to its slot rather
            // than setting every higher bit.
            int8Value = (b[i] & 0x00ffL) << (8 * i);
            int64Value = int64Value | int8Value;
        }

        return int64Value;
    }

    /**
     * 转换字节数组为32位整形.
     * Java has no unsigned 32 bit type, so the two 16 bit halves are
     * collected in long variables and masked before they are combined.
     *
     * @param b 字节数组
     * @return 整形
     */
    public static int bytesToInt(byte[] b) {
        int int32Value = 0;
        int int8Value = 0;
        long int32ValueHigh = 0;
        long int32ValueLow = 0;

        for (int i = 4 - 1; i >= 0; i--) {
            // i % 2 picks the shift within a half: b[3] and b[1] move up 8 bits while b[2] and
            // b[0] stay, so b = {1,2,3,4} gives high 0x0403 and low 0x0201.
            int8Value = ((b[i] & 0x00ff) << (8 * (i % 2)));
            if (i >= 2) {
                int32ValueHigh = int32ValueHigh | int8Value;
            } else {
                int32ValueLow = int32ValueLow | int8Value;
            }
        }

        // The high half moves up 16 bits and is ORed with the low half; for the example above the
        // result is 0x04030201.
        int32Value = (int) ((0x00000000ffffffffL & int32ValueHigh) << 16) | (int) (
            0x00000000ffffffffL & int32ValueLow);
        return int32Value;
    }

    /**
     * Reading a 16 bit integer in Intel (little-endian) format. Bytes
     * are read from a byte buffer at a particular offset.
     *
     * @param buffer byte array.
     * @param offset the index of offset.
     * @return little-endian integer.
     */
    public static int readLeShortAt(byte[] buffer, int offset) {
        int result = 0;
        int i = 0;
        // Both bytes are masked, so the result is unsigned in 0..65535; buffer must have indexes
        // offset and offset+1.
        result = buffer[offset + i] & 0xFF;
        result |= (buffer[offset + i + 1] & 0xFF) << 8;
        return result;
    }

    public static int readLeInt(DataInput in, byte[] buffer) throws DataReadException {
        try {
            // readFully blocks until all 4 bytes fill buffer[0..3]; end of stream or any IO
            // failure surfaces as DataReadException.
            in.readFully(buffer, 0, 4);
        } catch (IOException e) {

            throw new DataReadException(e);
        }
        int result = 0;
        result |= buffer[0] & 0xFF;
        result |= (buffer[1] & 0xFF) << 8;
        result |= (buffer[2] & 0xFF) << 16;
        result |= (buffer[3] & 0xFF) << 24;
        return result;
    }

    /**
     * Converts each character to a byte, keeping only its low 8 bits.
     * 
     * @param chars the character array.
     * @return bytes array.
     * @exception NullPointerException when null array encountered.
     */
    public static byte[] charsToBytes(char[] chars) {

        if (chars == null) {
            throw new NullPointerException();
        }

        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low 8 bits, so a char above 0xFF loses data, e.g. 0x0141
            // becomes 0x41.
            bytes[i] = (byte) chars[i];
        }

        return bytes;
    }

}
