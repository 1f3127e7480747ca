/*
 * Caches one text payload per screen name in the SQLite table "offline". The constructor opens a
 * writable database through OfflineSqlOpenHelper, so every method can query it directly.
 * insertOfflineData acts as an upsert: it looks up an existing row id with getIdForData, then
 * updates that row or inserts a new one. deleteCachedData uses the same lookup, and reads take
 * only the first row matching screen_api_name.
 */
package exp.droid.pmo.storage.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OfflineDataSource {
	 private SQLiteDatabase database;
	 private OfflineSqlOpenHelper dbHelper;
	 private String[] allColumns = { "id", 
			                         "screen_api_name", 
			                         "data" };
	 public OfflineDataSource(Context context) {
	        dbHelper = new OfflineSqlOpenHelper(context);
	        open();
	        
	 }

	 public void open() throws SQLException {
	        database = dbHelper.getWritableDatabase();
	 }
	 
	 
	 public void insertOfflineData(String data,String screenName){
		 // A null payload is stored as an empty string, so getData later returns "" rather than
		 // null for that screen.
		 if(data == null){
			 data = "";
		 }
		 Integer id = getIdForData(screenName);
		 if(id!=null){
			 updateOfflineData(id,data,screenName);
			 return;
		 }
		 ContentValues values = new ContentValues();
		 values.put("data", data);
		 values.put("screen_api_name", screenName);
		 long insertId = database.insert("offline", null,values);
		 // SQLiteDatabase.insert returns -1 on failure; any id below 1 is only logged and is not
		 // reported to the caller.
		 if(insertId < 1){
			 Log.d(OfflineDataSource.class.getName(), "Data insertion failed on screen: "+screenName + " data: " + data);
		 }
	 }
	 
	 private void updateOfflineData(Integer id,String data,String screenName){
		 ContentValues values = new ContentValues();
		 values.put("data", data);
		 values.put("screen_api_name", screenName);
		 // update returns the number of rows changed, so 0 means the id matched no row.
		 long updateId = database.update("offline", values, "id" + " = " + id , null);
		 if(updateId < 1){
			 Log.d(OfflineDataSource.class.getName(), "Data updation failed on screen: "+screenName + " data: " + data + " with id: " + id);
		 }
	 }
	 
	public String getData(String screenApiName){
		String offlineData = null;
		Cursor result = database.query("offline",allColumns, "screen_api_name" + " = ?", new String[] { String.valueOf(screenApiName) },null, null, null);
		if(result.moveToFirst()){
			// Index 2 is "data" by its position in allColumns; getIdForData reads index 0, "id",
			// the same way.
			offlineData = result.getString(2);
		}
		result.close();
		return offlineData;
	}
	public Integer getIdForData(String screenApiName){
		Integer id = null;
		Cursor result = database.query("offline",allColumns, "screen_api_name" + " = ?", new String[] { String.valueOf(screenApiName) },null, null, null);
		if(result.moveToFirst()){
			id = result.getInt(0);
		}
		result.close();
		return id;
	}
	public void deleteCachedData(String screenName){
		Integer id = getIdForData(screenName);
		if(id != null){
			database.delete("offline", "id"
			        + " = " + id, null);
		}
		
	}
	
	 
}
