/*
 * Implements many unrelated one-argument functions in one class, picked by caseId; invoke casts
 * the argument to the type each case expects. Cases report or log failures, format sort conditions
 * as ordering text, or return constants; any caseId outside 0 to 28 returns true.
 */
package app.camera

import android.util.Log
import billing.HandlerResult
import app.camerax.ErrorReporter
import channels.ChannelCodec
import channels.ChannelHandler
import channels.ChannelRegistry
import futures.FutureValues
import holder.ValueHolder
import media.MediaQueries
import query.OrderByCondition
import sql.SqlText
import kotlin.random.Random

/** One function object shared by several small lambdas; [caseId] selects which one runs. */
class LambdaDispatcher(val caseId: Int) : (Any?) -> Any? {

    /**
     * The reporter argument is not stored; only caseId is kept.
     */
    constructor(reporter: ErrorReporter, caseId: Int) : this(caseId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? = when (caseId) {
        0 -> true
        1 -> Random.Default.nextInt() + 65536
        // Arrays are joined with the default comma-and-space separator, each element converted by
        // a nested case-2 dispatcher, so nested arrays flatten recursively; e.g. [1, [2, 3]]
        // becomes "1, 2, 3".
        2 -> if (o is Array<*>) o.joinToString(transform = LambdaDispatcher(2) as (Any?) -> CharSequence) else o.toString()
        3 -> Unit
        4 -> o as? kotlinx.coroutines.Job
        5 -> (o as ValueHolder).value
        6 -> Unit
        // Cases 7 to 11 differ only in the tag passed to the reporter; a success is ignored and
        // each returns null.
        7 -> { val result = o as Result<*>; if (result.isFailure) ErrorReporter.report("Analyzer.analyze", result.exceptionOrNull()!!); null }
        8 -> { val result = o as Result<*>; if (result.isFailure) ErrorReporter.report("DeviceOrientationManager.onDeviceOrientationChanged", result.exceptionOrNull()!!); null }
        9 -> { val result = o as Result<*>; if (result.isFailure) ErrorReporter.report("Observer.onChanged", result.exceptionOrNull()!!); null }
        10 -> { val result = o as Result<*>; if (result.isFailure) ErrorReporter.report("SystemServicesManager.onCameraError", result.exceptionOrNull()!!); null }
        11 -> { val result = o as Result<*>; if (result.isFailure) ErrorReporter.report("VideoRecordEventListener.onEvent", result.exceptionOrNull()!!); null }
        12 -> { val error = (o as HandlerResult).error; if (error != null) Log.e("IN_APP_PURCHASE", "userSelectedalternativeBilling handler error: $error"); Unit }
        13 -> { val error = (o as HandlerResult).error; if (error != null) Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: $error"); Unit }
        14 -> { val error = (o as HandlerResult).error; if (error != null) Log.e("IN_APP_PURCHASE", "onPurchaseUpdated handler error: $error"); Unit }
        15 -> Unit
        16 -> null
        17 -> { ChannelRegistry.registryCount; null }
        18 -> { ChannelCodec.codecCount; null }
        19 -> { ChannelHandler.handlerCount; null }
        20 -> FutureValues.COMPLETED
        21 -> "?"
        // Case 22 emits a lowercase direction, e.g. column "date" with isAsc false gives "date
        // desc"; case 23 reads the same two fields from a map and emits uppercase.
        22 -> { val condition = o as OrderByCondition; "${condition.column} ${if (condition.isAsc) "asc" else "desc"}" }
        23 -> { val map = o as Map<*, *>; "${map["column"] as String} ${if (map["isAsc"] as Boolean) "ASC" else "DESC"}" }
        24 -> "?"
        25 -> "?"
        26 -> { val query = MediaQueries.defaultQuery; "?" }
        27 -> SqlText.withPrefix(o as Int?, "media_type = ")
        28 -> null
        else -> true
    }
}
