/*
 * Checks which entry ZipPreview.thumbnailEntry picks for a content type. Each case uses preview to
 * write a fresh zip of empty named entries plus an optional _rels/.rels document, then asks for
 * the entry. The rels helper wraps the given attributes in a single thumbnail relationship in the
 * OPC namespace.
 */
package org.apache.tika.parser.pkg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.tika.metadata.HttpHeaders;
import org.apache.tika.metadata.Metadata;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipPreviewTest {

    private static final String PNG = "Metadata/thumbnail.png";
    private static final String TARGET = "Target=\"" + PNG + "\"";

    @TempDir
    Path dir;

    /**
     * The same test.zip is rewritten on each call. Only entry names matter here, so the entries
     * are left empty.
     */
    private String preview(String type, String rels, String... names) throws Exception {
        Path file = dir.resolve("test.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
            }
            // With null rels, the relationships part is left out entirely.
            if (rels != null) {
                out.putNextEntry(new ZipEntry("_rels/.rels"));
                out.write(rels.getBytes());
            }
        }
        Metadata metadata = new Metadata();
        metadata.set(HttpHeaders.CONTENT_TYPE, type);
        try (ZipFile zipFile = ZipFile.builder().setPath(file).get()) {
            return ZipPreview.thumbnailEntry(metadata, zipFile);
        }
    }

    private static String rels(String attributes) {
        String ns = "http://schemas.openxmlformats.org/package/2006/relationships";
        return "<Relationships xmlns=\"" + ns + "\"><Relationship Type=\"" + ns
                + "/metadata/thumbnail\" " + attributes + "/></Relationships>";
    }

    @Test
    void comicBookCover() throws Exception {
        String cbz = "application/vnd.comicbook+zip";
        // c.JPG wins over d.png because upper-case extensions still count and c sorts before d; a
        // zip holding only b.txt has no cover.
        assertEquals("c.JPG", preview(cbz, null, "b.txt", "d.png", "c.JPG"));
        assertNull(preview(cbz, null, "b.txt"));
    }

    @Test
    void fixedPathPreviews() throws Exception {
        Map<String, String> previews = Map.of(
                "application/x-krita", "preview.png",
                "image/openraster", "Thumbnails/thumbnail.png",
                "application/x-extension-fcstd", "thumbnails/Thumbnail.png",
                "application/x-procreate", "QuickLook/Thumbnail.png",
                "application/x-sketch", "previews/preview.png");
        for (String type : previews.keySet()) {
            assertEquals(previews.get(type), preview(type, null, previews.get(type)));
        }
        // Entry names match case-sensitively.
        assertNull(preview("application/x-krita", null, "Preview.png"));
    }

    @Test
    void threeMfThumbnail() throws Exception {
        // An absolute target and one relative to the package root name the same entry.
        assertEquals(PNG, preview("model/3mf", rels("Target=\"/" + PNG + "\""), PNG));
        assertEquals(PNG, preview("model/3mf", rels(TARGET), PNG));
    }

    @Test
    void threeMfErrorPaths() throws Exception {
        assertNull(preview("model/3mf", null, PNG));
        assertNull(preview("model/3mf", "<Relationships>", PNG));
        // The padding pushes the document past the length limit, so it is rejected even though the
        // target is valid.
        String padding = " ".repeat(ZipPreview.MAX_OPC_RELATIONSHIPS_LENGTH);
        assertNull(preview("model/3mf", rels(padding + TARGET), PNG));
        assertNull(preview("model/3mf", rels(TARGET + " TargetMode=\"External\""), PNG));
        // A target that climbs above the archive root gives null, even when an entry with that
        // name exists.
        assertNull(preview("model/3mf", rels("Target=\"../x.png\""), "../x.png"));
        assertNull(preview("model/3mf", rels(TARGET)));
    }

    @Test
    void contentTypeRules() throws Exception {
        // A missing type, a type without a slash, and a plain zip type all give null.
        for (String type : new String[] {null, "x-krita", "application/zip"}) {
            assertNull(preview(type, null, "preview.png"));
        }
        // Case and parameters in the content type are ignored.
        String krita = "Application/X-Krita; charset=binary";
        assertEquals("preview.png", preview(krita, null, "preview.png"));
    }
}
