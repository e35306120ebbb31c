/*
 * Checks that fields written under ascending ids into one Parcel are read back by id, and that a
 * field the reader never asks for is passed over. The writer and the reader are two wrappers over
 * the same Parcel, and rewinding the data position between them lets the reader start at the first
 * field.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    @Test
    public void fieldsReadBackInOrderSkippingByLength() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        out.setOutputField(1);
        out.writeString("first");
        out.setOutputField(2);
        out.writeByteArray(new byte[] {1, 2, 3});
        out.setOutputField(9);
        out.writeInt(42);
        out.setOutputField(12);
        out.writeBoolean(true);
        // Called once after the last field, so the boolean under id 12 is complete before the
        // parcel is rewound.
        out.closeField();

        parcel.setDataPosition(0);
        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        assertTrue(in.readField(1));
        assertEquals("first", in.readString());
        // Field 2 is skipped by its length; 9 and 12 are read after it.
        assertTrue(in.readField(9));
        assertEquals(42, in.readInt());
        // Id 10 was never written, so this returns false, and the next read of id 12 still
        // succeeds: a miss does not use up the following field.
        assertFalse(in.readField(10));
        assertTrue(in.readField(12));
        assertTrue(in.readBoolean());
        parcel.recycle();
    }
}
