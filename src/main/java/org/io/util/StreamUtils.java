package org.io.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.io.util.buffer.StringBuilderWriter;

/**
 * Static helpers for closing streams without exceptions, plus the platform's file and line
 * separators.
 */
public class StreamUtils {
	
	/** The system directory separator character */
	public static final char fileSeparator = File.separatorChar;
	/** The system line separator string */
	public static final String lineSeparator;

	static {
		// The line separator is taken from what PrintWriter.println() actually writes on this
		// platform, for example "\n" on Linux. A capacity of 4 covers a one- or two-character
		// separator.
		StringBuilderWriter buf = new StringBuilderWriter(4);
		PrintWriter out = new PrintWriter(buf);
		out.println();
		lineSeparator = buf.toString();
		// Closing after toString() loses nothing, since closing the buffer has no effect.
		out.close();
	}
	
	/**
	 * Unconditionally close an <code>InputStream</code>.
	 * <p>
	 * Equivalent to {@link InputStream#close()}, except any IOException will be ignored.
	 * </p>
	 * 
	 * @param input the InputStream to close, may be null or already closed
	 */
	public static void closeQuietly(final InputStream input) {
		closeQuietly((Closeable) input);
	}

    /**
     * Unconditionally close an <code>OutputStream</code>.
     * <p>
     * Equivalent to {@link OutputStream#close()}, except any IOException will be ignored.
     * </p>
     *
     * @param output  the OutputStream to close, may be null or already closed
     */
    public static void closeQuietly(final OutputStream output) {
        closeQuietly((Closeable) output);
    }

    /**
     * Unconditionally close a <code>Closeable</code>.
     * <p>
     * Equivalent to {@link Closeable#close()}, except any IOException will be ignored.
     * </p>
     *
     * @param closeable  the object to close, may be null or already closed
     */
    public static void closeQuietly(final Closeable closeable) {
        // A null argument does nothing. Only IOException is swallowed; runtime exceptions from
        // close() still propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }

}
