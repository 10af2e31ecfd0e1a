/*
 * Holds an activity's result code and its optional Intent so the pair can be parcelled and
 * printed. writeToParcel writes the code, then a 0 or 1 presence marker, then the Intent's own
 * contents only when the marker is 1. Any reader must consume these values in that same order.
 */
package activityresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcelables.IndexedParcelableCreator;

public final class ActivityResult implements Parcelable {
   // Shared creator, selected by index
   public static final Creator<ActivityResult> CREATOR = new IndexedParcelableCreator(23);
   public final Intent data;
   public final int resultCode;

   public ActivityResult(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }

   public int describeContents() {
      return 0;
   }

   public String toString() {
      Object label;
      // Only the two standard codes print by name. Any other code prints as its number, so a
      // custom code 5 gives "ActivityResult{resultCode=5, data=...}".
      switch (this.resultCode) {
         case Activity.RESULT_OK:
            label = "RESULT_OK";
            break;
         case Activity.RESULT_CANCELED:
            label = "RESULT_CANCELED";
            break;
         default:
            label = this.resultCode;
      }

      return "ActivityResult{resultCode=" + label + ", data=" + this.data + '}';
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.resultCode);
      // A flag marks whether an Intent follows
      if (this.data == null) {
         dest.writeInt(0);
      } else {
         dest.writeInt(1);
         this.data.writeToParcel(dest, flags);
      }

   }
}
