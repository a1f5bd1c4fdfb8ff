#!/usr/bin/env bash
# Makes BOOK_01_android.zip, the demo edition this folder serves: one small text file, zipped with
# zip4j 1.3.3 under the password EditionDetailAdapter passes for BOOK_01 ("<ZIP_PASSWORD>/" + edition).
set -e
cd "$(dirname "$0")"
jar=${ZIP4J_JAR:-$HOME/.m2/repository/net/lingala/zip4j/zip4j/1.3.3/zip4j-1.3.3.jar}
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
echo "Demo edition BOOK_01, served by the local server replacement (stubs/server)." > "$tmp/edition.txt"
cat > "$tmp/MakeDemoEdition.java" <<'JAVA'
import java.io.File;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class MakeDemoEdition {
    public static void main(String[] args) throws Exception {
        new File(args[0]).delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword(args[2]);
        new ZipFile(args[0]).addFile(new File(args[1]), parameters);
    }
}
JAVA
java -cp "$jar" "$tmp/MakeDemoEdition.java" BOOK_01_android.zip "$tmp/edition.txt" "<ZIP_PASSWORD>/BOOK_01"
echo "made $(pwd)/BOOK_01_android.zip"
