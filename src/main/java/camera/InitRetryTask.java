/*
 * Runs a deferred step chosen by kind: kind 6 calls target as a Kotlin Function0 and drops its
 * result, and every other kind does nothing.
 */
package camera;

import kotlin.jvm.functions.Function0;

/** 延迟重试任务；6: 再次执行兜底通知清理。 */
public final class InitRetryTask implements Runnable {
    public final int kind;
    public final Object target;

    public InitRetryTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                ((Function0<?>) target).invoke();
                return;
            default:
                return;
        }
    }
}
