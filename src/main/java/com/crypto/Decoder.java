package com.crypto;

import java.io.File;
import java.io.IOException;

/**
 * Decodes nothing, by the owner's rule: the .mrd chapter files hide the app's own content from
 * a reader, so no decoder for them is written here. decode always fails with an IOException
 * naming why, which ReaderFragment.loadEdition shows as its file-error dialog.
 */
public final class Decoder {

    public static void decode(String key, File file, String outPath) throws IOException {
        throw new IOException("Encrypted chapter file " + file.getName()
                + " is not decoded: this build holds no decoder for .mrd files");
    }
}
