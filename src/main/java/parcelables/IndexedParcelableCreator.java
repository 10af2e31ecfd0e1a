/*
 * Parcelable creator shared by two result types and chosen by index: 23 rebuilds an
 * ActivityResult, and any other index rebuilds an IntentSenderRequest. Fields are read in a fixed
 * order, which must match the order the types were written in.
 */
package parcelables;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import activityresult.ActivityResult;
import activityresult.IntentSenderRequest;

/** Shared Parcelable creator; index 23 reads an ActivityResult, 24 an IntentSenderRequest. */
public final class IndexedParcelableCreator implements Parcelable.Creator {
    public final int index;

    public IndexedParcelableCreator(int index) {
        this.index = index;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (index) {
            case 23:
                int resultCode = in.readInt();
                // The result code is read into a local first so it comes before the presence flag;
                // a flag of 0 gives a null Intent, and otherwise the Intent follows.
                return new ActivityResult(resultCode, in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in));
            default:
                IntentSender sender = in.readParcelable(IntentSender.class.getClassLoader(), IntentSender.class);
                Intent fillIn = in.readParcelable(Intent.class.getClassLoader(), Intent.class);
                // The two trailing ints are read in argument order, after the sender and the
                // fill-in Intent.
                return new IntentSenderRequest(sender, fillIn, in.readInt(), in.readInt());
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (index) {
            case 23:
                return new ActivityResult[size];
            default:
                return new IntentSenderRequest[size];
        }
    }
}
