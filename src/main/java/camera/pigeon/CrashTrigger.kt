package camera.pigeon

/** Kind 0 (the only one): the deliberate crash of testNativeCrash, thrown on the posting thread. */
class CrashTrigger(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> throw RuntimeException("testNativeCrash: 主动触发的测试崩溃")
        }
    }
}
