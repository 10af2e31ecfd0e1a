/*
 * A javax.inject Provider that wraps a Context provider and, on each get, derives a value from the
 * Context it returns.
 */
package app.transport.store;

import android.content.Context;

import javax.inject.Provider;

// 类型 0 提供包名，其他类型提供事件数据库
public final class DependencyProvider implements Provider {
    public final Provider provider;
    public final int type;

    public DependencyProvider(Provider contextProvider, int type) {
        this.type = type;
        this.provider = contextProvider;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                // The raw wrapped provider must yield a Context, or the cast throws
                // ClassCastException.
                Context appContext = (Context) provider.get();
                String packageName = appContext.getPackageName();
                if (packageName != null) {
                    return packageName;
                }
                // A null package name becomes a NullPointerException carrying the message Dagger
                // uses for non-nullable provides methods.
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            default:
                Context context = (Context) provider.get();
                // Each call builds a new helper, so callers that want one shared database must
                // cache it.
                return new EventDatabaseHelper(context, "com.google.android.datatransport.events", EventDatabaseHelper.databaseVersion);
        }
    }
}
