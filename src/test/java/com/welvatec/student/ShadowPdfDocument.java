/*
 * Test stand-in for Android's PDF renderer, which has no native part under Robolectric: the app's
 * own createPdf runs through it and writes a valid PDF of empty pages, each sized like its
 * PageInfo. Drawn pixels are not kept. Registered for every test in robolectric.properties.
 */
package com.welvatec.student;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject
    private PdfDocument realObject;

    @Implementation
    protected long nativeCreateDocument() {
        // Non-zero, because PdfDocument treats a zero handle as a closed document and refuses
        // further calls.
        return 1;
    }

    /** A fresh canvas that the page alone owns. */
    @Implementation
    protected static long nativeStartPage(long documentPtr, int pageWidth, int pageHeight,
            int contentLeft, int contentTop, int contentRight, int contentBottom) {
        // With no bitmap behind it the canvas has no pixels, so anything drawn on the page is
        // dropped.
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, 0L));
    }

    @Implementation
    protected void nativeWriteTo(long documentPtr, OutputStream out, byte[] chunk) throws IOException {
        List<PdfDocument.PageInfo> pages = realObject.getPages();
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            // Objects are numbered from 1 in the order added: catalog 1, page tree 2, then the
            // pages from 3. With two pages, Kids is [3 0 R 4 0 R ].
            kids.append(i + 3).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        for (PdfDocument.PageInfo page : pages) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.getPageWidth() + " " + page.getPageHeight() + "] >>");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // Entry 0 is the free head that every xref table starts with, so Size is one more than the
        // object count.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // The offset is taken before the object is appended. Each entry is exactly 20 bytes.
            // Object 1 sits at 0000000009, just after the 9-character header.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        // US-ASCII gives one byte per char, so the offsets counted in chars above are byte
        // offsets.
        out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
