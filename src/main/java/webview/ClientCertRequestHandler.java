/*
 * Dispatches a Dart call on a ClientCertRequest to the registrar's cancel, ignore or proceed,
 * chosen by the kind fixed at construction, and replies once.
 */
package webview;

import android.webkit.ClientCertRequest;

import app.camera.PigeonSupport;

import channels.MessageHandler;

import reply.ResultCallback;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

/**
 * Answers the ClientCertRequest channels: kind 0 cancel, 1 ignore, 2 proceed. The reply is [null],
 * or the error triple when the request throws.
 */
public final class ClientCertRequestHandler implements MessageHandler {
    public final int kind;
    public final ApiRegistrar registrar;

    public ClientCertRequestHandler(ApiRegistrar registrar, int kind) {
        this.kind = kind;
        this.registrar = registrar;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMethodCall(Object message, ResultCallback reply) {
        // Element 0 is always the request; only proceed reads element 1, the private key, and
        // element 2, the certificate chain.
        List<?> args = (List<?>) message;
        ClientCertRequest request = (ClientCertRequest) args.get(0);
        List<Object> wrapped;
        try {
            switch (kind) {
                case 0:
                    registrar.cancel(request);
                    break;
                case 1:
                    registrar.ignore(request);
                    break;
                // Every kind other than 0 and 1 proceeds.
                default:
                    registrar.proceed(request, (PrivateKey) args.get(1), (List<X509Certificate>) args.get(2));
                    break;
            }
            // Success is a one-element list holding null, since these calls return nothing.
            wrapped = Collections.singletonList(null);
        } catch (Throwable e) {
            // Casts of the key and chain sit inside the try, so a wrong type there becomes an
            // error reply.
            wrapped = PigeonSupport.wrapError(e);
        }
        reply.reply(wrapped);
    }
}
