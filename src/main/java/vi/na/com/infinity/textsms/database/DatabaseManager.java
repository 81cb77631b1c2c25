/*
 * Lazily creates one shared instance that, the first time it is created, copies the packaged
 * SQLite file from the app assets into the app's databases directory, unless a file of that name
 * already exists there. Every public data method calls opendDatabase first, so the connection
 * opens on demand. None of them closes it, so closeDatabase has to be called explicitly. Reads
 * turn LIST_CONVERSTATION rows into ItemListConverstation objects and CONVERSTATION rows into
 * ItemConverstation objects. Writes insert or update rows from paired field and value arrays, and
 * delete summary rows by ID.
 */
package vi.na.com.infinity.textsms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.model.ItemConverstation;
import vi.na.com.infinity.textsms.model.ItemListConverstation;

public class DatabaseManager {
	private SQLiteDatabase mSqLiteDatabase;
	/**
	 * Stays empty until the first getInstance call builds the instance; every file path here
	 * depends on it.
	 */
	private static String DATA_PATH = "";
	private static final String DATA_NAME = "FakeTextMessage.sqlite";
	private static DatabaseManager databaseManager;
	private Context context;
	private static final String TAGG = DatabaseManager.class.getSimpleName();

	/**
	 * Only the first call creates the instance and uses its context; later calls return that
	 * instance and ignore their argument.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (databaseManager == null) {
			databaseManager = new DatabaseManager(context);
		}
		return databaseManager;
	}

	private DatabaseManager(Context context) {
		this.context = context;
		DATA_PATH = context.getApplicationInfo().dataDir
				+ "/"
				+ "databases/";
		// Runs inside the constructor, so the first getInstance call does file I/O before it
		// returns.
		copyDatabase();

	}

	/**
	 * Copy database from asset to application's data storage
	 */
	private void copyDatabase() {
		File myFolder = new File(DATA_PATH);
		myFolder.mkdirs();

		// DATA_PATH already ends in a slash, so this path has a double slash, which the file
		// system treats as one.
		File myFile = new File(DATA_PATH + "/" + DATA_NAME);
		// An existing file is always kept, so a newer asset never replaces an installed copy.
		if (myFile.exists()) {
			return;
		} else {
			try {
				InputStream myInPut = context.getAssets().open(
						DATA_NAME);
				OutputStream myOutPut = new FileOutputStream(myFile);
				Log.e("myOutPut", "" + myOutPut);

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop, as does a zero-byte read.
				while ((length = myInPut.read(buffer)) > 0) {
					myOutPut.write(buffer, 0, length);
				}

				myOutPut.flush();
				myOutPut.close();
				myInPut.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy would pass the exists check above on the next start.
				myFile.delete();
			}

		}
	}

	/**
	 * open database
	 */
	public void opendDatabase() {
		if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
			String myPath = DATA_PATH + "/" + DATA_NAME;
			// This path must match the one copyDatabase wrote to; if the file is missing,
			// openDatabase throws SQLiteException.
			mSqLiteDatabase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * close database
	 */
	public void closeDatabase() {
		if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase.close();
		}
	}

	/**
	 * insert data
	 * @param table
	 * @return
	 */
	public boolean insertData(String table, String[] fields, String[] values){
		// Pairs fields[i] with values[i] by index and stores every value as text. If values is
		// longer, the extra entries are ignored; if it is shorter, an
		// ArrayIndexOutOfBoundsException is thrown. insert returns -1 on failure, which becomes
		// false.
		opendDatabase();
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			contentValues.put(fields[i], values[i]);
		}
		long id = mSqLiteDatabase.insert(table, null, contentValues);
		return id != -1;
	}

	/**
	 * update data
	 * @param table
	 * @param fields
	 * @param values
	 */
	public void updateListConversation(String table, String[] fields, String[] values){
		opendDatabase();
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			contentValues.put(fields[i], values[i]);
		}
		// The row is picked by values[0], so the ID must come first: values {"5", ...} gives "ID =
		// 5". The value is pasted into the SQL text, and the count of updated rows is discarded.
		mSqLiteDatabase.update(table,  contentValues, "ID = " + values[0], null);
	}

	/**
	 * Get all list message
	 * @return
	 */
	public ArrayList<ItemListConverstation> getListConver() {
		ArrayList<ItemListConverstation> arrItem = new ArrayList<>();
		opendDatabase();
		String query = "SELECT * FROM " + Const.TABLE_LIST_CONVERSTATION;
		Log.d(TAGG, "SQL:= " + query);
		Cursor cursor = mSqLiteDatabase.rawQuery(query, null);
		if (cursor == null) {
			Toast.makeText(context, "Không có dữ liệu", Toast.LENGTH_SHORT)
					.show();
		} else if (cursor != null) {
			// On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id =  cursor.getInt(cursor.getColumnIndex("ID"));
				String contactName = cursor.getString(cursor
						.getColumnIndex("ContactName"));
				String contactPhone = cursor.getString(cursor
						.getColumnIndex("ContactPhone"));
				String content = cursor.getString(cursor
						.getColumnIndex("Content"));
				String pathImage = cursor.getString(cursor
						.getColumnIndex("PathImage"));
				String lastTime = cursor.getString(cursor
						.getColumnIndex("LastTime"));

				// LastTime must hold decimal digits; a null or non-numeric value throws
				// NumberFormatException and ends the whole read.
				arrItem.add(new ItemListConverstation(id, contactName, contactPhone, content, pathImage, Long.parseLong(lastTime)));

				cursor.moveToNext();
			}
			cursor.close();
		}
		return arrItem;
	}

	/**
	 * Get all conversation by phone number
	 * @param contactPhone
	 * @return
	 */
	public ArrayList<ItemConverstation> getConverstation(String contactPhone) {
		ArrayList<ItemConverstation> arrItem = new ArrayList<>();
		opendDatabase();
		// The phone is bound to the placeholder, so only rows whose ContactPhone equals it exactly
		// are returned.
		String query = "SELECT * FROM " + Const.TABLE_CONVERSTATION + " WHERE "
				+ "ContactPhone = ?";
		Log.d(TAGG, "SQL:= " + query);
		Cursor cursor = mSqLiteDatabase.rawQuery(query, new String[]{contactPhone});
		if (cursor == null) {
			Toast.makeText(context, "Không có dữ liệu", Toast.LENGTH_SHORT)
					.show();
		} else if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String contactName = cursor.getString(cursor
						.getColumnIndex("ContactName"));
				String phone = cursor.getString(cursor
						.getColumnIndex("ContactPhone"));
				String content = cursor.getString(cursor
						.getColumnIndex("Content"));
				String dateTime = cursor.getString(cursor
						.getColumnIndex("DateTime"));
				String pathImage = cursor.getString(cursor
						.getColumnIndex("PathImage"));
				String isMe = cursor.getString(cursor
						.getColumnIndex("IsMe"));
				// DateTime and IsMe must both parse as numbers, or this throws and no list is
				// returned.
				arrItem.add(new ItemConverstation(phone, contactName, content, Long.parseLong(dateTime), pathImage, Integer.parseInt(isMe)));

				cursor.moveToNext();
			}
			cursor.close();
		}
		return arrItem;
	}


	/**
	 * remove 1 item
	 * @param id
	 * @return
     */
	public boolean removeItemEvent(int id){
		// Deletes only the summary row in LIST_CONVERSTATION; the contact's CONVERSTATION rows
		// stay. It returns true only when exactly one row was deleted, so an unknown ID gives
		// false.
		opendDatabase();
		String where = "ID = " + id;
		int result =  mSqLiteDatabase.delete(Const.TABLE_LIST_CONVERSTATION, where, null);
		if(1 == result){
			return true;
		}else {
			return false;
		}
	}

}
