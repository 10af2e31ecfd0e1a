/*
 * Routes many unrelated callback interfaces through one class. Each instance carries an integer
 * kind and an untyped target, and every method casts target to the type it needs, with kind
 * choosing the branch where one method serves several roles. The paths cover several jobs:
 * committing input-method content to a view, finishing a screen flash, taking images for capture,
 * event-store transactions, turning Pigeon replies into error reports, forwarding Pigeon calls to
 * a camera API, shutting down a camera session, and answering Flutter calls about crash files and
 * the session id. The only fields are kind and target, and shared state lives in the targets under
 * their own locks. Callers must pair each kind with a target of the matching type, because a
 * mismatch only fails as a ClassCastException when the callback runs.
 */
package camera.pigeon

import completer.FutureCompleter
import completer.CompleterResolver as FutureResolver
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.util.Range
import camera.CameraSession
import camera.ImageCaptureError
import camera.ImageCounter
import camera.ScreenFlashListener
import cameracore.CameraRepository
import cameracore.ExecutorTask
import cameracore.ImageAvailableListener
import cameracore.ImageReader
import capture.CaptureNode
import capture.TaskInternal
import channels.MessageHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import channels.Reply as ReplyListener
import com.hihonor.push.sdk.BaseExtensionService
import com.hihonor.push.sdk.RemoteNotificationContent
import app.camera.InputContentHolder
import compat.MetricsBuilder
import app.camera.PigeonSupport
import futures.FutureAdapter
import content.ContentCommitter
import content.ContentInfoBuilder
import content.ContentInfoBuilderImpl
import eventstore.EventStore
import app.channel.CallbackHub
import flash.ScreenFlashWrapper
import futures.ImmediateFuture
import inputcontent.ContentSource
import io.dcloud.zenletia.MainActivity
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import keyboard.KeyEventHandler
import mathutil.MathUtils
import metrics.ClientMetrics
import metrics.DropReason
import okhttp3.Call
import okhttp3.EventListener
import org.json.JSONException
import org.json.JSONObject
import com.google.common.util.concurrent.ListenableFuture as AsyncResult
import app.plugin.CameraApis
import pigeon.CameraInfoHolder
import pigeon.InstanceRef
import pigeon.PigeonCallback
import pigeon.PigeonException
import queries.StoreQuery
import readers.MetricsReader
import reply.ResultCallback
import request.CaptureFailure
import seek.StreamMetadata
import seek.TimestampConverter
import session.SessionState
import sync.CriticalSection
import transport.TransportContext
import uploader.EventDispatcher
import uploader.EventWrapper
import app.camerax.ExecutorProvider
import app.camerax.ErrorReporter
import app.camerax.CameraLog
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputConnection

// Shared callback implementation; [kind] selects the behaviour for [target].
class CameraCallbackHandler(@JvmField val kind: Int, @JvmField val target: Any?) :
    MethodCallHandler, TimestampConverter, CriticalSection, FutureResolver, ImageAvailableListener,
    BaseExtensionService.IExtensionCallback, ReplyListener, EventListener.Factory, ScreenFlashListener, MessageHandler {

    /**
     * Hands input-method content to the target View. On API 25 and later, when the grant-read flag
     * is set, it first calls info.onDone(), logs and gives up with false if that throws, and adds
     * the source's info object to a copy of the extras. It then wraps the URI in ClipData and
     * builds a content-info value with the input-method source, link URI and extras. It returns
     * true only when ContentCommitter.performReceiveContent returns null for that value.
     */
    fun commitContent(
        inputContentInfo: InputContentHolder,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // target must be a View here, or the cast throws before any content is handled.
        val view =
            target as View
        val sdkInt = Build.VERSION.SDK_INT
        var extras = opts
        val info =
            inputContentInfo.source as ContentSource
        // Below API 25 (N_MR1) the permission step is skipped entirely and opts pass through
        // unchanged, whatever the flags say.
        if (sdkInt >= Build.VERSION_CODES.N_MR1) {
            // flag 1: grant read URI permission
            if ((flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    info.onDone()
                } catch (e: Exception) {
                    Log.w(
                        "InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed",
                        e
                    )
                    // Returning here, before the ClipData is built, means nothing reaches the view
                    // when the permission step throws.
                    return false
                }
                val contentInfo =
                    info.getNullValue()
                // Copying into a new Bundle leaves the caller's opts unmodified when the extra is
                // added; a null opts gets a fresh empty bundle instead.
                extras = if (extras == null) {
                    Bundle()
                } else {
                    Bundle(extras)
                }
                // The object from getNullValue is stored under this key so receivers of the
                // content can read it from the extras; the cast fails if it is not a Parcelable.
                extras.putParcelable(
                    "androidx.core.view.extra.INPUT_CONTENT_INFO",
                    contentInfo as Parcelable
                )
            }
        }
        // A single-item clip: the source's description is the label and its primary URI is the
        // only item.
        val clip = ClipData(
            info.getDescription(),
            ClipData.Item(info.getUri())
        )
        // source 2: input method
        var builder: ContentInfoBuilder
        // On API 31 (S) and later an InputContentHolder serves as the builder; older versions fill
        // the compat impl's fields directly. Both get the same input-method source, so the setter
        // calls after this branch are shared.
        builder = if (sdkInt >= Build.VERSION_CODES.S) {
            InputContentHolder(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val builderImpl = ContentInfoBuilderImpl()
            builderImpl.clip = clip
            builderImpl.source = ContentInfo.SOURCE_INPUT_METHOD
            builderImpl
        }
        builder.setLinkUri(info.getSecondaryUri())
        builder.setExtras(extras)
        // Success is judged only by a null return; any non-null value from performReceiveContent
        // makes this method report false.
        return ContentCommitter.performReceiveContent(
            view,
            builder.build()
        ) == null
    }

    /**
     * Completes the pending screen flash while holding the wrapper's lock. A missing pending
     * listener is only logged, and complete() still runs afterwards.
     */
    override fun applyScreenFlash() {
        val wrapper = target as ScreenFlashWrapper
        synchronized(wrapper.lock) {
            if (wrapper.pendingListener == null) CameraLog.warn(
                "ScreenFlashWrapper",
                "apply: pendingListener is null!"
            )
            wrapper.complete()
        }
    }

    /**
     * Every call gets the same target listener back, so all calls made through this factory share
     * one EventListener instance.
     */
    override fun create(call: Call): EventListener {
        return target as EventListener
    }

    /**
     * Kind 8 counts the image and passes the reader to an ImageCounter. Every other kind treats
     * target as a CaptureNode that takes the latest image or turns its absence into a capture
     * failure.
     */
    override fun onImageAvailable(reader: ImageReader) {
        when (kind) {
            8 -> {
                val counter = target as ImageCounter
                synchronized(counter.lock) {
                    // Only the increment is done under the counter's lock; processImage runs after
                    // the lock is released.
                    counter.count++
                }
                counter.processImage(reader)
            }
            else -> {
                val node =
                    target as CaptureNode
                try {
                    val image =
                        reader.acquireLatestImage()
                    CameraLog.debug(
                        "CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = " + node.currentRequest?.id + ", image.isNull = ${image == null}"
                    )
                    // A non-null image goes to the node; a null one becomes a failure for the
                    // node's current request.
                    if (image != null) {
                        node.handleImage(image)
                    } else {
                        val currentRequest = node.currentRequest
                        // With no current request there is nobody to fail, so a null image is
                        // dropped without any report.
                        if (currentRequest != null) {
                            val captureRequestId = currentRequest.id
                            // Error code 2 and this message are shared with the exception path
                            // below; here the cause is null because no exception was thrown.
                            val imageCaptureError = ImageCaptureError(
                                2,
                                "Failed to acquire latest image", null
                            )
                            val captureFailure = CaptureFailure(
                                captureRequestId,
                                imageCaptureError
                            )
                            node.handleFailure(captureFailure)
                        }
                    }
                } catch (e: IllegalStateException) {
                    // An IllegalStateException from acquiring or handling the image produces the
                    // same failure as a null image, now carrying the exception as its cause. Other
                    // exception types are not caught here and propagate to the caller.
                    val currentRequest = node.currentRequest
                    if (currentRequest != null) {
                        val captureRequestId = currentRequest.id
                        val imageCaptureError = ImageCaptureError(
                            2,
                            "Failed to acquire latest image", e
                        )
                        val captureFailure = CaptureFailure(
                            captureRequestId,
                            imageCaptureError
                        )
                        node.handleFailure(captureFailure)
                    }
                }
            }
        }
    }

    /**
     * Kinds 3, 4 and 5 run event-store work inside a database transaction; any other kind
     * schedules transport contexts. Kind 3 returns ClientMetrics, kind 4 returns the number of
     * deleted events, and the rest return null.
     */
    override fun execute(): Any? {
        when (kind) {
            3 -> {
                val store = target as EventStore
                // The builder starts with an empty source-metrics list, a null window, null global
                // metrics and an empty namespace. It goes to MetricsReader together with the map,
                // and the cursor result is cast to ClientMetrics.
                val deserializationContextBuilder = MetricsBuilder(1, false)
                deserializationContextBuilder.timeWindow = null
                deserializationContextBuilder.sourceMetrics =
                    ArrayList()
                deserializationContextBuilder.globalMetrics = null
                deserializationContextBuilder.namespace = ""
                val map = HashMap<Any?, Any?>()
                val db = store.database()
                db.beginTransaction()
                try {
                    // Reads every dropped-event row as log source, reason and dropped count.
                    val metrics = EventStore.tryWithCursor(
                        db.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        MetricsReader(store, map, deserializationContextBuilder, 3)
                    ) as ClientMetrics
                    // The transaction is marked successful only after the metrics are built. If
                    // reading throws, the finally block ends the transaction without that mark.
                    db.setTransactionSuccessful()
                    return metrics
                } finally {
                    db.endTransaction()
                }
            }
            4 -> {
                val store = target as EventStore
                // Example: a clock at 1,000,000 ms and a clean-up age of 600,000 ms give a cutoff
                // of 400,000, so events with timestamp_ms below 400,000 are counted and then
                // deleted.
                val cutoffMillis = store.clock.getTime() - store.config.eventCleanUpAge
                val db = store.database()
                db.beginTransaction()
                try {
                    val args = arrayOf(cutoffMillis.toString())
                    val cursor = db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Each group row records its count as dropped for MESSAGE_TOO_OLD under
                        // its transport name before any row is removed. Because this happens in
                        // the same transaction as the delete, the recorded drops match what is
                        // deleted.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // Closed in finally so the cursor is released even when recordDropped
                        // throws.
                        cursor.close()
                    }
                    // The same args array is reused, so the delete uses the same cutoff as the
                    // count query above.
                    val deletedEventCount = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                    return deletedEventCount
                } finally {
                    db.endTransaction()
                }
            }
            5 -> {
                val store = (target as EventWrapper).eventStore
                val db = store.database()
                db.beginTransaction()
                try {
                    // Clearing the dropped counts and stamping the upload time happen in one
                    // transaction, so both changes take effect or neither does.
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The current clock time is concatenated into the statement as a plain number
                    // rather than bound as an argument.
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                // Any kind other than 3, 4 or 5 lands here. It loads transport contexts through
                // StoreQuery(7) inside the store's transaction helper, then schedules each one
                // with 1 and false.
                val dispatcher = target as EventDispatcher
                @Suppress("UNCHECKED_CAST")
                val transportContexts =
                    dispatcher.store.inTransaction(StoreQuery(7)) as Iterable<TransportContext>
                val scheduler = dispatcher.scheduler
                for (transportContext in transportContexts) {
                    scheduler.schedule(transportContext, 1, false)
                }
            }
        }
        // Reached by kind 5 and the scheduling branch; kinds 3 and 4 return inside their
        // transactions.
        return null
    }

    override fun handleReply(message: Any?) {
        when (kind) {
            14 -> {
                // For kind 14 the target is another CameraCallbackHandler, and that handler's own
                // target is the KeyEventHandler that gets the result.
                val handler = target as CameraCallbackHandler
                // Defaults to false: a null message, or a JSONObject whose "handled" is missing or
                // not a boolean, reports the key event as not handled after logging.
                var handled = false
                if (message != null) {
                    try {
                        handled = (message as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e)
                    }
                }
                (handler.target as KeyEventHandler).onKeyEventHandled(handled)
            }
        
            18 -> {
                // Reply to a strong-reference removal request. A list with more than one element
                // is read as [code, message, details] and logged as a failure. A list of size 0 or
                // 1 counts as success and nothing is logged. Any non-list reply, null included, is
                // logged as a channel error.
                val pigeonVar_instanceId = (target as InstanceRef).identifier
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        Result.failure<Unit>(exception)
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $pigeonVar_instanceId"
                        )
                    }
                } else {
                    val exception =
                        PigeonException(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    Result.failure<Unit>(exception)
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $pigeonVar_instanceId"
                    )
                }
            }
        
            20 -> {
                // In this kind and the Pigeon kinds below it, only the API name passed to
                // PigeonSupport and the channel name differ. The callback is passed with
                // every error report.
                val callback = (target as CameraInfoHolder).callback
                // A list reply with at most one element counts as success and nothing is reported.
                // A longer list supplies the code, message and details for the PigeonException.
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "AspectRatioStrategy",
                            callback
                        )
                    }
                } else {
                    // Any non-list reply, null included, is reported as a channel error naming
                    // this type's pigeon_newInstance channel.
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "",
                        "AspectRatioStrategy",
                        callback
                    )
                }
            }
        
            21 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "Camera",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                        "",
                        "Camera",
                        callback
                    )
                }
            }
        
            22 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "Camera2CameraControl",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                        "",
                        "Camera2CameraControl",
                        callback
                    )
                }
            }
        
            23 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "Camera2CameraInfo",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                        "",
                        "Camera2CameraInfo",
                        callback
                    )
                }
            }
        
            24 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "CameraCharacteristics",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                        "",
                        "CameraCharacteristics",
                        callback
                    )
                }
            }
        
            25 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "CameraCharacteristicsKey",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                        "",
                        "CameraCharacteristicsKey",
                        callback
                    )
                }
            }
        
            26 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "CameraControl",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                        "",
                        "CameraControl",
                        callback
                    )
                }
            }
        
            27 -> {
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "CameraInfo",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                        "",
                        "CameraInfo",
                        callback
                    )
                }
            }
            else -> {
                // Any kind without its own branch lands here, so an unlisted kind is reported
                // under the CameraIntegerRange name and channel.
                val callback = (target as CameraInfoHolder).callback
                if (message is List<*>) {
                    val pigeonVar_list =
                        message as List<*>
                    if (pigeonVar_list.size > 1) {
                        val exception =
                            PigeonException(
                                pigeonVar_list[0] as String,
                                pigeonVar_list[1] as String,
                                pigeonVar_list[2] as String?
                            )
                        PigeonSupport.reportError(
                            exception,
                            "CameraIntegerRange",
                            callback
                        )
                    }
                } else {
                    PigeonSupport.reportChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                        "",
                        "CameraIntegerRange",
                        callback
                    )
                }
            }
        }
    }

    /**
     * Converts a timestamp to a sample index. Example: a sampleRate of 48,000 and a timestamp of
     * 1,500,000 give 72,000; with totalSamples 50,000 the clamp lowers it to 49,999, and a
     * negative timestamp becomes 0.
     */
    override fun adjustTimestamp(timestamp: Long): Long {
        val metadata = target as StreamMetadata
        // microseconds to sample index, kept inside [0, totalSamples - 1]
        return MathUtils.clamp(timestamp * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Kind 19 installs a callback for a camera id, and every other kind sets an integer range for
     * it. Both reply with [null] on success or with the list from PigeonSupport.wrapError on
     * failure, so the caller always receives exactly one reply.
     */
    override fun handleMethodCall(call: Any?, result: ResultCallback) {
        when (kind) {
            19 -> {
                val pigeonApi =
                    target as CameraApis
                val args = call as List<*>
                // The camera id is cast to Long, so any other numeric type in args[0] makes the
                // cast throw before the try block.
                val cameraIdArg = args[0] as Long
                run {
                    val wrapped: List<Any?> = try {
                        pigeonApi.registrar.api.setCallback(
                            cameraIdArg,
                            PigeonCallback(pigeonApi)
                        )
                        listOf(null)
                    } catch (exception: Throwable) {
                        // Catching Throwable turns any failure inside setCallback, errors
                        // included, into an error reply instead of letting it escape the channel
                        // handler.
                        PigeonSupport.wrapError(exception)
                    }
                    result.reply(wrapped)
                }
            }
            else -> {
                val pigeonApi =
                    target as CameraApis
                val args = call as List<*>
                val cameraIdArg = args[0] as Long
                // Both bounds arrive as Long and are cast before the try block, so a missing or
                // non-Long bound throws without a reply.
                val lowerArg = args[1] as Long
                val upperArg = args[2] as Long
                run {
                    val wrapped: List<Any?> = try {
                        // Bounds are narrowed with toInt, so 15 and 30 become Range(15, 30).
                        // Android's Range throws IllegalArgumentException when lower exceeds
                        // upper, and that exception is caught below and sent back as an error
                        // reply.
                        pigeonApi.registrar.api.setRange(
                            cameraIdArg,
                            Range(lowerArg.toInt(), upperArg.toInt())
                        )
                        listOf(null)
                    } catch (exception: Throwable) {
                        PigeonSupport.wrapError(exception)
                    }
                    result.reply(wrapped)
                }
            }
        }
    }

    /**
     * Kind 7 shuts the camera session down, and kind 12 stores the completer on a
     * CameraRepository. Any other kind queues a fetch on a CallbackHub. The returned string is
     * only a label naming the operation.
     */
    override fun scheduleTask(c: FutureCompleter): Any {
        when (kind) {
            7 -> {
                val cameraSession = target as CameraSession
                // Order: the shutdown listener is told first, then the screen flash state is
                // reset, and the cameras are released last.
                cameraSession.shutdownListener.onShutdown()
                // Checking isInitialized first means shutdown does not create the screen flash
                // state just to clear it.
                if (cameraSession.screenFlashStateHolder.isInitialized()) cameraSession.screenFlashStateHolder.value
                    .let { screenFlashState ->
                        synchronized(screenFlashState.lock) {
                            screenFlashState.listener.disable()
                            screenFlashState.callbacks.clear()
                            // Under the state's lock the listener is disabled, queued callbacks
                            // are dropped and the current value is reset to -1, so no flash work
                            // survives the shutdown.
                            screenFlashState.currentValue = -1
                            Unit
                        }
                    }
                val repository = cameraSession.repository
                // With no cameras, the existing deinit future is returned, or an already completed
                // empty one. Otherwise the deinit future is created once, every camera is released
                // and the map is cleared. All of this happens under the repository lock, so a
                // second shutdown reuses the stored future.
                val deinitFuture: AsyncResult<*> = synchronized(repository.lock) {
                    if (repository.cameras.isEmpty()) {
                        repository.deinitFuture
                            ?: ImmediateFuture.EMPTY
                    } else {
                        var existingFuture =
                            repository.deinitFuture
                        if (existingFuture == null) {
                            // The kind 12 handler is given to FutureAdapter.getFuture; its branch
                            // below saves the completer it receives into repository.completer.
                            existingFuture = FutureAdapter.getFuture(CameraCallbackHandler(12, repository))
                            repository.deinitFuture = existingFuture
                        }
                        // Cameras are added to the releasing set before release() is called, so
                        // they are already tracked there when the release listeners run.
                        repository.releasingCameras.addAll(
                            repository.cameras.values
                        )
                        // Each release gets a TaskInternal listener with code 26 and the camera.
                        // The direct executor runs that listener on whichever thread finishes the
                        // release.
                        for (camera in repository.cameras.values) {
                            camera.release()
                                .addListener(TaskInternal(
                                    repository,
                                    26,
                                    camera
                                ), ExecutorProvider.directExecutor())
                        }
                        // Clearing after the releases are started means a later shutdown sees an
                        // empty map and takes the first branch above.
                        repository.cameras.clear()
                        existingFuture
                    }
                }
                // Completion of c is chained to the deinit future through a TaskInternal with code
                // 9, run on the session's executor.
                deinitFuture.addListener(TaskInternal(cameraSession, 9, c), cameraSession.executor)
                return "CameraX shutdownInternal"
            }
            12 -> {
                val cameraRepository = target as CameraRepository
                // Uses the same lock as the shutdown branch, so storing the completer cannot
                // interleave with the camera release bookkeeping.
                synchronized(cameraRepository.lock) {
                    cameraRepository.completer =
                        c
                }
                return "CameraRepository-deinit"
            }
        }
        // Reached by every kind except 7 and 12. The hub task is queued on the background
        // executor, and the label carries the uptime in milliseconds at scheduling time, for
        // example "hub [fetch@123456]".
        val hub = target as CallbackHub
        ExecutorProvider.backgroundExecutor().execute(ExecutorTask(hub, 0, c))
        return "$hub [fetch@${SystemClock.uptimeMillis()}]"
    }

    /**
     * Forwards the finished notification content to a static helper, together with target, which
     * must be of that helper's type.
     */
    override fun onFinish(notification: RemoteNotificationContent) {
        com.hihonor.push.sdk.c_2.a(
            target as com.hihonor.push.sdk.c_2,
            notification
        )
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodResult
    ) {
        // The target must be the MainActivity; every branch that touches files uses its
        // application context.
        val activity = target as MainActivity
        when (call.method) {
            "testNativeCrash" -> {
                // The Dart side gets its success reply first, because CrashTrigger is only posted
                // to the main looper and runs on a later pass.
                result.success(null)
                Handler(Looper.getMainLooper()).post(CrashTrigger(0))
            }
    
            "getPendingCrashes" -> {
                val applicationContext = activity.applicationContext
                var crashes: List<Any> = emptyList()
                // Crash files are read from pending_crashes under the app files directory. A
                // missing directory or a null listing leaves the reply as an empty list.
                val dir = File(applicationContext.filesDir, "pending_crashes")
                if (dir.exists()) {
                    val files = dir.listFiles(CrashFileFilter())
                    if (files != null) {
                        // Files that pass CrashFileFilter are ordered by CrashFileComparator(0)
                        // before reading, and the reply keeps that order.
                        val iterable = files.sortedWith(CrashFileComparator(0))
                        val list = ArrayList<Any>()
                        crashes = list
                        for (f in iterable) {
                            val content: String? = try {
                                f.readText()
                            } catch (e: Throwable) {
                                // 文件无法读取，只记录警告
                                Log.w("NativeCrashHandler", "读取崩溃文件失败 ${f.name}: ${e.message}")
                                null
                            }
                            // Only file contents go into the reply, not file names, and unreadable
                            // files leave no entry.
                            if (content != null) {
                                list.add(content)
                            }
                        }
                    }
                }
                result.success(crashes)
            }
            "deleteCrash" -> {
                val applicationContext = activity.applicationContext
                // A missing or null fileName becomes an empty string. The name is resolved inside
                // pending_crashes, and the boolean returned by delete is not checked.
                var fileName = call.argument("fileName") as String? ?: ""
                try {
                    File(File(applicationContext.filesDir, "pending_crashes"), fileName).delete()
                } catch (e: Throwable) {
                    // A throw during deletion is only reported; the caller still gets a success
                    // reply on the next line.
                    ErrorReporter.report("删除崩溃文件失败: ", e.message, "NativeCrashHandler")
                }
                result.success(null)
            }
            // 设置 sessionId
            "setSessionId" -> {
                // Replaces any earlier session id; a missing or null argument stores an empty
                // string.
                SessionState.sessionId = call.argument("sessionId") as String? ?: ""
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

}
