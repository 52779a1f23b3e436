/*
 * Rebuilds a Record from a parcel by validating the object header and then reading field headers
 * until the parcel position reaches the end position it returned. Each field is sent to a typed
 * reader by its id. Fields absent from the parcel keep the defaults set before the loop.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelHelper;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        String user = null;
        int id = 0;
        // A parcel without field 3 yields timestamp -1; a missing user stays null and a missing id
        // stays 0.
        long timestamp = -1;
        int bytes = ParcelHelper.validateObjectHeader(parcel);
        // Field ids: 1 = user, 2 = id, 3 = timestamp; unknown fields are skipped.
        while (parcel.dataPosition() < bytes) {
            int field = ParcelHelper.readHeader(parcel);
            switch (ParcelHelper.getFieldId(field)) {
                case 1:
                    user = ParcelHelper.createString(parcel, field);
                    break;
                case 2:
                    id = ParcelHelper.readInt(parcel, field);
                    break;
                case 3:
                    timestamp = ParcelHelper.readLong(parcel, field);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, field);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, bytes);
        return new Record(user, id, timestamp);
    }

    @Override
    public Object[] newArray(int size) {
        // Slots start null until filled.
        return new Record[size];
    }
}
