package org.apache.tika.parser.pkg;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.tika.mime.MediaType;

/**
 * Comic book archives: their media type and their cover.
 */
final class ComicBook {

    static final MediaType CBZ = MediaType.application("vnd.comicbook+zip");

    private static final Pattern IMAGE = Pattern.compile("(?is).*\\.(jpe?g|png|gif|webp|bmp)");

    private ComicBook() {
    }

    /**
     * The image name that sorts first, or {@code null} when there is none.
     */
    static String cover(List<String> names) {
        return names.stream().filter(name -> IMAGE.matcher(name).matches())
                .min(String::compareTo).orElse(null);
    }
}
