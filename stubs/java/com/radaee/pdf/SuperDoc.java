/*
 * Stand-in for com.radaee.pdf.SuperDoc of the Radaee PDF renderer SDK, which no registry here
 * serves: one document made of one PDF file per page. Only the members the app calls. Each page is
 * shown as its thumbnail; page sizes come from the page data the app hands in.
 */
package com.radaee.pdf;

import java.io.File;

public class SuperDoc extends Document {
    /** Appended to a page's PDF file name for the file that holds a double page. */
    public static final String DOUBLEPAGE_APPENDIX = "_double";

    public static class PageInfo {
        public int width;
        public int height;
    }

    public static class DocInfo {
        public String m_path;
        public int m_pstart;
        public PageInfo[] m_pages;
        public String cachePath;
        public String thumbnailPath;
        public String issueId;
        public int widthThumbnail;
        public int heightThumbnail;
        public boolean isDoublePage;
        public boolean isMPSAdPage;
        public boolean isPreviewThumbnail;
    }

    private final DocInfo[] docs;

    public SuperDoc(DocInfo[] docs, boolean readOnly) {
        this.docs = docs;
    }

    @Override
    public int GetPageCount() {
        return docs.length;
    }

    public DocInfo getDocInfo(int index) {
        return docs[index];
    }

    public String getPDFPath(int index) {
        return docs[index].m_path;
    }

    @Override
    public float GetPageWidth(int index) {
        return docs[index].m_pages[0].width;
    }

    @Override
    public float GetPageHeight(int index) {
        return docs[index].m_pages[0].height;
    }

    public boolean isPreviewThumbnail(int index) {
        return docs[index].isPreviewThumbnail;
    }

    /** Swaps a thumbnail page for its PDF once the PDF file is there; false while it is missing. */
    public boolean replaceThumbnailWithPdf(String issueId, int index) {
        if (!new File(docs[index].m_path).exists()) {
            return false;
        }
        docs[index].isPreviewThumbnail = false;
        return true;
    }

    /** Sets the size of the pages from index up to (not including) end. */
    public void updateWidthAndHeightForSubIssue(String issueId, int index, int end, int width, int height) {
        for (int i = Math.max(index, 0); i < Math.min(end, docs.length); i++) {
            docs[i].m_pages[0].width = width;
            docs[i].m_pages[0].height = height;
            docs[i].widthThumbnail = width;
            docs[i].heightThumbnail = height;
        }
    }
}
