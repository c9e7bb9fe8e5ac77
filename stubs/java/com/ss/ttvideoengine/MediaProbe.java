// Part of the plain stand-in for the video engine (outside code, not served by any registry).
// Reads an MP4 file's header boxes for the duration and the picture size; decodes no frame.
package com.ss.ttvideoengine;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class MediaProbe {

    long durationMs;
    int width;
    int height;

    /**
     * Walks the top-level boxes until the movie box has been read. Returns false when the stream
     * ends first or carries no duration, so a partial copy can fall back to the whole file.
     */
    boolean read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        try {
            while (true) {
                long[] box = readBoxHeader(in);
                if (box[1] == type("moov")) {
                    readContainer(in, box[0]);
                    return durationMs > 0;
                }
                skipFully(in, box[0]);
            }
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Returns {body size, type, header size}; a size of 0 (box runs to the end) is read as
     * unbounded.
     */
    private static long[] readBoxHeader(DataInputStream in) throws IOException {
        long size = in.readInt() & 0xffffffffL;
        long type = in.readInt() & 0xffffffffL;
        long header = 8;
        if (size == 1) {
            size = in.readLong();
            header = 16;
        }
        return new long[]{size == 0 ? Long.MAX_VALUE : size - header, type, header};
    }

    private void readContainer(DataInputStream in, long size) throws IOException {
        long left = size;
        while (left >= 8) {
            long[] box = readBoxHeader(in);
            if (box[1] == type("trak")) {
                readContainer(in, box[0]);
            } else if (box[1] == type("mvhd")) {
                readMovieHeader(in, box[0]);
            } else if (box[1] == type("tkhd")) {
                readTrackHeader(in, box[0]);
            } else {
                skipFully(in, box[0]);
            }
            left -= box[2] + box[0];
        }
        skipFully(in, left);
    }

    private void readMovieHeader(DataInputStream in, long size) throws IOException {
        int version = in.readInt() >>> 24;
        long timescale;
        long duration;
        if (version == 1) {
            skipFully(in, 16);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readLong();
            skipFully(in, size - 32);
        } else {
            skipFully(in, 8);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readInt() & 0xffffffffL;
            skipFully(in, size - 20);
        }
        if (timescale > 0) {
            durationMs = duration * 1000 / timescale;
        }
    }

    /**
     * The picture size sits at the end of the track header as 16.16 fixed point; audio tracks
     * carry 0 there and are passed over.
     */
    private void readTrackHeader(DataInputStream in, long size) throws IOException {
        int version = in.readInt() >>> 24;
        long skip = (version == 1 ? 32 : 20) + 52;
        skipFully(in, skip);
        int w = in.readInt() >>> 16;
        int h = in.readInt() >>> 16;
        skipFully(in, size - 4 - skip - 8);
        if (w > 0 && h > 0 && width == 0) {
            width = w;
            height = h;
        }
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    private static long type(String name) {
        return ((long) name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }
}
