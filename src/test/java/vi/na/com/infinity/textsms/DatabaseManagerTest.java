/*
 * Exercises DatabaseManager through the singleton from getInstance and reads each write back. One
 * test inserts a list-conversation row, then updates it by its generated ID and removes it, using
 * getListConver to check the result. The other inserts message rows and looks them up by phone
 * with getConverstation.
 */
package vi.na.com.infinity.textsms;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.model.ItemConverstation;
import vi.na.com.infinity.textsms.model.ItemListConverstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The database calls on the copied FakeTextMessage.sqlite. */
public class DatabaseManagerTest extends AppTestBase {
    /**
     * These are the TABLE_CONVERSTATION columns, and every value array below follows this order,
     * so the sixth value is the IsMe flag.
     */
    private static final String[] CONVER = {"ContactName", "ContactPhone", "Content", "DateTime", "PathImage", "IsMe"};

    @Test
    public void listRowsAreInsertedUpdatedAndRemoved() {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.insertData(Const.TABLE_LIST_CONVERSTATION,
                new String[]{"ContactName", "ContactPhone", "Content", "PathImage", "LastTime"},
                new String[]{"Anna", "0901", "Hi", "", "1000"}));
        // An unknown column makes insertData return false rather than throw, and the later size
        // check of 1 shows that no row was added.
        assertFalse(db.insertData(Const.TABLE_LIST_CONVERSTATION, new String[]{"NoSuchColumn"}, new String[]{"x"}));
        // The table holds only the row just inserted, so index 0 gives its generated ID for the
        // update and removals.
        int id = db.getListConver().get(0).getId();

        // The first column/value pair names the row by ID. ContactName is not passed, and the
        // assertion below shows that it keeps "Anna".
        db.updateListConversation(Const.TABLE_LIST_CONVERSTATION, new String[]{"ID", "Content", "PathImage", "LastTime"},
                new String[]{id + "", "Bye", "/sdcard/anna.png", "2000"});
        ArrayList<ItemListConverstation> list = db.getListConver();
        assertEquals(1, list.size());
        assertEquals("Anna", list.get(0).getContactName());
        assertEquals("Bye", list.get(0).getContent());
        assertEquals("/sdcard/anna.png", list.get(0).getPathImage());
        // LastTime was stored as the string "2000" and reads back as the long 2000.
        assertEquals(2000L, list.get(0).getLastTime());

        assertTrue(db.removeItemEvent(id));
        // A second removal of the same ID returns false, so the result tells whether a row was
        // actually deleted.
        assertFalse(db.removeItemEvent(id));
        assertTrue(db.getListConver().isEmpty());
    }

    @Test
    public void conversationIsFoundByExactPhone() {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertData(Const.TABLE_CONVERSTATION, CONVER, new String[]{"Anna", "0901", "Hi", "1000", "", "2"});
        db.insertData(Const.TABLE_CONVERSTATION, CONVER, new String[]{"Anna", "0901", "Hello", "2000", "", "1"});
        db.insertData(Const.TABLE_CONVERSTATION, CONVER, new String[]{"Binh", "0902", "Yo", "3000", "", "1"});

        ArrayList<ItemConverstation> anna = db.getConverstation("0901");
        assertEquals(2, anna.size());
        // Index 1 is the "Hello" row, which has the later DateTime and was also inserted second.
        assertEquals("Hello", anna.get(1).getContent());
        assertEquals(2000L, anna.get(1).getDate());
        // The row stored with IsMe "2" reads back as Const.IS_ME, and the one with "1" reads back
        // as Const.IS_FRIEND.
        assertEquals(Const.IS_ME, anna.get(0).isItIsMe());
        assertEquals(Const.IS_FRIEND, anna.get(1).isItIsMe());
        // A prefix of the phone matches nothing, so the lookup compares the whole number.
        assertTrue(db.getConverstation("090").isEmpty());
    }
}
