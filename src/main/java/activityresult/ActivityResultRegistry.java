package activityresult;

import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Activity result registry: callbacks by key, and results kept until their callback starts. */
public class ActivityResultRegistry {
    // key -> callback and contract, while started
    public final Map<String, CallbackContractPair> keyToCallback = new HashMap<>();
    // key -> result already parsed
    public final LinkedHashMap<String, Object> parsedPendingResults = new LinkedHashMap<>();
    // key -> raw ActivityResult
    public final Bundle pendingResults = new Bundle();

    /** Unregisters key and drops any result kept for it. */
    public final void unregister(String key) {
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
    }
}
