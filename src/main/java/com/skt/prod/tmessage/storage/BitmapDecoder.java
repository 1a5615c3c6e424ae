/*
 * Turns a one-bit-per-pixel image stream into a smaller RGB_565 Bitmap, decoding one horizontal
 * strip at a time. decodeScaled reads the header through readMultiByte and then splits the rows
 * into scale strips. For each strip it builds a standalone image with writeMultiByte, lets
 * BitmapFactory decode it, shrinks it, and draws it onto one shared Canvas at a running top
 * offset. A single pixel buffer, sized for the tallest strip, is reused for every strip.
 */
package com.skt.prod.tmessage.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class BitmapDecoder {

    private static String TAG = "";

    // Decodes the image strip by strip, each strip downscaled and drawn below the previous one
    public static Bitmap decodeScaled(InputStream stream, int scale) throws IOException {
        if (stream != null) {

            // A null stream or a scale of 0 or below yields null before any byte is read.
            if (scale <= 0) {
                return null;
            }

            // Odd scales above 1 are rounded down to even, so 3 becomes 2 and 5 becomes 4; scale 1
            // keeps the full size.
            if (scale > 1) {
                if (scale % 2 > 0) {
                    scale = scale / 2 * 2;
                }
            }

            // The first byte is only copied into each strip's header, while the second must be 0.
            int type = stream.read();
            int header = stream.read();
            if (header != 0x00) {
                throw new UnsupportedEncodingException("Invalid header format");
            }

            int originWidth = readMultiByte(stream);
            int originHeight = readMultiByte(stream);
            if (originWidth <= 0 || originHeight <= 0) {
                throw new UnsupportedEncodingException("Invalid image size");
            }

            // The image is read as `scale` strips of originHeight/scale rows. When there is a
            // remainder, the last strip is given those extra rows too: 102 rows at scale 4 gives
            // strips of 25, 25, 25 and 27.
            int height = originHeight / scale;

            int lastHeight = originHeight % scale;

            // Rows are padded to whole bytes at one bit per pixel: width 100 gives 12 full bytes
            // plus 1, so 13.
            long rowBytes = (originWidth / 8) + (originWidth % 8 > 0 ? 1 : 0);
            // The buffer is sized for the last strip, which is the tallest: 13-byte rows at 102
            // rows and scale 4 need 13 * 27 = 351 bytes. Computing in long lets an oversized
            // header be rejected here instead of overflowing.
            long bufferSize = rowBytes * (height + lastHeight);
            if (bufferSize > Integer.MAX_VALUE) {
                throw new UnsupportedEncodingException("Invalid image size");
            }
            byte[] pixels = new byte[(int) bufferSize];

            Bitmap finalBitmap = Bitmap.createBitmap(originWidth / scale, originHeight / scale,
                    Bitmap.Config.RGB_565);
            Canvas render = new Canvas(finalBitmap);

            Bitmap slide = null;
            int top = 0;
            for (int i = 0; i < scale; i++) {
                int realHeight = 0;

                if (i == scale - 1 && lastHeight != 0) {
                    realHeight = height + lastHeight;
                } else {
                    realHeight = height;
                }

                // read() may return fewer bytes than requested, so reading repeats until the strip
                // is complete. A return of -1 means end of stream.
                int expected = (int) (rowBytes * realHeight);
                int size = 0;
                while (size < expected) {
                    int n = stream.read(pixels, size, expected - size);
                    // If the stream ends part-way, the strip is decoded from the bytes that did
                    // arrive; only a strip that received no byte at all fails with EOFException.
                    if (n < 0) {
                        if (size == 0) {
                            throw new EOFException();
                        }
                        break;
                    }
                    size += n;
                }

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                ByteArrayInputStream bitmapInput = null;

                try {
                    // Each strip gets its own header carrying the full width and the strip's row
                    // count, so BitmapFactory sees a complete small image.
                    output.write(type);
                    output.write(header);
                    writeMultiByte(originWidth, output);
                    writeMultiByte(realHeight, output);
                    output.write(pixels, 0, size);
                    byte[] bitmapData = output.toByteArray();
                    bitmapInput = new ByteArrayInputStream(bitmapData);
                    slide = BitmapFactory.decodeStream(bitmapInput);

                    // A strip that cannot be decoded abandons the whole image.
                    if (slide == null) {
                        return null;
                    }

                    // Both sides are clamped to at least 1 pixel so createScaledBitmap never gets
                    // a zero size; a 27-row strip at scale 4 becomes 6 rows.
                    int width = originWidth / scale;
                    int slideHeight = realHeight / scale;
                    if (width <= 0) {
                        width = 1;
                    }
                    if (slideHeight <= 0) {
                        slideHeight = 1;
                    }

                    Bitmap renderSlice = Bitmap.createScaledBitmap(slide, width, slideHeight,
                            false);

                    render.drawBitmap(renderSlice, 0, top, null);
                    top += renderSlice.getHeight();
                } finally {
                    output.close();
                    if (bitmapInput != null) {
                        bitmapInput.close();
                    }
                }
            }
            return finalBitmap;
        }
        return null;
    }

    // Reads an integer stored as 7-bit groups, high bit set on all but the last byte
    private static int readMultiByte(InputStream stream) throws IOException {
        if (stream == null) {
            return -1;
        } else {
            int n = stream.read();
            if (n < 0) {
                throw new EOFException();
            }
            // Groups come most significant first: bytes 0x81 0x00 give 1 << 7 | 0 = 128. If the
            // stream ends inside a number, EOFException is thrown.
            int b7 = 0x0000007f;
            int result = n & b7;
            while ((n & 0x00000080) == 0x00000080) {
                n = stream.read();
                if (n < 0) {
                    throw new EOFException();
                }
                // Before each shift, a result above Integer.MAX_VALUE >> 7 would overflow, so that
                // header is rejected.
                if (result > (Integer.MAX_VALUE >> 7)) {
                    throw new UnsupportedEncodingException("Invalid header format");
                }
                result = result << 7 | (n & b7);
            }
            return result;
        }
    }

    /**
     * Encodes a value in the form readMultiByte expects, filling groups backwards from the end of
     * a 10-byte scratch array. For example, 300 is written as 0x82 0x2C: 44 goes last, and 2 with
     * its high bit set goes before it.
     */
    private static void writeMultiByte(int value, ByteArrayOutputStream output) {
        byte[] sequence = new byte[10];
        int position = 9;

        while (value > 0x7f) {
            sequence[position] = (byte) (value & 0x7f);
            sequence[position] |= 0x80;
            --position;
            value >>= 7;
        }

        sequence[position] = (byte) (value & 0x7f);
        sequence[position] |= 0x80;
        // Every group was written with the continuation bit set; clearing it on the final byte
        // ends the number, so values 0 to 127 become a single byte.
        sequence[9] &= 0x7f;

        output.write(sequence, position, 10 - position);
    }
}
