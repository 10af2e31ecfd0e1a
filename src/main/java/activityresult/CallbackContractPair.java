package activityresult;

import activityresult.ActivityResultCallback;

public final class CallbackContractPair {
   public final ActivityResultCallback callback;
   public final e.a_2 contract;

   /**
    * Pairs the contract whose c() parses a result with the callback whose onActivityResult() receives it.
    */
   public CallbackContractPair(e.a_2 contract, ActivityResultCallback callback) {
      this.callback = callback;
      this.contract = contract;
   }
}
