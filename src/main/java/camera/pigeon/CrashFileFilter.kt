package camera.pigeon

import java.io.File
import java.io.FileFilter

/** Accepts the record files CrashHandler writes (crash_*.json). */
class CrashFileFilter : FileFilter {
    override fun accept(file: File): Boolean =
        file.isFile && file.name.startsWith("crash_") && file.name.endsWith(".json")
}
