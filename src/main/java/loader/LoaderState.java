package loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/**
 * The loader settings: whether loading started and finished, the JNI it uses and its thread pool.
 */
public final class LoaderState {
    public boolean initialized;
    public boolean ready;
    public FlutterJNI jni;
    public ExecutorService executor;
}
