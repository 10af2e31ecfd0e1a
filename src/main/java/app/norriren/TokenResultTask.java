/*
 * A Runnable posted with a Flutter result and a token. Each run answers the result once with
 * success, and the type decides whether the token is normalized or passed through.
 */
package app.norriren;

import io.flutter.plugin.common.MethodChannel;

/** 把推送令牌查询结果回调给插件结果的任务。 */
public final class TokenResultTask implements Runnable {
    public final int taskType;
    public final MethodChannel.Result result;

    /** 推送令牌；除类型 1 外，null 或空串都按 null 回传。 */
    public final String token;

    public TokenResultTask(MethodChannel.Result result, String token, int taskType) {
        this.taskType = taskType;
        this.result = result;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // For example, the token "" has length 0 and is answered as null, while "abc" is
                // sent as "abc".
                result.success(token == null || token.length() <= 0 ? null : token);
                return;
            case 1:
                // Type 1 can therefore answer with an empty string.
                result.success(token);
                return;
            case 2:
                result.success(token == null || token.length() <= 0 ? null : token);
                return;
            default:
                result.success(token == null || token.length() <= 0 ? null : token);
                return;
        }
    }
}
