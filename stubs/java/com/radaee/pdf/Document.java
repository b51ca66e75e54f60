/*
 * Stand-in for com.radaee.pdf.Document of the Radaee PDF renderer SDK, which no registry here
 * serves. Only the members the app calls: it opens a PDF file and reads each page's size from the
 * page's MediaBox (in PDF points). It renders nothing; the reader view shows page thumbnails.
 */
package com.radaee.pdf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*]");

    private final List<float[]> pageSizes = new ArrayList<>();

    /**
     * Returns 0 when the file was read, -1 when it is missing or unreadable. The password is not
     * used: the stand-in opens no encrypted files.
     */
    public int Open(String path, String password) {
        pageSizes.clear();
        try {
            String content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
            Matcher matcher = MEDIA_BOX.matcher(content);
            // Each MediaBox in the raw text counts as a page, in file order; boxes inside
            // compressed streams are missed, unlike the SDK, which reads the page tree.
            while (matcher.find()) {
                float width = Float.parseFloat(matcher.group(3)) - Float.parseFloat(matcher.group(1));
                float height = Float.parseFloat(matcher.group(4)) - Float.parseFloat(matcher.group(2));
                pageSizes.add(new float[]{width, height});
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int GetPageCount() {
        return pageSizes.size();
    }

    /** 0 for a page the file does not hold. */
    public float GetPageWidth(int pageNo) {
        return pageNo >= 0 && pageNo < pageSizes.size() ? pageSizes.get(pageNo)[0] : 0;
    }

    public float GetPageHeight(int pageNo) {
        return pageNo >= 0 && pageNo < pageSizes.size() ? pageSizes.get(pageNo)[1] : 0;
    }

    public void Close() {
        pageSizes.clear();
    }
}
