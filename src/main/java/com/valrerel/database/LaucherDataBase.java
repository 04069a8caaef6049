package com.valrerel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrerel.bean.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: the home grid items (launcher table), the items of the add popup
 * (bottom table, the "test" items) and the ids of the news already read. Items are read back in
 * the order they were inserted, filler items included (a null text is an empty slot, "none" a
 * hidden one). Call open() before and close() after the other methods.
 */
public class LaucherDataBase {

	private static final String DB_NAME = "laucher.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_LAUNCHER = "launcher";
	private static final String TABLE_BOTTOM = "bottom";
	private static final String TABLE_READ_NEWS = "read_news";

	private final Context context;
	private DataBaseHelper helper;
	private SQLiteDatabase db;

	/**
	 * Only keeps the context: laucherActiity builds this as a field initialiser, before its
	 * context is usable. The database is opened in open().
	 */
	public LaucherDataBase(Context context) {
		this.context = context;
	}

	public void open() {
		if (helper == null) {
			helper = new DataBaseHelper(context);
		}
		db = helper.getWritableDatabase();
	}

	/** Closes the database; safe to call when it is not open. */
	public void close() {
		if (helper != null) {
			helper.close();
		}
		db = null;
	}

	/** 首页的应用，按存入的顺序 */
	public ArrayList<ContentItem> getLauncher() {
		return query(TABLE_LAUNCHER);
	}

	/** Appends the items, in list order, after the stored ones. */
	public void insertLauncher(List<ContentItem> items) {
		insert(TABLE_LAUNCHER, items);
	}

	/** Removes every home item. */
	public void deleteLauncher() {
		db.delete(TABLE_LAUNCHER, null, null);
	}

	/** Whether any home item is stored. */
	public boolean hasLauncher() {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_LAUNCHER, null);
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/** 弹出窗口中可添加的应用，按存入的顺序 */
	public ArrayList<ContentItem> getTestItem() {
		return query(TABLE_BOTTOM);
	}

	public void insertTestItem(List<ContentItem> items) {
		insert(TABLE_BOTTOM, items);
	}

	/** Removes the popup items with this text (null removes the empty ones). */
	public void deleteTest(String text) {
		if (text == null) {
			db.delete(TABLE_BOTTOM, "text IS NULL", null);
		} else {
			db.delete(TABLE_BOTTOM, "text = ?", new String[] { text });
		}
	}

	/** Removes every popup item. */
	public void deleteBottomItem() {
		db.delete(TABLE_BOTTOM, null, null);
	}

	/**
	 * The icon stored for the item with this text, looked up among the home items and then the
	 * popup items; -1 when there is none.
	 */
	public int getItemsUrl(String text) {
		String[] tables = { TABLE_LAUNCHER, TABLE_BOTTOM };
		for (int i = 0; i < tables.length; i++) {
			Cursor cursor = db.query(tables[i], new String[] { "icon" },
					"text = ?", new String[] { text }, null, null, "_id", "1");
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return -1;
	}

	/** Whether the news with this id has been read. */
	public boolean hasNewsId(String id) {
		if (id == null) {
			return false;
		}
		Cursor cursor = db.query(TABLE_READ_NEWS, new String[] { "news_id" },
				"news_id = ?", new String[] { id }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** Records the news id as read (once). */
	public void insertNewsId(String id) {
		if (id == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("news_id", id);
		db.insertWithOnConflict(TABLE_READ_NEWS, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	private ArrayList<ContentItem> query(String table) {
		ArrayList<ContentItem> items = new ArrayList<ContentItem>();
		Cursor cursor = db.query(table, new String[] { "text", "icon",
				"item_from", "choice" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				ContentItem item = new ContentItem();
				item.setText(cursor.isNull(0) ? null : cursor.getString(0));
				item.setIcon(cursor.getInt(1));
				item.setFrom(cursor.isNull(2) ? null : cursor.getString(2));
				item.setChoice(cursor.getInt(3) != 0);
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private void insert(String table, List<ContentItem> items) {
		db.beginTransaction();
		try {
			for (int i = 0; i < items.size(); i++) {
				ContentItem item = items.get(i);
				ContentValues values = new ContentValues();
				values.put("text", item.getText());
				values.put("icon", item.getIcon());
				values.put("item_from", item.getFrom());
				values.put("choice", item.isChoice() ? 1 : 0);
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id keeps the insertion order; "from" is an SQL word, hence item_from.
			String items = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT,"
					+ " icon INTEGER, item_from TEXT, choice INTEGER)";
			db.execSQL("CREATE TABLE " + TABLE_LAUNCHER + items);
			db.execSQL("CREATE TABLE " + TABLE_BOTTOM + items);
			db.execSQL("CREATE TABLE " + TABLE_READ_NEWS
					+ " (news_id TEXT PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
