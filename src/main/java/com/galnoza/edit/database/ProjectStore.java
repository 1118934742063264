/*
 * Persists projects as rows of the project table in the d7_db_test database, opened as version 1
 * when the store is built. Saving takes two steps. insertProject adds a row with only the serial
 * number and writes the new _id back into the bean, and updateProject later fills the JSON column
 * by that _id. Reads look rows up by serial number or return the newest rows. Each method catches
 * and logs its own exceptions, so a failure shows up as a null, empty or unchanged result rather
 * than a thrown error.
 */
package com.galnoza.edit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galnoza.edit.jsonbean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectStore {
	private ProjectDbHelper dbHelper = null;
	// Database Fields
	SQLiteDatabase database = null;

	public ProjectStore(Context context) {
		openDatabase(context);
	}

	private void openDatabase(Context context) {
		dbHelper = new ProjectDbHelper(context, "d7_db_test", null, 1);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * 新增工程
	 * 
	 * @param proj
	 * @return 新增后的proj
	 */
	public ProjectBean insertProject(ProjectBean proj){
		try {
			ContentValues values = new ContentValues();
			values.put("serialnumber",
					proj.getMprojSerialNumber());
			// SQLiteOpenHelper keeps the database it opened, so repeated calls return the same
			// open connection.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long result_id = db.insert("project", null,
					values);
			// insert returns -1 when no row was added, and that value becomes the id. jsoninfo
			// stays null until updateProject is called with this id.
			proj.setMprojId((int) result_id);
			Log.i("d7",
					String.format(
							"insertProj  " + result_id + ","
									+ proj.getMprojSerialNumber()));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("d7", String.format("insertProj err "));
		}
		return proj;
	}

	public String queryProjectJson(String serialnumber){
		String jsonstr = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "select * from project where  serialnumber = ?";
			Cursor c = db.rawQuery(sql, new String[]{serialnumber});
			// Several rows may share a serial number. The loop returns the jsoninfo of the first
			// row that has it set, and null when none do.
			while (c.moveToNext()) {
				int tmpjsoncol = c.getColumnIndex("jsoninfo");
				jsonstr = c.getString(tmpjsoncol);
				if(jsonstr!=null)break;
			}
			c.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return jsonstr;
	}

	
	/**
	 * 按插入的次序倒序查询最近的40个项目
	 * 
	 * @return List<String> 各项目的json信息
	 */
	public List<String> queryRecentProjects() {
		List<String> result = new ArrayList<>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "select * from project order by _id desc limit ?";
			Cursor c = db.rawQuery(sql, new String[]{Integer.valueOf(40).toString()});
			while (c.moveToNext()) {
				int idCol = c.getColumnIndex("_id");
				Integer vid = c.getInt(idCol);
				int tmpjsoncol = c.getColumnIndex("jsoninfo");
				// Rows not yet updated add null entries, so the list can hold nulls; the newest
				// _id comes first.
				result.add(c.getString(tmpjsoncol));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("d7", String.format("queryAllProj err "));
		}
		return result;
	}
	
	public void updateProject(int id,String serialnumber,String jsonObjStr) {
		try {
			ContentValues values = new ContentValues();
			values.put("jsoninfo", jsonObjStr);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The row is matched by _id only. cow counts the changed rows and is 0 when no row has
			// that id.
			int cow = db.update("project", values, "_id=?",new String[] { ((Integer)id).toString() });
		} catch (Exception e) {		
			e.printStackTrace();
			Log.e("d7", String.format("updateProj err "+id+","+jsonObjStr));
		}
	}

	/**
	 * 删除工程
	 */
	public void deleteProjectBySerial(String serialnumber)  {
		try{
            if(serialnumber==null || serialnumber.equals(""))return;
			int cow = 0;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cow = db.delete("project", "serialnumber=?",
					new String[] { serialnumber });
			Log.i("d7",
					String.format("deleteProjBySerial  " + serialnumber + "," + cow));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("d7", String.format("deleteProjBySerial err "));
		}
	}
}
