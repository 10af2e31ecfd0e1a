/*
 * Converts frame counts to nanoseconds and byte counts to whole frames, rejecting a non-positive
 * divisor.
 */
package app.camerax;

import java.util.concurrent.TimeUnit;

public abstract class PcmTimes {
    public static long framesToNanos(int sampleRate, long frames) {
        Checks.check("sampleRate must be greater than 0.", ((long) sampleRate) > 0);
        // Multiplying first keeps precision: 22050 frames at 44100 Hz gives 500000000 ns.
        return (frames * TimeUnit.SECONDS.toNanos(1)) / ((long) sampleRate);
    }

    public static long bytesToFrames(int bytesPerFrame, long bytes) {
        Checks.check("bytesPerFrame must be greater than 0.", ((long) bytesPerFrame) > 0);
        return bytes / ((long) bytesPerFrame);
    }
}
