/*
 * Stores chat message records in the attention table through SqlHelper and turns query rows back
 * into ChatEntity objects. The constructor reads the table once to seed the static counter
 * NumOfAttention, and each insert takes its ID from that counter. Because the counter is static,
 * every DataAccess instance shares it. The query, insert, update and delete methods each pass the
 * stored Context to a helper call and close any cursor they open.
 */
package DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calnofen.trans.main.ChatEntity;

import java.util.ArrayList;

public class DataAccess {
	private SqlHelper helper = new SqlHelper();
	public static boolean ifContinue = false;
	public Context context;
	/**
	 * Last row ID seen or handed out; InsertIntoAttention increments it before use, so with a
	 * value of 7 the next row gets ID "8".
	 */
	public static int NumOfAttention;

	/**
	 * Uses the context argument for this first query, since the field is only assigned at the end
	 * of the constructor.
	 */
	public DataAccess(Context context) {
		Cursor cursor = helper.Query(context, SqlHelper.ATTENTION_TABLE, null,
				null, null, null, null, null);
		if (cursor == null) {
			NumOfAttention = 0;
		} else {
			if (cursor.getCount() == 0) {
				NumOfAttention = 0;
			} else {
				// Column 0 of the row the cursor lists last is taken as the current counter; if
				// that text is not an integer, parseInt throws and construction fails.
				if (cursor.moveToLast())
					NumOfAttention = Integer.parseInt(cursor.getString(0));
			}
		}
		if (cursor != null)
			cursor.close();
		this.context = context;
	}

	/**
	 * A null cursor or one with no rows gives an empty list, never null.
	 */
	public ArrayList<ChatEntity> QueryAttention(String selection,
			String[] selectionArgs) {
		Cursor cursor = helper.Query(context, SqlHelper.ATTENTION_TABLE, null,
				selection, selectionArgs, null, null, null);
		ArrayList<ChatEntity> arrayList = new ArrayList<ChatEntity>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ChatEntity chatEntity = new ChatEntity();
				chatEntity.setId(cursor.getString(0));
				chatEntity.setSource(cursor.getString(1));
				chatEntity.setTarget(cursor.getString(2));
				chatEntity.setChatTime(cursor.getString(3));
				// Only the first five columns are read back, so Setnetwork and isPinyin values
				// written on insert are not set on the returned entities.
				chatEntity.setComeMsg(cursor.getInt(4) == 1 ? true : false);
				arrayList.add(chatEntity);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return arrayList;
	}

	/**
	 * Same row mapping as the overload above, except that orderBy is passed to the query and each
	 * row's ID is printed.
	 */
	public ArrayList<ChatEntity> QueryAttention(String selection,
			String[] selectionArgs, String orderBy) {
		Cursor cursor = helper.Query(context, SqlHelper.ATTENTION_TABLE, null,
				selection, selectionArgs, null, null, orderBy);
		ArrayList<ChatEntity> arrayList = new ArrayList<ChatEntity>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ChatEntity chatEntity = new ChatEntity();
				System.out.println("order id:" + cursor.getString(0));
				chatEntity.setId(cursor.getString(0));
				chatEntity.setSource(cursor.getString(1));
				chatEntity.setTarget(cursor.getString(2));
				chatEntity.setChatTime(cursor.getString(3));
				chatEntity.setComeMsg(cursor.getInt(4) == 1 ? true : false);
				arrayList.add(chatEntity);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return arrayList;
	}

	public void InsertIntoAttention(ChatEntity chatEntity) {
		ContentValues cv = new ContentValues();

		// Pre-increment means an empty table, where the counter is 0, gives the first row ID "1".
		cv.put("ID", String.valueOf(++NumOfAttention));
		Log.i("insert id :", (String) cv.get("ID"));

		cv.put("SOURCE", chatEntity.getSource());
		cv.put("TARGET", chatEntity.getTarget());
		cv.put("TIME", chatEntity.getChatTime());
		cv.put("ISCOME", chatEntity.isComeMsg() ? 1 : 0);
		cv.put("Setnetwork", chatEntity.getSetnetwork());
		cv.put("isPinyin", chatEntity.getisPinyin());
		helper.Insert(context, SqlHelper.ATTENTION_TABLE, cv);
	}

	/**
	 * Removes only rows whose ID equals the given string.
	 */
	public void DeleteFromAttention(String id) {
		helper.Delete(context, SqlHelper.ATTENTION_TABLE, "ID = ?",
				new String[] { id });
	}

	public void DeleteAll() {
		helper.DeleteTable(context, SqlHelper.ATTENTION_TABLE);
	}

	/**
	 * Matches the row by the entity's own ID and rewrites every column, the ID included, with the
	 * entity's current values.
	 */
	public void UpdateAttention(ChatEntity chatEntity) {
		ContentValues cv = new ContentValues();
		cv.put("ID", chatEntity.getId());
		cv.put("SOURCE", chatEntity.getSource());
		cv.put("TARGET", chatEntity.getTarget());
		cv.put("TIME", chatEntity.getChatTime());
		cv.put("ISCOME", chatEntity.isComeMsg() ? 1 : 0);
		cv.put("Setnetwork", chatEntity.getSetnetwork());
		cv.put("isPinyin", chatEntity.getisPinyin());
		helper.Update(context, SqlHelper.ATTENTION_TABLE, cv, "ID = ?",
				new String[] { chatEntity.getId() });
	}
}
