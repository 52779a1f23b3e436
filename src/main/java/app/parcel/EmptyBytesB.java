/*
 * Same as EmptyBytesA: wraps a byte array, defaulting to ByteUtils.toBytes of an empty string.
 */
package app.parcel;

final class EmptyBytesB extends BytesBase {
    EmptyBytesB(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteUtils.toBytes("");
    }
}
