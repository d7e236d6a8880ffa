/*
 * Tests three helpers from org.io.util: closeQuietly with a null, a normal and a failing stream,
 * lineSeparator against the system value, and StringBuilderWriter collecting what is appended and
 * written.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.io.util.StreamUtils;
import org.io.util.buffer.StringBuilderWriter;
import org.junit.Test;

/** Job 17: org.io.util. */
public class StreamUtilsTest {

    @Test
    public void closeQuietlyTakesNullOpenAndFailingStreams() {
        StreamUtils.closeQuietly((InputStream) null);
        boolean[] closed = {false};
        StreamUtils.closeQuietly(new ByteArrayInputStream(new byte[1]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        // The stream's own close must actually be called.
        assertTrue(closed[0]);
        StreamUtils.closeQuietly(new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                // The test passes only if closeQuietly swallows this IOException.
                throw new IOException("failing");
            }
        });
    }

    @Test
    public void lineSeparatorIsWhatPrintlnWrites() {
        assertEquals(System.lineSeparator(), StreamUtils.lineSeparator);
    }

    @Test
    public void stringBuilderWriterCollectsWhatIsWritten() throws IOException {
        StringBuilderWriter writer = new StringBuilderWriter();
        writer.append('a').append("bc");
        // Adds characters 1 and 2 of "def", i.e. "ef"; the next line adds only 'x'.
        writer.write("def", 1, 2);
        writer.write(new char[]{'x', 'y'}, 0, 1);
        writer.close();
        // Text stays readable after close: "abc", then "ef", then "x".
        assertEquals("abcefx", writer.toString());
    }
}
