/*
 * Parcelable holding a flag and two binders, written as safe-parcel fields 1 to 3. The constructor
 * wraps the second binder through l0_2.K5 into an m0 and keeps the third as it is. writeToParcel
 * turns the m0 back into its binder.
 */
package ads;

import T0.l0_2;
import T0.m0;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class BinderParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BinderParcelable> CREATOR = new BinderParcelableCreator();
    private final boolean flag;
    private final IBinder binder;
    private final m0 service;

    BinderParcelable(boolean flag, IBinder serviceBinder, IBinder binder) {
        this.flag = flag;
        // A null binder leaves service null instead of being passed to K5.
        this.service = serviceBinder != null ? l0_2.K5(serviceBinder) : null;
        this.binder = binder;
    }

    public final m0 getService() {
        return this.service;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, this.flag);
        m0 service = this.service;
        // Field 2 gets the binder behind service, or null when service is null.
        SafeParcelWriter.writeIBinder(parcel, 2, service == null ? null : service.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 3, this.binder, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
