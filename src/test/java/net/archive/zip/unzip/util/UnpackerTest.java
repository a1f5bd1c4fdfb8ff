/*
 * Builds a real zip4j archive holding one page under standard zip encryption. It then checks that
 * Unpacker.unpack returns false with a wrong password, and true with the right one, after which
 * the page text is read back unchanged from the destination folder.
 */
package net.archive.zip.unzip.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnpackerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An edition zip protected with the password unpacks with it and fails with another. */
    @Test
    public void unpacksProtectedEditionZipOnlyWithItsPassword() throws Exception {
        File page = tmp.newFile("mrg_2600.nnc");
        FileUtils.writeStringToFile(page, "<html>page</html>", "UTF-8");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        params.setPassword("<ZIP_PASSWORD>/BOOK_01");
        // The zip does not exist yet; addFile creates it with the encrypted page.
        File zip = new File(tmp.getRoot(), "BOOK_01_android.zip");
        new ZipFile(zip).addFile(page, params);

        File wrong = tmp.newFolder("wrong");
        // A wrong password makes extractAll throw ZipException, which unpack turns into false.
        assertFalse(Unpacker.unpack("BOOK_01", zip, "other", wrong.getPath() + "/", RuntimeEnvironment.getApplication()));

        File dest = tmp.newFolder("BOOK_01");
        // The same zip extracts with its password, and the entry keeps its name mrg_2600.nnc
        // inside dest.
        assertTrue(Unpacker.unpack("BOOK_01", zip, "<ZIP_PASSWORD>/BOOK_01", dest.getPath() + "/", RuntimeEnvironment.getApplication()));
        assertEquals("<html>page</html>", FileUtils.readFileToString(new File(dest, "mrg_2600.nnc"), "UTF-8"));
    }
}
