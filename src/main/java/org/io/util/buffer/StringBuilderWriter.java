package org.io.util.buffer;

import java.io.Serializable;
import java.io.Writer;

/**
 * Writer that collects text in a StringBuilder. Calls reach the builder without taking the Writer
 * lock, so an instance should stay on one thread.
 */
public class StringBuilderWriter extends Writer implements Serializable {
	
	private final StringBuilder buffer;

    /**
     * Create a new StringBuilderWriter using the default
     * initial size.
     */
    public StringBuilderWriter() {
        this.buffer = new StringBuilder();
    }

    /**
     * Create a new StringBuilderWriter using the specified
     * initial size.
     *
     * @param capacity the initial size of the underlying builder
     */
    public StringBuilderWriter(int capacity) {
        this.buffer = new StringBuilder(capacity);
    }

    /**
     * Append a single character to this Writer.
     *
     * @param value  the character to append
     * @return this writer instance
     */
    @Override
    public Writer append(char value) {
        buffer.append(value);
        return this;
    }

    /**
     * Append a character sequence to this Writer.
     *
     * @param value  the character sequence to append
     * @return this writer instance
     */
    @Override
    public Writer append(CharSequence value) {
        buffer.append(value);
        return this;
    }

    /**
     * Append a portion of a character sequence to the StringBuilder.
     *
     * @param value  the character sequence to append
     * @param start  the index of the first char to append
     * @param end  the index after the last char to append
     * @return this writer instance
     */
    @Override
    public Writer append(CharSequence value, int start, int end) {
        // start and end are indexes, not offset and length. Out-of-range values make StringBuilder
        // throw IndexOutOfBoundsException.
        buffer.append(value, start, end);
        return this;
    }

    /**
     * Write a String to the buffer.
     *
     * @param value the value to write to the buffer
     */
    @Override
    public void write(String value) {
        // A null string is skipped here, whereas append(CharSequence) with null adds the text
        // "null".
        if (value != null) {
            buffer.append(value);
        }
    }

    /**
     * Write a portion of a character array to the builder.
     *
     * @param value the value to write from
     * @param offset the index of the first char to write
     * @param length  the number of chars to write
     */
    @Override
    public void write(char[] value, int offset, int length) {
        // A null array is skipped. An offset or length outside the array makes StringBuilder
        // throw.
        if (value != null) {
            buffer.append(value, offset, length);
        }
    }

    /**
     * Return the contents of the underlying builder as a String.
     *
     * @return the contents of the underlying builder
     */
    @Override
    public String toString() {
        // Valid at any time, even after close(), because close() and flush() do nothing.
        return buffer.toString();
    }

    /**
     * Closing this writer has no effect.
     */
    @Override
    public void close() {
    }

    /**
     * Flushing this writer has no effect.
     */
    @Override
    public void flush() {
    }

}
