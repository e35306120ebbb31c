/*
 * Implements VersionedParcel on an Android Parcel by writing each field as a record: a length int,
 * a field id int, then the value. Writers call setOutputField before each field and closeField
 * after the last one, which fills in the lengths. Readers call readField with ascending ids and
 * skip unwanted records by their lengths, staying within startOffset and endOffset. Sub-parcels
 * share the same Parcel and reflection caches. Value methods map directly onto Parcel calls, and
 * byte arrays carry a length prefix of -1 for null.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {

    /**
     * Maps each written field id to the position of its length placeholder.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public final int startOffset;
    public final int endOffset;
    /**
     * The id of the field currently being written; -1 means no field is open, so closeField does
     * nothing.
     */
    public int fieldId = -1;
    /**
     * Position of the next record header to scan while reading.
     */
    public int offset = 0;
    /**
     * Id from the last record header read; it is kept between readField calls.
     */
    public int peekFieldId = -1;
    public final Parcel parcel;
    public final String prefix;

    public ParcelVersionedParcel(Parcel parcel) {
        // A top-level parcel reads from the current position to the end of the data, with an empty
        // prefix.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel parcel, int start, int end, String prefix,
                                 ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
                                 ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startOffset = start;
        this.endOffset = end;
        this.offset = start;
        this.prefix = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The sub-parcel starts at the current position. If no record has been scanned yet it ends
        // at this parcel's end; otherwise it ends at offset, which is the start of the record
        // after the current one. Its prefix grows by two spaces per nesting level.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(), offset == startOffset
                ? endOffset : offset, prefix + "  ", mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closing the previous field first means each length is filled in before the next record's
        // header is written.
        closeField();
        this.fieldId = fieldId;
        offsets.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);  // Placeholder for the field length, filled in by closeField()
        parcel.writeInt(fieldId);
    }

    @Override
    public void closeField() {
        if (fieldId >= 0) {
            int update = offsets.get(fieldId);
            int position = parcel.dataPosition();
            // Example: a placeholder at 100 and a position of 120 after the value gives a stored
            // length of 20, which covers both header ints and the value, so a reader's offset +=
            // size lands on the next header.
            parcel.setDataPosition(update);
            // Write the actual length
            parcel.writeInt(position - update);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public boolean readField(int fieldId) {
        while (offset < endOffset) {
            if (peekFieldId == fieldId) {
                return true;
            } else if (peekFieldId > fieldId) {
                return false;
            } else {
                parcel.setDataPosition(offset);
                int size = parcel.readInt();
                peekFieldId = parcel.readInt();
                offset += size;
            }
        }

        // When scanning reaches endOffset, the last header read still counts if its id matches.
        return peekFieldId == fieldId;
    }

    @Override
    public void writeCharSequence(CharSequence in) {
        TextUtils.writeToParcel(in, parcel, 0);
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Unparcelling uses this class's class loader.
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }


    @Override
    public void writeBoolean(boolean val) {
        // Booleans travel as an int; readBoolean treats any non-zero value as true.
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        // A length of -1 marks a null array and 0 gives an empty one; this matches the prefixes
        // written by both writeByteArray overloads.
        int len = parcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] r = new byte[len];
        parcel.readByteArray(r);
        return r;
    }

    @Override
    public void writeByteArray(byte[] val) {
        if (val != null) {
            parcel.writeInt(val.length);
            parcel.writeByteArray(val);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Only len is recorded, so the reader gets a new array holding just that slice,
            // starting at index 0.
            parcel.writeInt(len);
            parcel.writeByteArray(b, offset, len);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long val) {
        parcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        parcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        parcel.writeDouble(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        parcel.writeStrongBinder(val);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        parcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        parcel.writeBundle(val);
    }

    @Override
    public long readLong() {
        return parcel.readLong();
    }

    @Override
    public float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return parcel.readBundle(getClass().getClassLoader());
    }
}
