/*
 * Reports whether the input starts with an ftyp box branded heic, by walking box headers from the
 * start. With requireMetaBox false, that first box settles the answer. Otherwise the rest of that
 * box is skipped, and later boxes are passed over until one of the meta type gives true. A box
 * smaller than its own header yields false.
 */
package app.camerax;

import V0.v_2;
import x1.ExtractorInput;

public abstract class Mp4Parser {
    public static boolean sniff(ExtractorInput extractorInput, boolean requireMetaBox) {
        v_2 parsableBytes = new v_2(16);
        boolean isFirstBox = true;
        while (true) {
            parsableBytes.J(8);
            if (!extractorInput.j(parsableBytes.a, 0, 8, true)) {
                return false;
            }
            long boxSize = parsableBytes.B();
            int boxType = parsableBytes.m();
            int headerSize = 8;
            // A size of 1 means an extended size follows the type, which makes the header 16
            // bytes.
            if (boxSize == 1) {
                if (!extractorInput.j(parsableBytes.a, 8, 8, true)) {
                    return false;
                }
                headerSize = 16;
                boxSize = parsableBytes.F();
            }
            long headerLength = headerSize;
            // Rejecting sizes below the header length, such as 0, keeps bodySize non-negative; a
            // 24-byte box with an 8-byte header leaves 16.
            if (boxSize < headerLength) {
                return false;
            }
            int bodySize = (int) (boxSize - headerLength);
            if (isFirstBox) {
                // 'ftyp'
                if (boxType == 1718909296 && bodySize >= 8) {
                    parsableBytes.J(4);
                    extractorInput.j(parsableBytes.a, 0, 4, false);
                    // 'heic'
                    if (parsableBytes.m() != 1751476579) {
                        return false;
                    }
                    if (requireMetaBox) {
                        // Subtracting 4 accounts for the brand bytes already taken from the body,
                        // so a 16-byte body skips 12.
                        extractorInput.a(bodySize - 4, false);
                        isFirstBox = false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } else if (boxType == 1836086884) {
                // 'meta'
                return true;
            } else {
                // A box with an empty body needs no skip before the next header.
                if (bodySize != 0) {
                    extractorInput.a(bodySize, false);
                }
            }
        }
    }
}
