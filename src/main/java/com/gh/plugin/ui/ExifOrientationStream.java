/*
 * Wraps an image stream and injects an APP1 Exif segment carrying one orientation tag after the
 * wrapped stream's first two bytes. One position counter drives both read methods: positions 0 and
 * 1 come from the wrapped stream, and the next SEGMENT_LENGTH come from EXIF_SEGMENT.
 * ORIENTATION_POS yields the stored orientation, and later positions read through. Mark and reset
 * are refused because position cannot move back.
 */
package com.gh.plugin.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationStream extends FilterInputStream {
    public static final byte[] EXIF_SEGMENT = {
            (byte) 0xFF,
            (byte) 0xE1,                                    // APP1
            (byte) 0x00, (byte) 0x1C,                       // segment length: 28
            0x45, 0x78, 0x69, 0x66, 0x00, 0x00,             // Exif\0\0
            0x4D, 0x4D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08, // Motorola byte order, IFD offset 8
            0x00, 0x01,                                     // number of tags
            0x01, 0x12,                                     // tag = 0x112 (orientation)
            0x00, 0x02,                                     // format
            0x00, 0x00, 0x00, 0x01,                         // 1 component
            0x00                                            // data, the orientation byte follows
    };

    public static final int SEGMENT_LENGTH = EXIF_SEGMENT.length;
    private static final int SEGMENT_START_POS = 2;
    public static final int ORIENTATION_POS = SEGMENT_LENGTH + SEGMENT_START_POS; // stream position of the orientation byte

    public final byte orientation;
    public int position;

    public ExifOrientationStream(InputStream in, int orientation) {
        super(in);
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException(StringHelper.concat("Cannot add invalid orientation: ", orientation));
        }
        this.orientation = (byte) orientation;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        if (skipped > 0) {
            position += skipped;
        }
        return skipped;
    }

    @Override
    public int read() throws IOException {
        int value;
        // Injected bytes never consume the wrapped stream, so after the segment the wrapped stream
        // resumes at its own third byte.
        if (position < SEGMENT_START_POS || position > ORIENTATION_POS) {
            value = super.read();
        } else if (position == ORIENTATION_POS) {
            value = orientation;
        } else {
            // The EXIF_SEGMENT index is position minus 2. Masking with 0xFF turns the signed byte
            // 0xFF into 255, so it is not mistaken for end of stream.
            value = EXIF_SEGMENT[position - SEGMENT_START_POS] & 0xFF;
        }

        if (value != -1) {
            position++;
        }

        return value;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int read;
        if (position > ORIENTATION_POS) {
            read = super.read(buffer, byteOffset, byteCount);
        } else if (position == ORIENTATION_POS) {
            buffer[byteOffset] = orientation;
            read = 1;
        } else if (position < SEGMENT_START_POS) {
            // Caps the read at the bytes left before position 2, so injected bytes start exactly
            // there.
            read = super.read(buffer, byteOffset, SEGMENT_START_POS - position);
        } else {
            // Copies at most the rest of the segment. EXIF_SEGMENT has 29 bytes, so
            // ORIENTATION_POS is 31. A 100-byte read at position 2 copies 29 bytes and stops at
            // 31, leaving the orientation for the next call.
            read = Math.min(ORIENTATION_POS - position, byteCount);
            System.arraycopy(EXIF_SEGMENT, position - SEGMENT_START_POS, buffer, byteOffset, read);
        }
        if (read > 0) {
            position += read;
        }
        return read;
    }
}
