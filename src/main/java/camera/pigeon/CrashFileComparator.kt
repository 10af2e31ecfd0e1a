package camera.pigeon

import java.io.File

/** Kind 0 (the only one): oldest first by modification time, then by name. */
class CrashFileComparator(val kind: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValuesBy(a, b, File::lastModified, File::getName)
}
