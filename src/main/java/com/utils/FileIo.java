package com.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Reads and writes the notes pages as UTF-8 text.
 */
public final class FileIo {

    /** Returns "" when the file cannot be read. */
    public static String readString(File file) {
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            Log.e("FileIo", "read " + file + ": " + e);
            return "";
        }
    }

    public static void writeString(String text, File file) {
        try {
            FileUtils.writeStringToFile(file, text, "UTF-8");
        } catch (IOException e) {
            Log.e("FileIo", "write " + file + ": " + e);
        }
    }
}
