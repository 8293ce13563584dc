/*
 * Copies one file's bytes to another in 8 KB chunks.
 */
package ad.preload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    public static void copy(File from, File to) throws IOException {
        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException reaches the caller. An existing target is truncated first.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
