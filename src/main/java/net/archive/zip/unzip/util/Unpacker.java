package net.archive.zip.unzip.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Extracts a downloaded edition zip, protected with the password the caller gives, into a folder.
 */
public final class Unpacker {

    /**
     * Returns true when every entry was extracted into destPath; false when the zip is missing,
     * damaged or the password is wrong.
     */
    public static boolean unpack(String editionId, File zip, String password, String destPath, Context context) {
        try {
            ZipFile zipFile = new ZipFile(zip);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(destPath);
            return true;
        } catch (ZipException e) {
            Log.e("Unpacker", "Unzip of " + editionId + " failed: " + e.getMessage());
            return false;
        }
    }
}
