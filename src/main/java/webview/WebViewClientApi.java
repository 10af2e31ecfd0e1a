/*
 * Forwards five WebView client callbacks (scale changes, form resubmission, SSL errors, resource
 * errors and HTTP errors) by wrapping each call's arguments, together with this client, in a
 * runnable and handing it to the executor from ExecutorProvider.mainThread(). Scale changes get
 * their own runnable type. The other four share CallbackRunnable and differ in their arguments and
 * the trailing integer. None of the overrides calls the superclass, so the posted runnables are
 * the only handling these events get here.
 */
package webview;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.callkit.CallbackRunnable;
import app.camerax.ExecutorProvider;

/**
 * The WebViewClient the Dart side drives: its events go to Dart over the registrar's channels, each
 * sent from the main thread.
 */
public class WebViewClientApi extends WebViewClient {
    /**
     * Public and final: it is fixed for the client's whole life and can be read by anything handed
     * this client, such as the runnables built below.
     */
    public final ApiRegistrar registrar;

    public WebViewClientApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        ExecutorProvider.mainThread().execute(new ScaleChangedRunnable(this, view, oldScale, newScale));
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Neither Message is sent here; both go on to the runnable unanswered.
        ExecutorProvider.mainThread().execute(new CallbackRunnable(this, view, dontResend, resend, 3));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler is neither proceeded nor cancelled here, so what happens to the load depends
        // on the posted runnable.
        ExecutorProvider.mainThread().execute(new CallbackRunnable(this, view, handler, error, 4));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        ExecutorProvider.mainThread().execute(new CallbackRunnable(this, view, request, error, 5));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        ExecutorProvider.mainThread().execute(new CallbackRunnable(this, view, request, errorResponse, 6));
    }
}
