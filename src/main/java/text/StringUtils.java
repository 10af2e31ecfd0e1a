package text;

import kotlin.text.StringsKt;

/** Java 调用方用的 Kotlin 字符串函数。 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Empty or whitespace only. */
    public static boolean isBlank(String s) {
        return StringsKt.isBlank(s);
    }

    /** The first n characters, or all when shorter. */
    public static String take(int n, String s) {
        return StringsKt.take(s, n);
    }
}
