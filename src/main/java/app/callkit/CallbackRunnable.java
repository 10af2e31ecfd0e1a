/*
 * Runs one of several deferred tasks chosen by kind, reading its arguments from owner, first,
 * second and third. Kind 0 shows or refreshes the incoming-call overlay card through OverlayWindow
 * and attaches a CallCardTouchListener. Kinds 3 to 6 forward WebViewClient callbacks to the Dart
 * side over a pigeon channel, only when the client is known to the instance manager. Kind 9
 * prewarms audio recording and posts its outcome to a room handler. The others forward a request
 * dispatch, error replies or camera capture results to the object in owner.
 */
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

import webview.ApiRegistrar;
import webview.ResultCallback;
import webview.WebViewClientApi;

import kotlin.collections.CollectionsKt;

import app.livekit.RoomContext;
import app.plugin.PluginResult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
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
 * Runs one of several deferred tasks; kind selects which one and
 * the four object fields carry its arguments.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * Selects the case in run; 0 to 11 each have a case, and any other value falls to default,
     * which treats the arguments as a capture failure.
     */
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The selector comes last; the four objects land in owner, first, second and third
     * in argument order, and each case casts them to its own types.
     */
    public CallbackRunnable(Object owner, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case casts its fields to fixed types, so a wrong type for the chosen kind fails
        // with ClassCastException only when run is called.
        switch (this.kind) {
            case 0:
                // Case 0 takes a Context, the session id, the caller name and an avatar that may
                // be null, since populateView skips a null bitmap.
                Context context = (Context) this.owner;
                String sessionId = (String) this.first;
                String callerName = (String) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                // Without the overlay permission nothing happens at all, and currentSid keeps its
                // old value.
                if (Settings.canDrawOverlays(context)) {
                    // The session id is stored before any view work, so a tap on a reused or new
                    // card opens this session.
                    OverlayWindow.currentSid = sessionId;
                    // The window manager is looked up once by the "window" service name and cached
                    // in OverlayWindow; if the service is not a WindowManager, no card is shown.
                    if (OverlayWindow.windowManager == null) {
                        Object systemService = context.getSystemService("window");
                        WindowManager windowManager = null;
                        if (systemService instanceof WindowManager) {
                            windowManager = (WindowManager) systemService;
                        }
                        if (windowManager == null) {
                            break;
                        }
                        OverlayWindow.windowManager = windowManager;
                    }
                    WindowManager windowManager2 = OverlayWindow.windowManager;
                    // An existing card is reused: only its children are replaced, so its position,
                    // params and touch listener carry over.
                    if (OverlayWindow.floatingLayout != null) {
                        OverlayWindow.floatingLayout.removeAllViews();
                        OverlayWindow.populateView(OverlayWindow.floatingLayout, context, callerName, bitmap);
                        break;
                    }
                    FrameLayout card = new FrameLayout(context);
                    card.setPadding(OverlayWindow.dp(context, 8), 0, OverlayWindow.dp(context, 8), 0);
                    // Full width, content height, above other apps; outside touches come back as
                    // ACTION_OUTSIDE, and the card neither takes focus nor blocks touches outside
                    // its bounds.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // The card sits 6 dp below the status bar; when the system dimen is missing,
                    // 24 dp stands in, so at density 2 that is 48 + 12 = 60 px.
                    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int dimensionPixelSize = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : OverlayWindow.dp(context, 24);
                    layoutParams.y = dimensionPixelSize + OverlayWindow.dp(context, 6);
                    // floatingLayout is set before addView so that touch and dismiss code can find
                    // the card.
                    OverlayWindow.floatingLayout = card;
                    OverlayWindow.populateView(card, context, callerName, bitmap);
                    // The listener keeps this same params object, so its drag edits are what later
                    // updateViewLayout calls apply.
                    card.setOnTouchListener(new CallCardTouchListener(context, layoutParams));
                    try {
                        windowManager2.addView(card, layoutParams);
                        Log.i("SystemCallKit", "来电悬浮窗已显示 sid=".concat(sessionId));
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
                ((RequestDispatcher)this.owner).dispatch((Request)this.first, (Executor)this.second, (ResponseListener)this.third);
                return;
            case 2:
                // Case 2 reports the error through the wrapper's delegate, while case 10 calls
                // error on the PluginResult itself.
                PluginResult wrapper = (PluginResult)this.owner;
                wrapper.delegate.error((String)this.first, (String)this.second, this.third);
                return;
            case 3:
                WebViewClientApi webViewClientApi = (WebViewClientApi)this.owner;
                WebView webView = (WebView)this.first;
                Message message = (Message)this.second;
                Message message2 = (Message)this.third;
                // Cases 3 to 6 share one flow: check that the client api is registered, then send
                // it followed by the three callback arguments on the channel named after the
                // callback, with the reply handed to a ResultCallback.
                ApiRegistrar apiRegistrar = webViewClientApi.registrar;
                LambdaDispatcher lambdaDispatcher = new LambdaDispatcher(18);
                MessageContext messageContext = apiRegistrar.context;
                // An unregistered client is only logged; no message is sent and the callback
                // arguments are dropped.
                if (!(messageContext.instanceManager).containsInstance(webViewClientApi)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger = messageContext.binaryMessenger;
                MessageCodec codec = messageContext.getCodec();
                // The list order is the client api, the WebView, then the two Message objects,
                // matching the pigeon message for onFormResubmission.
                new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", codec, 25).callMethod(CollectionsKt.listOf(webViewClientApi, webView, message, message2), new ResultCallback(27, lambdaDispatcher));
                return;
            case 4:
                // Same flow as case 3, sending the WebView, the SslErrorHandler and the SslError
                // for onReceivedSslError.
                WebViewClientApi webViewClientApi2 = (WebViewClientApi)this.owner;
                WebView webView2 = (WebView)this.first;
                SslErrorHandler sslErrorHandler = (SslErrorHandler)this.second;
                SslError sslError = (SslError)this.third;
                ApiRegistrar apiRegistrar2 = webViewClientApi2.registrar;
                LambdaDispatcher lambdaDispatcher2 = new LambdaDispatcher(18);
                MessageContext messageContext2 = apiRegistrar2.context;
                if (!(messageContext2.instanceManager).containsInstance(webViewClientApi2)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger2 = messageContext2.binaryMessenger;
                MessageCodec codec2 = messageContext2.getCodec();
                new CallbackHub(binaryMessenger2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", codec2, 25).callMethod(CollectionsKt.listOf(webViewClientApi2, webView2, sslErrorHandler, sslError), new ResultCallback(28, lambdaDispatcher2));
                return;
            case 5:
                // Same flow as case 3 for onReceivedRequestError, with the request and the
                // WebResourceError.
                WebViewClientApi webViewClientApi3 = (WebViewClientApi)this.owner;
                WebView webView3 = (WebView)this.first;
                WebResourceRequest webResourceRequest = (WebResourceRequest)this.second;
                WebResourceError webResourceError = (WebResourceError)this.third;
                ApiRegistrar apiRegistrar3 = webViewClientApi3.registrar;
                LambdaDispatcher lambdaDispatcher3 = new LambdaDispatcher(18);
                MessageContext messageContext3 = apiRegistrar3.context;
                if (!(messageContext3.instanceManager).containsInstance(webViewClientApi3)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger3 = messageContext3.binaryMessenger;
                MessageCodec codec3 = messageContext3.getCodec();
                new CallbackHub(binaryMessenger3, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", codec3, 25).callMethod(CollectionsKt.listOf(webViewClientApi3, webView3, webResourceRequest, webResourceError), new ResultCallback(24, lambdaDispatcher3));
                return;
            case 6:
                // Same flow as case 3 for onReceivedHttpError, with the request and the
                // WebResourceResponse.
                WebViewClientApi webViewClientApi4 = (WebViewClientApi)this.owner;
                WebView webView4 = (WebView)this.first;
                WebResourceRequest webResourceRequest2 = (WebResourceRequest)this.second;
                WebResourceResponse webResourceResponse = (WebResourceResponse)this.third;
                ApiRegistrar apiRegistrar4 = webViewClientApi4.registrar;
                LambdaDispatcher lambdaDispatcher4 = new LambdaDispatcher(18);
                MessageContext messageContext4 = apiRegistrar4.context;
                if (!(messageContext4.instanceManager).containsInstance(webViewClientApi4)) {
                    ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                    break;
                }
                BinaryMessenger binaryMessenger4 = messageContext4.binaryMessenger;
                MessageCodec codec4 = messageContext4.getCodec();
                new CallbackHub(binaryMessenger4, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", codec4, 25).callMethod(CollectionsKt.listOf(webViewClientApi4, webView4, webResourceRequest2, webResourceResponse), new ResultCallback(17, lambdaDispatcher4));
                return;
            case 7:
                // Cases 7 and 8 pass the code, message and details to static helpers of the webrtc
                // AnyThreadResult and AnyThreadSink classes.
                AnyThreadResult.a((AnyThreadResult)this.owner, (String)this.first, (String)this.second, this.third);
                return;
            case 8:
                AnyThreadSink.b((AnyThreadSink)this.owner, (String)this.first, (String)this.second, this.third);
                return;
            case 9:
                // Case 9 prewarms on the thread running this task, and the outcome is posted to
                // the room's handler either way; a failure is logged as a warning and not
                // rethrown.
                JavaAudioDeviceModule javaAudioDeviceModule = (JavaAudioDeviceModule)this.owner;
                AudioProcessingOptions audioProcessingOptions = (AudioProcessingOptions)this.first;
                Handler handler = ((RoomContext)this.second).handler;
                PluginResult pluginResult = (PluginResult)this.third;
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
                ((PluginResult)this.owner).error((String)this.first, (String)this.second, this.third);
                return;
            case 11:
                // Case 11 and the default case require owner to be a CameraCaptureCallback and
                // hand the session, request and result or failure to its wrapped callback.
                CameraCaptureBridge cameraCaptureBridge = (CameraCaptureBridge)this.owner;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession)this.first;
                CaptureRequest captureRequest = (CaptureRequest)this.second;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult)this.third;
                ((CameraCaptureCallback)cameraCaptureBridge).callback.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
                return;
            default:
                CameraCaptureBridge cameraCaptureBridge2 = (CameraCaptureBridge)this.owner;
                CameraCaptureSession cameraCaptureSession2 = (CameraCaptureSession)this.first;
                CaptureRequest captureRequest2 = (CaptureRequest)this.second;
                CaptureFailure captureFailure = (CaptureFailure)this.third;
                ((CameraCaptureCallback)cameraCaptureBridge2).callback.onCaptureFailed(cameraCaptureSession2, captureRequest2, captureFailure);
                return;
        }
    }
}
