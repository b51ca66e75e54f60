/*
 * Stand-in for the publisher's content production (not part of the app): builds the issue
 * packages from the data folder as the app's IssueXmlParser reads them (issue.xml, page XML with
 * news items and blocks, section XML, articleTiles_<id>.xml, one-page PDFs, PNG thumbnails,
 * article HTML and text, a slideshow add-on zip, an ad page's popover files), and the RSS feeds, audio, video and offline zips.
 */
package backend

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object Content {

    /** Download URL of a protected [path], valid until [expires] (epoch seconds). */
    fun signed(store: Store, base: String, path: String, expires: Long) = "$base$path?expires=$expires&token=${sign(store, path, expires)}"

    fun sign(store: Store, path: String, expires: Long): String =
        MessageDigest.getInstance("SHA-256").digest("${store.secret}|$path|$expires".toByteArray()).take(12).joinToString("") { "%02x".format(it) }

    // region issue packages

    /**
     * The whole issue: each sub-issue's directory with all its files; issue.xml lies in the
     * directory of the issue itself (IssueResponse.issueDirectory).
     */
    fun issueZip(store: Store, issue: Issue, base: String, expires: Long): ByteArray {
        val files = LinkedHashMap<String, ByteArray>()
        files["${issue.directory}/issue.xml"] = issueXml(store, issue, base, expires).toByteArray()
        issue.withSubIssues.forEach { sub -> sub.pages.forEach { files += pageFiles(store, it, sub, base, expires) } }
        issue.withSubIssues.forEach { sub ->
            sub.sections.forEach { files += sectionFiles(store, it, sub, base, expires) }
            files["${sub.directory}/articleTiles_${sub.id}.xml"] = articleTilesXml(sub).toByteArray()
        }
        return zip(files)
    }

    fun pageZip(store: Store, issue: Issue, page: Page, base: String, expires: Long) = zip(pageFiles(store, page, issue, base, expires))

    fun sectionZip(store: Store, issue: Issue, section: Section, base: String, expires: Long) = zip(sectionFiles(store, section, issue, base, expires))

    /** The slideshow add-on: its RSS list and one image per caption, under the sub-issue directory. */
    fun slideshowZip(issue: Issue, addon: Addon): ByteArray {
        val files = LinkedHashMap<String, ByteArray>()
        val items = addon.captions.mapIndexed { k, caption ->
            val image = "slideshow_${addon.id}_${k + 1}.png"
            files["${issue.directory}/$image"] = png(320, 200, COLOURS[k % COLOURS.size])
            """<item><title>${esc(caption)}</title><description>${esc(caption)}</description><enclosure url="$image" type="image/png"/></item>"""
        }
        files["${issue.directory}/slideshow_${addon.id}.xml"] = rss("Slideshow ${addon.id}", "", items).toByteArray()
        return zip(files)
    }

    private fun issueXml(store: Store, issue: Issue, base: String, expires: Long): String {
        var total = 0L
        val sub = issue.withSubIssues.joinToString("\n") { s ->
            var bytes = 0L
            val pages = s.pages.joinToString("\n") { p ->
                val size = pageZip(store, s, p, base, expires).size.also { bytes += it }
                "    <PAGE id=\"${p.id}\" number=\"${p.number}\" chapter=\"${esc(p.chapter)}\" pageXml=\"page_${p.number}.xml\" isAdPage=\"${p.adDirectory != null}\" doublePage=\"false\"" +
                    (p.adDirectory?.let { " popover=\"${p.popover.keys.first()}\" directory=\"$it\"" } ?: "") +
                    " urlOfPageZip=\"${esc(signed(store, base, "/content/page/${s.id}/${p.id}.zip", expires))}\" bytesOfPageZip=\"$size\"" +
                    " thumbnail=\"page_${p.number}.png\" width=\"595\" height=\"842\" pdf=\"page_${p.number}.pdf\" customKey=\"p${p.id}\"/>"
            }
            val sections = s.sections.joinToString("\n") { sec ->
                val size = sectionZip(store, s, sec, base, expires).size.also { bytes += it }
                "    <SECTION id=\"${sec.id}\" title=\"${esc(sec.title)}\" sectionXml=\"section_${sec.id}.xml\"" +
                    " urlOfSectionZip=\"${esc(signed(store, base, "/content/section/${s.id}/${sec.id}.zip", expires))}\" bytesOfSectionZip=\"$size\"/>"
            }
            total += bytes
            "  <ISSUE id=\"${s.id}\" directory=\"${s.directory}\" issueName=\"${esc(s.name)}\" mutationName=\"${esc(store.mutations[s.mutation]?.str("name") ?: s.mutation)}\"" +
                " mutationShortcut=\"${s.mutation}\" contentType=\"PDF\" bytesOfAllZips=\"$bytes\" issueDate=\"${s.date}\">\n$pages\n$sections\n  </ISSUE>"
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ISSUES bytesOfAllZips=\"$total\">\n$sub\n</ISSUES>\n"
    }

    private fun pageFiles(store: Store, page: Page, issue: Issue, base: String, expires: Long): Map<String, ByteArray> {
        val dir = page.adDirectory ?: issue.directory
        val files = LinkedHashMap<String, ByteArray>()
        page.popover.forEach { (name, html) -> files["$dir/$name"] = html.toByteArray() }
        val step = 0.9 / page.articles.size.coerceAtLeast(1)
        val blocks = page.articles.mapIndexed { i, a ->
            val y1 = "%.3f".format(Locale.ROOT, 0.05 + i * step); val y2 = "%.3f".format(Locale.ROOT, 0.05 + (i + 1) * step - 0.01)
            "    <BLOCK type=\"article\" coords=\"0.050,$y1,0.950,$y1,0.950,$y2,0.050,$y2\" firstBlock=\"true\" assignedNewsItem=\"${a.id}\"/>"
        }
        files["$dir/page_${page.number}.xml"] = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PAGE id=\"${page.id}\">\n" +
            "  <NEWSITEMS>\n${page.articles.joinToString("\n") { newsItem(store, it, base, expires) }}\n  </NEWSITEMS>\n" +
            "  <BLOCKS>\n${blocks.joinToString("\n")}\n  </BLOCKS>\n</PAGE>\n").toByteArray()
        val lines = listOf("${issue.name} - ${issue.date}", "Seite ${page.number}: ${page.chapter}", "") + page.articles.flatMap { listOf(it.title, it.lead, "") }
        files["$dir/page_${page.number}.pdf"] = pdf(lines)
        files["$dir/page_${page.number}.png"] = png(Store.THUMB_WIDTH, Store.THUMB_HEIGHT, COLOURS[page.number % COLOURS.size])
        page.articles.forEach { files += articleFiles(it) }
        return files
    }

    private fun sectionFiles(store: Store, section: Section, issue: Issue, base: String, expires: Long): Map<String, ByteArray> {
        val files = LinkedHashMap<String, ByteArray>()
        files["${issue.directory}/section_${section.id}.xml"] = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SECTION id=\"${section.id}\" title=\"${esc(section.title)}\" sectionXml=\"section_${section.id}.xml\">\n" +
            "  <NEWSITEMS>\n${section.articles.joinToString("\n") { newsItem(store, it, base, expires) }}\n  </NEWSITEMS>\n</SECTION>\n").toByteArray()
        section.articles.forEach { files += articleFiles(it) }
        return files
    }

    private fun articleFiles(article: Article): Map<String, ByteArray> {
        val dir = article.issue.directory
        val files = LinkedHashMap<String, ByteArray>()
        files["$dir/article_${article.id}.html"] = articleHtml(article).toByteArray()
        files["$dir/article_${article.id}.txt"] = article.plainText.toByteArray()
        article.addons.filter { it.type == "image" }.forEach { files["$dir/image_${it.id}.png"] = png(320, 200, COLOURS[0]) }
        return files
    }

    fun articleHtml(article: Article): String {
        val images = article.addons.filter { it.type == "image" }.joinToString("") { "<figure><img src=\"image_${it.id}.png\"/><figcaption>${esc(it.captions.firstOrNull() ?: "")}</figcaption></figure>" }
        val slideshows = article.addons.filter { it.type == "slideshow" || it.type == "video" }.joinToString("") { "<p><a href=\"articlereader://addon?id=${it.id}\">${esc(it.captions.firstOrNull() ?: "")}</a></p>" }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(article.title)}</title></head><body>" +
            "<h1>${esc(article.title)}</h1><p class=\"lead\">${esc(article.lead)}</p>$images$slideshows" +
            article.text.joinToString("") { "<p>${esc(it)}</p>" } + "</body></html>"
    }

    private fun newsItem(store: Store, a: Article, base: String, expires: Long): String {
        val addons = a.addons.joinToString("") { addon ->
            val attrs = when (addon.type) {
                "image" -> "filename=\"image_${addon.id}.png\" offline=\"true\" external=\"false\""
                "slideshow" -> "filename=\"slideshow_${addon.id}.xml\" offline=\"false\" external=\"false\" bytesOfAddon=\"${slideshowZip(a.issue, addon).size}\"" +
                    " url=\"${esc(signed(store, base, "/content/addon/${a.issue.id}/${addon.id}.zip", expires))}\""
                else -> "offline=\"false\" external=\"true\" url=\"${esc((addon.url ?: "").replace("{base}", base))}\""
            }
            "\n      <ADDON id=\"${addon.id}\" type=\"${addon.type}\" iconType=\"${addon.type}\" customKey=\"a${addon.id}\" $attrs/>"
        }
        return "    <NEWSITEM id=\"${a.id}\" level=\"1\" customKey=\"n${a.id}\" html=\"article_${a.id}.html\" text=\"article_${a.id}.txt\" title=\"${esc(a.title)}\"" +
            " pageId=\"${a.page.id}\" pageNumber=\"${a.page.number}\" textChars=\"${a.plainText.length}\" toolbartag=\"${esc(a.page.chapter)}\">" +
            "\n      <LEAD>${esc(a.lead)}</LEAD>$addons\n    </NEWSITEM>"
    }

    private fun articleTilesXml(issue: Issue): String = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<articleTiles>\n" +
        issue.sections.joinToString("\n") { s ->
            "  <articleTilesGroup name=\"${esc(s.title)}\">\n" + s.articles.joinToString("\n") { a ->
                "    <articleTilesItem newsItemId=\"${a.id}\" textChars=\"${a.plainText.length}\" hasTitle=\"true\"" +
                    " imageCount=\"${a.addons.count { it.type == "image" || it.type == "slideshow" }}\" videoCount=\"${a.addons.count { it.type == "video" }}\" webLinkCount=\"${a.addons.count { it.type == "weblink" }}\"/>"
            } + "\n  </articleTilesGroup>"
        } + "\n</articleTiles>\n"

    // endregion
    // region file formats

    private val COLOURS = intArrayOf(0x3B82F6, 0x10B981, 0xF59E0B, 0xEF4444, 0x8B5CF6)

    fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    fun zip(files: Map<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> files.forEach { (name, data) -> z.putNextEntry(ZipEntry(name)); z.write(data); z.closeEntry() } }
    }.toByteArray()

    /** A one-page PDF (A4, Helvetica) showing [lines]. */
    fun pdf(lines: List<String>): ByteArray {
        val text = lines.joinToString("") { "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj T*\n" }
        val stream = "BT /F1 14 Tf 40 800 Td 18 TL\n${text}ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** An RGB PNG of one colour with a dark band at the top, as a page thumbnail shows. */
    fun png(width: Int, height: Int, rgb: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        repeat(height) { y ->
            raw.write(0)
            val c = if (y < height / 8) 0x1F2937 else rgb
            repeat(width) { raw.write(c shr 16 and 255); raw.write(c shr 8 and 255); raw.write(c and 255) }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            out.write(int32(data.size)); val body = type.toByteArray() + data; out.write(body)
            out.write(int32(CRC32().apply { update(body) }.value.toInt()))
        }
        chunk("IHDR", int32(width) + int32(height) + byteArrayOf(8, 2, 0, 0, 0))
        chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it, Deflater(9)).use { d -> d.write(raw.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** [seconds] of silence as an 8 kHz, 8-bit mono WAV. */
    fun wav(seconds: Int): ByteArray {
        val n = 8000 * seconds
        fun le(v: Int, size: Int) = ByteArray(size) { (v shr (8 * it) and 255).toByte() }
        return "RIFF".toByteArray() + le(36 + n, 4) + "WAVEfmt ".toByteArray() + le(16, 4) + le(1, 2) + le(1, 2) +
            le(8000, 4) + le(8000, 4) + le(1, 2) + le(8, 2) + "data".toByteArray() + le(n, 4) + ByteArray(n) { -128 }
    }

    /** A 16x16 MP4 video of one colour lasting [seconds]: one H.264 frame (baseline profile, one uncompressed I_PCM macroblock). */
    fun mp4(seconds: Int, rgb: Int): ByteArray {
        val (r, g, b) = Triple(rgb shr 16 and 255, rgb shr 8 and 255, rgb and 255)
        val yuv = listOf((66 * r + 129 * g + 25 * b + 128 shr 8) + 16, (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128, (112 * r - 94 * g - 18 * b + 128 shr 8) + 128)
        val sps = bytes(0x67, 0x42, 0xC0, 0x0A, 0xDD, 0xE4)
        val pps = bytes(0x68, 0xCE, 0x38, 0x80)
        // IDR slice: header up to mb_type I_PCM and its alignment, the 16x16 luma and 8x8 chroma samples, the stop bit
        val slice = bytes(0x65, 0x88, 0x84, 0x86, 0x80) + ByteArray(256) { yuv[0].toByte() } + ByteArray(64) { yuv[1].toByte() } + ByteArray(64) { yuv[2].toByte() } + bytes(0x80)
        val sample = int32(slice.size) + slice
        fun box(type: String, vararg parts: ByteArray) = parts.fold(int32(8 + parts.sumOf { it.size }) + type.toByteArray()) { all, part -> all + part }
        val duration = int32(seconds * 1000)
        val matrix = int32(0x10000) + ByteArray(12) + int32(0x10000) + ByteArray(12) + int32(0x40000000)
        fun moov(offset: Int) = box("moov",
            box("mvhd", ByteArray(12), int32(1000), duration, int32(0x10000), bytes(1, 0), ByteArray(10), matrix, ByteArray(24), int32(2)),
            box("trak",
                box("tkhd", int32(3), ByteArray(8), int32(1), ByteArray(4), duration, ByteArray(16), matrix, int32(16 shl 16), int32(16 shl 16)),
                box("mdia",
                    box("mdhd", ByteArray(12), int32(1000), duration, bytes(0x55, 0xC4, 0, 0)),
                    box("hdlr", ByteArray(8), "vide".toByteArray(), ByteArray(12), "Video\u0000".toByteArray()),
                    box("minf",
                        box("vmhd", int32(1), ByteArray(8)),
                        box("dinf", box("dref", int32(0), int32(1), box("url ", int32(1)))),
                        box("stbl",
                            box("stsd", int32(0), int32(1), box("avc1", ByteArray(6), bytes(0, 1), ByteArray(16), bytes(0, 16, 0, 16), int32(0x480000), int32(0x480000),
                                ByteArray(4), bytes(0, 1), ByteArray(32), bytes(0, 0x18, 0xFF, 0xFF),
                                box("avcC", bytes(1, 0x42, 0xC0, 0x0A, 0xFF, 0xE1, 0, sps.size), sps, bytes(1, 0, pps.size), pps))),
                            box("stts", int32(0), int32(1), int32(1), duration),
                            box("stsc", int32(0), int32(1), int32(1), int32(1), int32(1)),
                            box("stsz", int32(0), int32(0), int32(1), int32(sample.size)),
                            box("stco", int32(0), int32(1), int32(offset)))))))
        val ftyp = box("ftyp", "isom".toByteArray(), int32(0x200), "isomavc1".toByteArray())
        // the sample follows the header in "mdat", so the player reads the file front to back
        return ftyp + moov(ftyp.size + moov(0).size + 8) + box("mdat", sample)
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private fun int32(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())

    fun rss(title: String, description: String, items: List<String>, image: String? = null) =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"" +
            " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:mps=\"urn:mps\">\n" +
            "<channel><title>${esc(title)}</title><description>${esc(description)}</description>" +
            (image?.let { "<image><url>$it</url><title>${esc(title)}</title></image>" } ?: "") + "\n" +
            items.joinToString("\n") + "\n</channel></rss>\n"

    // endregion
}
