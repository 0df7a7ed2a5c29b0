package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;
import org.junit.jupiter.api.io.TempDir;

/**
 * MarkupWriter.create picks the writer by file extension (the extensions are hidden: every file
 * gets a TagWriter), TagWriter writes nested tags with their attributes, skips a repeated attribute and closes
 * inner tags first; XmlWriter writes JSON-like text: quoted, escaped strings, array items without field names.
 * The punctuation texts are hidden, so the tests look at names, values and their order.
 */
class MarkupWriterTest {

    @Test
    void tagWriterWritesNestedTags(@TempDir Path dir) throws Exception {
        File file = dir.resolve("out.xml").toFile();
        MarkupWriter writer = MarkupWriter.create(file, null, null);
        assertTrue(writer instanceof TagWriter);
        writer.startObject("shop");
        writer.putInt("id", 7);
        writer.putInt("id", 8);
        writer.startObject("item");
        writer.appendDouble("price", 2.5);
        writer.closeAll();
        writer.close();

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<shop id7<item"), text);
        assertFalse(text.contains("8"), text);
        assertTrue(text.contains("<price>2.5"), text);
        assertTrue(text.indexOf("item>") < text.indexOf("shop>"), text);
    }

    /** The text that write puts through a TagWriter in UTF-8, as the other jobs' tests read what they write. */
    static String written(Session session, ThrowingConsumer<TagWriter> write) throws Throwable {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        TagWriter writer = new TagWriter(out, "UTF-8", session);
        write.accept(writer);
        writer.close();
        return out.toString("UTF-8");
    }

    @Test
    void xmlWriterWritesJsonLikeText() {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(new PrintWriter(out), null);
        writer.startObject("shop");
        writer.putString("name", "q\"x");
        writer.startArray("items");
        writer.putInt("unused", 1);
        writer.putDouble("unused", 2.5);
        writer.endArray();
        writer.closeAll();
        writer.close();

        String text = out.toString();
        assertTrue(text.startsWith("shop"), text);
        assertTrue(text.contains("name") && text.contains("\"q\\\"x\""), text);
        assertTrue(text.indexOf("items") < text.indexOf("1") && text.indexOf("1") < text.indexOf("2.5"), text);
        assertFalse(text.contains("unused"), text);
    }

    @Test
    void doublesAreWrittenToFourSignificantDigits() {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(new PrintWriter(out), null);
        for (double d : new double[] {1234.5678, -17.25, -1234.5, 0.000123456, 123456789.0}) writer.putDouble("v", d);
        writer.close();

        String text = out.toString();
        for (String s : new String[] {"1235", "-17.25", "-1235", "0.0001235", "123500000"}) assertTrue(text.contains(s), s + " in " + text);
        assertFalse(text.contains("E"), text);
    }

    @Test
    void doublesThatAreNotFiniteAreWrittenAsTheyAreReadBack() {
        StringWriter out = new StringWriter();
        XmlWriter writer = new XmlWriter(new PrintWriter(out), null);
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> {
            for (double d : new double[] {0d / 0d, 1d / 0d, -1d / 0d}) writer.putDouble("v", d);
        });
        writer.close();
        for (String s : new String[] {"NaN", "Infinity", "-Infinity"}) assertTrue(out.toString().contains(s), s + " in " + out);
    }
}
