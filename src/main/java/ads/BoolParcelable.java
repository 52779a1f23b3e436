/*
 * Parcelable wrapping one boolean, written as safe-parcel field 1 between the object header calls.
 */
package ads;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class BoolParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BoolParcelable> CREATOR = new BoolParcelableCreator();
    private final boolean flag;

    BoolParcelable(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to finishObjectHeader, which completes the
        // header after the fields are written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, getFlag());
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
