package webview;

import android.webkit.ClientCertRequest;

import app.camera.MessageContext;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The webview plugin's registrar: the channel context its Dart calls and callbacks use, and the
 * ClientCertRequest answers the Dart side gives.
 */
public final class ApiRegistrar {
    public final MessageContext context;

    public ApiRegistrar(MessageContext context) {
        this.context = context;
    }

    public void cancel(ClientCertRequest request) {
        request.cancel();
    }

    public void ignore(ClientCertRequest request) {
        request.ignore();
    }

    public void proceed(ClientCertRequest request, PrivateKey privateKey, List<X509Certificate> chain) {
        request.proceed(privateKey, chain.toArray(new X509Certificate[0]));
    }
}
