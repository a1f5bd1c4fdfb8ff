/*
 * Checks ByteUtils' little-endian reads and its error on a short stream.
 */
package net.io.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import net.reader.core.exception.DataReadException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {
    @Test
    public void readsLittleEndian() throws Exception {
        byte[] bytes = {1, 2, 3, 4, (byte) 0xff, (byte) 0xff, 0, (byte) 0x80};
        // The low byte comes first: bytes 1,2,3,4 give 0x04030201, and all eight bytes give
        // 0x8000ffff04030201.
        assertEquals(0x04030201, ByteUtils.bytesToInt(bytes));
        assertEquals(0x8000ffff04030201L, ByteUtils.bytesToLong(bytes));
        // Bytes ff ff at offset 4 give 0xffff (65535), an unsigned value, not -1.
        assertEquals(0xffff, ByteUtils.readLeShortAt(bytes, 4));
        assertEquals(0x04030201, ByteUtils.readLeInt(new DataInputStream(new ByteArrayInputStream(bytes)), new byte[4]));
        assertArrayEquals(new byte[] {0x41, 0x42}, ByteUtils.charsToBytes(new char[] {'\u0141', 'B'}));
    }

    @Test(expected = DataReadException.class)
    public void shortStreamThrowsDataReadException() throws Exception {
        // Two bytes cannot fill the four-byte buffer, so the read fails with DataReadException.
        ByteUtils.readLeInt(new DataInputStream(new ByteArrayInputStream(new byte[] {1, 2})), new byte[4]);
    }
}
