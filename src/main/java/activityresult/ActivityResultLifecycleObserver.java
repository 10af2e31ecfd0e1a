/*
 * Ties one registry key's callback to a lifecycle. On start it stores the callback with its
 * contract and delivers any results the registry is holding for the key. On stop it drops only
 * that stored pair, and on destroy it unregisters the key. It reads and edits the registry's maps
 * and Bundle directly, so its changes are seen by the registry itself.
 */
package activityresult;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

import activityresult.ActivityResultCallback;
import activityresult.ActivityResultRegistry;

// Registers the callback while started and delivers results kept for its key.
public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
   public final ActivityResultRegistry registry;
   public final String key;
   public final ActivityResultCallback callback;
   public final e.a_2 contract;

   public ActivityResultLifecycleObserver(ActivityResultRegistry registry, String key, ActivityResultCallback callback, e.a_2 contract) {
      this.registry = registry;
      this.key = key;
      this.callback = callback;
      this.contract = contract;
   }

   @Override
   public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      ActivityResultRegistry registry = this.registry;
      Bundle pendingResults = registry.pendingResults;
      Map keyToCallback = registry.keyToCallback;
      LinkedHashMap parsedPendingResults = registry.parsedPendingResults;
      String key = this.key;
      ActivityResultCallback callback = this.callback;
      e.a_2 contract = this.contract;
      if (Lifecycle.Event.ON_START == event) {
         // The pair is replaced on every start, so the most recent callback and contract for the
         // key are the ones stored.
         keyToCallback.put(key, new CallbackContractPair(contract, callback));
         if (parsedPendingResults.containsKey(key)) {
            Object parsedPendingResult = parsedPendingResults.get(key);
            // The entry is removed before the callback runs, so each parsed result is handed over
            // once and is not delivered again on a later start.
            parsedPendingResults.remove(key);
            callback.onActivityResult(parsedPendingResult);
         }

         // A saved raw result is removed before delivery and passed through contract.c with its
         // code and Intent. If both kinds are held for the key, the parsed one is delivered first.
         ActivityResult savedActivityResult = pendingResults.getParcelable(key, ActivityResult.class);
         if (savedActivityResult != null) {
            pendingResults.remove(key);
            callback.onActivityResult(contract.c(savedActivityResult.resultCode, savedActivityResult.data));
         }
      } else if (Lifecycle.Event.ON_STOP == event) {
         // The key stays registered with the registry after stop; only destroy calls unregister.
         keyToCallback.remove(key);
      } else if (Lifecycle.Event.ON_DESTROY == event) {
         registry.unregister(key);
      }

   }
}
