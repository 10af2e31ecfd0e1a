/*
 * Carries an IntentSender, an optional fill-in Intent and a pair of flag ints as a Parcelable.
 * writeToParcel writes the sender and the fill-in Intent with writeParcelable, then the mask, then
 * the values. Any reader must follow that same order.
 */
package activityresult;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import parcelables.IndexedParcelableCreator;

public final class IntentSenderRequest implements Parcelable {
   // Shared creator, selected by index
   public static final Creator<IntentSenderRequest> CREATOR = new IndexedParcelableCreator(24);
   public final Intent fillInIntent;
   public final int flagsMask;
   public final int flagsValues;
   public final IntentSender intentSender;

   public IntentSenderRequest(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
      this.intentSender = intentSender;
      this.fillInIntent = fillInIntent;
      this.flagsMask = flagsMask;
      this.flagsValues = flagsValues;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      // writeParcelable records a null as its own marker, so either object may be null here
      // without a hand-written presence flag.
      dest.writeParcelable(this.intentSender, flags);
      dest.writeParcelable(this.fillInIntent, flags);
      dest.writeInt(this.flagsMask);
      dest.writeInt(this.flagsValues);
   }
}
