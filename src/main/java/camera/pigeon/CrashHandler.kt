/*
 * Writes one JSON file per uncaught exception, named by its millisecond time, then calls the
 * replaced handler, if any, whether or not the write worked.
 */
package camera.pigeon

import android.content.Context
import android.util.Log
import org.json.JSONObject
import session.SessionState
import java.io.File

/**
 * 全局崩溃捕获：每个未捕获异常写一条记录到 filesDir/pending_crashes（下次启动由 Dart 读取上报），
 * 然后交给原处理器。
 */
class CrashHandler(
    private val context: Context,
    private val previous: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val dir = File(context.filesDir, "pending_crashes")
            // mkdirs reports failure by returning false, which is not checked; a directory that
            // cannot be made makes writeText throw, and that is caught below.
            dir.mkdirs()
            // Two crashes in the same millisecond give the same name, so the later record replaces
            // the earlier.
            val time = System.currentTimeMillis()
            // The record names its own file, because getPendingCrashes returns contents only and
            // deleteCrash needs the name.
            val fileName = "crash_$time.json"
            val record = JSONObject()
                .put("fileName", fileName)
                .put("sessionId", SessionState.sessionId)
                .put("time", time)
                .put("thread", thread.name)
                .put("exception", throwable.javaClass.name)
                .put("message", throwable.message ?: "")
                .put("stack", throwable.stackTraceToString())
            File(dir, fileName).writeText(record.toString())
        } catch (e: Throwable) {
            // 写入失败不能影响原处理器
            Log.e("NativeCrashHandler", "崩溃记录写入失败: ${e.message}")
        }
        previous?.uncaughtException(thread, throwable)
    }
}
