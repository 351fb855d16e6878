package org.apache.tika.zip.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Resolves references to zip entries.
 */
public final class ZipEntryPaths {

    private ZipEntryPaths() {
    }

    /**
     * The entry that the relative URI {@code target} names from the folder {@code base}; null
     * when it names no file inside the archive.
     */
    public static String resolve(String base, String target) {
        if (target == null) {
            return null;
        }
        try {
            URI uri = new URI(null, null, "/" + base, null).resolve(new URI(target)).normalize();
            String path = uri.getPath();
            // normalize() leaves only leading `..` segments: those climb above the root
            boolean noFile = uri.getScheme() != null || uri.getAuthority() != null
                    || path.matches("/\\.\\.(/.*)?|.*/");
            return noFile ? null : path.substring(1);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
