package activityresult;

import activityresult.b_2;

public final class CallbackContractPair {
   public final b_2 callback;
   public final e.a_2 contract;

   /**
    * Pairs the contract whose c() parses a result with the callback whose a() receives it.
    */
   public CallbackContractPair(e.a_2 contract, b_2 callback) {
      this.callback = callback;
      this.contract = contract;
   }
}
