package app.callkit;

import app.camera.LambdaDispatcher;
import app.camera.MessageContext;
import app.camera.ResponseListener;
import app.camerax.ErrorReporter;
import app.channel.CallbackHub;
import app.norriren.PushResultTask;

import app.request.Request;
import app.request.RequestDispatcher;

import app.capture.CameraCaptureBridge;
import app.camera2.CameraCaptureCallback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import pigeon.InstanceManager;

import webview.ApiRegistrar;
import webview.ResultCallback;
import webview.WebViewClientApi;

import kotlin.collections.CollectionsKt;

import app.livekit.RoomContext;
import app.plugin.PluginResult;
import io.flutter.plugin.common.MethodChannel;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import java.util.concurrent.Executor;

import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Runs one of several deferred tasks; switching_field selects which one and
 * the four object fields carry its arguments.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * Selects the branch run() takes; 0 to 11 each have a case and any other value falls to the
     * default branch.
     */
    public final int switching_field;
    public final Object arxivist;
    public final Object author;
    public final Object book;
    public final Object bibliographer;

    /**
     * The selector comes last; the four objects land in arxivist, author, book and bibliographer
     * in argument order, and each case casts them to its own types.
     */
    public CallbackRunnable(Object arxivist, Object author, Object book, Object bibliographer, int i) {
        this.switching_field = i;
        this.arxivist = arxivist;
        this.author = author;
        this.book = book;
        this.bibliographer = bibliographer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.switching_field;
        Object obj = this.bibliographer;
        Object obj2 = this.book;
        Object obj3 = this.author;
        Object obj4 = this.arxivist;
        switch (i) {
            case 0:
                Context context = (Context) obj4;
                String str = (String) obj3;
                String str2 = (String) obj2;
                Bitmap bitmap = (Bitmap) obj;
                // Without overlay permission nothing is shown and currentSid keeps its previous
                // value.
                if (Settings.canDrawOverlays(context)) {
                    OverlayWindow.currentSid = str;
                    // The WindowManager is looked up once and cached in OverlayWindow for every
                    // later card and for the touch listeners.
                    if (OverlayWindow.windowManager == null) {
                        Object systemService = context.getSystemService("window");
                        WindowManager windowManager = null;
                        if (systemService instanceof WindowManager) {
                            windowManager = (WindowManager) systemService;
                        }
                        // If the service is not a WindowManager the card is dropped without
                        // logging.
                        if (windowManager == null) {
                            break;
                        }
                        OverlayWindow.windowManager = windowManager;
                    }
                    WindowManager windowManager2 = OverlayWindow.windowManager;
                    // A card already on screen is reused: only its contents are replaced, so its
                    // layout params, position and touch listener stay the same.
                    if (OverlayWindow.floatingLayout != null) {
                        FrameLayout frameLayout = OverlayWindow.floatingLayout;
                        frameLayout.removeAllViews();
                        FrameLayout frameLayout2 = OverlayWindow.floatingLayout;
                        OverlayWindow.populateView(frameLayout2, context, str2, bitmap);
                        break;
                    }
                    FrameLayout frameLayout3 = new FrameLayout(context);
                    frameLayout3.setPadding(OverlayWindow.dp(context, 8), 0, OverlayWindow.dp(context, 8), 0);
                    // Width is MATCH_PARENT and height WRAP_CONTENT.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -2, 2038, 262440, -3);
                    layoutParams.gravity = 49;
                    // The card sits below the status bar, using 24dp when the system dimension is
                    // missing. At density 2.75 that fallback gives y = 66 + dp(6) = 66 + 17 = 83
                    // px.
                    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int dimensionPixelSize = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : OverlayWindow.dp(context, 24);
                    layoutParams.y = dimensionPixelSize + OverlayWindow.dp(context, 6);
                    // Assigned before addView so populateView and the listener see it; the catch
                    // below clears it again.
                    OverlayWindow.floatingLayout = frameLayout3;
                    FrameLayout frameLayout4 = OverlayWindow.floatingLayout;
                    OverlayWindow.populateView(frameLayout4, context, str2, bitmap);
                    // The listener edits this same layoutParams instance, so its y changes move
                    // this window.
                    frameLayout3.setOnTouchListener(new CallCardTouchListener(context, layoutParams));
                    try {
                        windowManager2.addView(frameLayout3, layoutParams);
                        Log.i("SystemCallKit", "来电悬浮窗已显示 sid=".concat(str));
                        break;
                    } catch (Throwable th) {
                        ErrorReporter.report("来电悬浮窗添加失败: ", th.getMessage(), "SystemCallKit");
                        OverlayWindow.floatingLayout = null;
                        return;
                    }
                } else {
                    break;
                }
            case 1:
                ((RequestDispatcher)this.arxivist).dispatch((Request)this.author, (Executor)this.book, (ResponseListener)this.bibliographer);
                return;
            case 2:
                // Unlike case 10, the error goes to the wrapper's delegate, not to the wrapper
                // itself.
                PluginResult wrapper = (PluginResult)this.arxivist;
                ((MethodChannel.Result)wrapper.delegate).error((String)this.author, (String)this.book, this.bibliographer);
                return;
            case 3:
                WebViewClientApi webViewClientApi = (WebViewClientApi)this.arxivist;
                WebView webView = (WebView)this.author;
                Message message = (Message)this.book;
                Message message2 = (Message)this.bibliographer;
                ApiRegistrar apiRegistrar = webViewClientApi.registrar;
                LambdaDispatcher lambdaDispatcher = new LambdaDispatcher(18);
                MessageContext messageContext = apiRegistrar.context;
                // A client the instance manager does not track cannot be referenced on the Flutter
                // side, so the callback is logged and dropped.
                if (!((InstanceManager)messageContext.instanceManager).containsInstance(webViewClientApi)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger = (BinaryMessenger)messageContext.binaryMessenger;
                MessageCodec codec = messageContext.getCodec();
                // The channel name is the key the Flutter handler listens on. Arguments are sent
                // as (client, webView, message, message2).
                new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", codec, 25).callMethod(CollectionsKt.listOf(webViewClientApi, webView, message, message2), new ResultCallback(27, lambdaDispatcher));
                return;
            case 4:
                WebViewClientApi webViewClientApi2 = (WebViewClientApi)this.arxivist;
                WebView webView2 = (WebView)this.author;
                SslErrorHandler sslErrorHandler = (SslErrorHandler)this.book;
                SslError sslError = (SslError)this.bibliographer;
                ApiRegistrar apiRegistrar2 = webViewClientApi2.registrar;
                LambdaDispatcher lambdaDispatcher2 = new LambdaDispatcher(18);
                MessageContext messageContext2 = apiRegistrar2.context;
                // An untracked client drops the callback, as in case 3.
                if (!((InstanceManager)messageContext2.instanceManager).containsInstance(webViewClientApi2)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger2 = (BinaryMessenger)messageContext2.binaryMessenger;
                MessageCodec codec2 = messageContext2.getCodec();
                // Arguments are sent as (client, webView, handler, error); each WebViewClient case
                // passes its own ResultCallback code.
                new CallbackHub(binaryMessenger2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", codec2, 25).callMethod(CollectionsKt.listOf(webViewClientApi2, webView2, sslErrorHandler, sslError), new ResultCallback(28, lambdaDispatcher2));
                return;
            case 5:
                WebViewClientApi webViewClientApi3 = (WebViewClientApi)this.arxivist;
                WebView webView3 = (WebView)this.author;
                WebResourceRequest webResourceRequest = (WebResourceRequest)this.book;
                WebResourceError webResourceError = (WebResourceError)this.bibliographer;
                ApiRegistrar apiRegistrar3 = webViewClientApi3.registrar;
                LambdaDispatcher lambdaDispatcher3 = new LambdaDispatcher(18);
                MessageContext messageContext3 = apiRegistrar3.context;
                // An untracked client drops the callback, as in case 3.
                if (!((InstanceManager)messageContext3.instanceManager).containsInstance(webViewClientApi3)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger3 = (BinaryMessenger)messageContext3.binaryMessenger;
                MessageCodec codec3 = messageContext3.getCodec();
                new CallbackHub(binaryMessenger3, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", codec3, 25).callMethod(CollectionsKt.listOf(webViewClientApi3, webView3, webResourceRequest, webResourceError), new ResultCallback(24, lambdaDispatcher3));
                return;
            case 6:
                WebViewClientApi webViewClientApi4 = (WebViewClientApi)this.arxivist;
                WebView webView4 = (WebView)this.author;
                WebResourceRequest webResourceRequest2 = (WebResourceRequest)this.book;
                WebResourceResponse webResourceResponse = (WebResourceResponse)this.bibliographer;
                ApiRegistrar apiRegistrar4 = webViewClientApi4.registrar;
                LambdaDispatcher lambdaDispatcher4 = new LambdaDispatcher(18);
                MessageContext messageContext4 = apiRegistrar4.context;
                // An untracked client drops the callback, as in case 3.
                if (!((InstanceManager)messageContext4.instanceManager).containsInstance(webViewClientApi4)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger4 = (BinaryMessenger)messageContext4.binaryMessenger;
                MessageCodec codec4 = messageContext4.getCodec();
                new CallbackHub(binaryMessenger4, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", codec4, 25).callMethod(CollectionsKt.listOf(webViewClientApi4, webView4, webResourceRequest2, webResourceResponse), new ResultCallback(17, lambdaDispatcher4));
                return;
            case 7:
                AnyThreadResult.a((AnyThreadResult)this.arxivist, (String)this.author, (String)this.book, (Object)this.bibliographer);
                return;
            case 8:
                AnyThreadSink.b((AnyThreadSink)this.arxivist, (String)this.author, (String)this.book, (Object)this.bibliographer);
                return;
            case 9:
                // The result is posted to the room's handler whether or not prewarming succeeds,
                // so the caller always gets an answer; success and failure post different task
                // codes.
                JavaAudioDeviceModule javaAudioDeviceModule = (JavaAudioDeviceModule)this.arxivist;
                AudioProcessingOptions audioProcessingOptions = (AudioProcessingOptions)this.author;
                Handler handler = ((RoomContext)this.book).handler;
                PluginResult pluginResult = (PluginResult)this.bibliographer;
                try {
                    javaAudioDeviceModule.prewarmRecording(audioProcessingOptions);
                    handler.post(new PushResultTask(pluginResult, 6));
                    return;
                } catch (Throwable th2) {
                    Log.w("LiveKitPlugin", "Failed to prewarm local recording, continuing without it", th2);
                    handler.post(new PushResultTask(pluginResult, 7));
                    return;
                }
            case 10:
                ((PluginResult)this.arxivist).error((String)this.author, (String)this.book, this.bibliographer);
                return;
            case 11:
                CameraCaptureBridge cameraCaptureBridge = (CameraCaptureBridge)this.arxivist;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession)this.author;
                CaptureRequest captureRequest = (CaptureRequest)this.book;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult)this.bibliographer;
                ((CameraCaptureCallback)cameraCaptureBridge).callback.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
                return;
            // Any selector other than 0 to 11 ends up here and is treated as a capture failure.
            default:
                CameraCaptureBridge cameraCaptureBridge2 = (CameraCaptureBridge)this.arxivist;
                CameraCaptureSession cameraCaptureSession2 = (CameraCaptureSession)this.author;
                CaptureRequest captureRequest2 = (CaptureRequest)this.book;
                CaptureFailure captureFailure = (CaptureFailure)this.bibliographer;
                ((CameraCaptureCallback)cameraCaptureBridge2).callback.onCaptureFailed(cameraCaptureSession2, captureRequest2, captureFailure);
                return;
        }
    }
}
