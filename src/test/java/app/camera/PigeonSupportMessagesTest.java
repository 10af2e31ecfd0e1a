package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.camerax.LenientFormatter;
import app.camerax.RangeChecks;

import org.junit.Test;

public class PigeonSupportMessagesTest {

    @Test
    public void rangeMessagesJoinTheirPartsInOrder() {
        assertEquals("fromIndex: -1, toIndex: 2, size: 4",
                assertThrows(IndexOutOfBoundsException.class, () -> RangeChecks.checkFromToIndex(-1, 2, 4)).getMessage());
        assertEquals("fromIndex: 3 > toIndex: 1",
                assertThrows(IllegalArgumentException.class, () -> RangeChecks.checkFromToIndex(3, 1, 4)).getMessage());
    }

    @Test
    public void throwingToStringIsNamedWithItsIdentityAndException() {
        Object bad = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        String identity = bad.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(bad));
        assertEquals("x=<" + identity + " threw java.lang.IllegalStateException> [2]", LenientFormatter.lenientFormat("x=%s", bad, 2));
    }
}
