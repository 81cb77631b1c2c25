/*
 * Checks the view type that MessagerAdapter gives each position. It builds messages that differ
 * only in sender and reads getItemViewType for every index.
 */
package vi.na.com.infinity.textsms;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import vi.na.com.infinity.textsms.adapter.MessagerAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.model.ItemConverstation;

import static org.junit.Assert.assertArrayEquals;

/**
 * Runs of one sender: first 1/2, middle 3/4, last 5/6, single 100/99 (odd and 100 for the friend,
 * even and 99 for me).
 */
public class MessagerAdapterTest extends AppTestBase {
    private static final int ME = Const.IS_ME, FRIEND = Const.IS_FRIEND;

    @Test
    public void rowsAreGroupedByRunsOfOneSender() {
        assertArrayEquals(new int[]{99}, types(ME));
        assertArrayEquals(new int[]{100}, types(FRIEND));
        // Three ME give first 2, middle 4 and last 6, and three FRIEND give 1, 3 and 5. A lone ME
        // between FRIEND rows gives 99, and the trailing lone FRIEND gives 100.
        assertArrayEquals(new int[]{2, 4, 6, 1, 3, 5, 99, 100}, types(ME, ME, ME, FRIEND, FRIEND, FRIEND, ME, FRIEND));
        // A run of two has no middle, so its rows are first and last only.
        assertArrayEquals(new int[]{1, 5, 2, 6}, types(FRIEND, FRIEND, ME, ME));
        assertArrayEquals(new int[]{100, 99}, types(FRIEND, ME));
    }

    private static int[] types(int... senders) {
        ArrayList<ItemConverstation> arr = new ArrayList<>();
        for (int sender : senders) {
            // Phone, name, text, the zero date and the empty path are the same for every row, so
            // only sender runs can change the type.
            arr.add(new ItemConverstation("0901", "Anna", "text", 0, "", sender));
        }
        MessagerAdapter adapter = new MessagerAdapter(RuntimeEnvironment.getApplication(), arr, "");
        int[] types = new int[senders.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }
}
