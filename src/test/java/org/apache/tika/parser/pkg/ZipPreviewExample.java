/*
 * Command-line check that stores the second argument as the content type and opens the first
 * argument as a zip. It prints the entry name that ZipPreview.thumbnailEntry returns, or "No
 * preview" when it returns null.
 */
package org.apache.tika.parser.pkg;

import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.tika.metadata.HttpHeaders;
import org.apache.tika.metadata.Metadata;

/**
 * Prints the preview entry of a zip: {@code ZipPreviewExample FILE CONTENT_TYPE}.
 */
public final class ZipPreviewExample {

    public static void main(String[] args) throws Exception {
        Metadata metadata = new Metadata();
        metadata.set(HttpHeaders.CONTENT_TYPE, args[1]);
        try (ZipFile zipFile = ZipFile.builder().setFile(args[0]).get()) {
            String entry = ZipPreview.thumbnailEntry(metadata, zipFile);
            System.out.println(entry == null ? "No preview" : entry);
        }
    }
}
