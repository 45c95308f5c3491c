/*
 * Opens a RecordStore on the Robolectric application and checks that addRecord and writeRecord
 * store just the offset and length slice of the array they are given.
 */
package cn.org.bjca.wsecx.storage2;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Test
    public void storesTheSliceAtTheGivenOffset() {
        RecordStore store = RecordStore.open("BJCAA_slices", RuntimeEnvironment.getApplication());
        byte[] data = { 0, 1, 2, 3, 4, 5 };
        // From { 0, 1, 2, 3, 4, 5 }, offset 2 and length 3 give { 2, 3, 4 }, and the first record
        // is read back as id 1.
        store.addRecord(data, 2, 3);
        assertArrayEquals(new byte[] { 2, 3, 4 }, store.readRecord(1));
        // Overwriting record 1 with offset 4 and length 2 leaves just { 4, 5 }, so the shorter
        // record replaces the old one.
        store.writeRecord(1, data, 4, 2);
        assertArrayEquals(new byte[] { 4, 5 }, store.readRecord(1));
        store.close();
    }
}
