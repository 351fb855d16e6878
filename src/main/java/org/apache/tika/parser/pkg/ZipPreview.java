package org.apache.tika.parser.pkg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.BoundedInputStream;
import org.apache.tika.metadata.HttpHeaders;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.utils.XMLReaderUtils;
import org.apache.tika.zip.utils.ZipEntryPaths;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Locates the in-document preview/thumbnail entry of a zip-based package by media type.
 */
final class ZipPreview {

    /**
     * Per-container selectors, keyed by base media type.
     */
    private static final Map<MediaType, Function<ZipFile, String>> SELECTORS = Map.of(
            ComicBook.CBZ, ZipPreview::firstImageByName,
            MediaType.application("x-krita"), entry("preview.png"),
            MediaType.image("openraster"), entry("Thumbnails/thumbnail.png"),
            MediaType.application("x-extension-fcstd"), entry("thumbnails/Thumbnail.png"),
            MediaType.application("x-procreate"), entry("QuickLook/Thumbnail.png"),
            MediaType.application("x-sketch"), entry("previews/preview.png"),
            // 3MF's embedded preview is named by the `.rels` relationship, not a fixed path
            MediaType.parse("model/3mf"), ZipPreview::opcPackageThumbnail);

    // OPC package relationships part and the thumbnail relationship type
    private static final String OPC_PACKAGE_RELATIONSHIPS = "_rels/.rels";
    private static final String OPC_THUMBNAIL_RELATIONSHIP =
            "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";

    // cap on how much of the `.rels` part is parsed
    static final int MAX_OPC_RELATIONSHIPS_LENGTH = 1024 * 1024;

    /**
     * Static helpers only; not instantiated.
     */
    private ZipPreview() {
    }

    /**
     * The thumbnail entry for the document's media type, or {@code null} when there is none.
     */
    static String thumbnailEntry(Metadata metadata, ZipFile zipFile) {
        // An unset or unparseable content type gives no thumbnail.
        MediaType type = MediaType.parse(metadata.get(HttpHeaders.CONTENT_TYPE));
        if (type == null) {
            return null;
        }
        // Selectors are keyed by base type, so parameters on the content type don't prevent a
        // match.
        Function<ZipFile, String> selector = SELECTORS.get(type.getBaseType());
        return selector == null ? null : selector.apply(zipFile);
    }

    private static Function<ZipFile, String> entry(String name) {
        // Entry names are matched exactly, so the differing capitalisation across the fixed paths
        // above is significant.
        return zipFile -> zipFile.getEntry(name) == null ? null : name;
    }

    /**
     * The archive's declared preview: the target of the OPC {@code thumbnail} relationship, read
     * from {@code _rels/.rels}. {@code null} when the part is absent, cannot be parsed, or its
     * target has no entry.
     */
    private static String opcPackageThumbnail(ZipFile zipFile) {
        ZipArchiveEntry relationships = zipFile.getEntry(OPC_PACKAGE_RELATIONSHIPS);
        if (relationships == null) {
            return null;
        }
        // a malformed `.rels` yields no thumbnail rather than an exception
        OpcThumbnailTarget handler = new OpcThumbnailTarget();
        // Reads stop after MAX_OPC_RELATIONSHIPS_LENGTH bytes (1,048,576), so a huge `.rels` part
        // cannot be read in full.
        try (InputStream in =
                     new BoundedInputStream(MAX_OPC_RELATIONSHIPS_LENGTH,
                             zipFile.getInputStream(relationships))) {
            XMLReaderUtils.parseSAX(in, handler, new ParseContext());
        } catch (IOException | SAXException | TikaException e) {
            return null;
        }
        // Package-level relationship targets are resolved from the archive root, hence the empty
        // base. A null result means no relationship matched or the target gave no usable name.
        String name = ZipEntryPaths.resolve("", handler.target);
        // A declared target that has no matching entry yields no thumbnail.
        return name != null && zipFile.getEntry(name) != null ? name : null;
    }

    private static final class OpcThumbnailTarget extends DefaultHandler {
        private String target;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) {
            // Only the first thumbnail relationship counts; later ones are ignored. External
            // targets point outside the package and can never name an entry.
            if (target == null && "Relationship".equals(localName) &&
                    OPC_THUMBNAIL_RELATIONSHIP.equals(attrs.getValue("Type")) &&
                    !"External".equals(attrs.getValue("TargetMode"))) {
                target = attrs.getValue("Target");
            }
        }
    }

    private static String firstImageByName(ZipFile zipFile) {
        List<String> names = new ArrayList<>();
        Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
        while (entries.hasMoreElements()) {
            ZipArchiveEntry entry = entries.nextElement();
            // Directory entries are left out so only file names are offered as cover candidates.
            if (!entry.isDirectory()) {
                names.add(entry.getName());
            }
        }
        return ComicBook.cover(names);
    }
}
