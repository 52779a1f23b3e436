/*
 * Wraps a byte array and uses ByteUtils.toBytes of an empty string as its default bytes.
 */
package app.parcel;

final class EmptyBytesA extends BytesBase {
    EmptyBytesA(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteUtils.toBytes("");
    }
}
