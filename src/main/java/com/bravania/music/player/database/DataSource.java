/*
 * Keeps one open SQLite database of stored lists and the music paths in each list, and turns
 * DataObject instances into rows and back. getInstance opens it on first use and again whenever
 * the helper was closed or the database is no longer open. All instance methods work on the shared
 * static database. Single records go through ContentValues, with the table chosen by the object's
 * class, while lists of paths go in as batched INSERT ... SELECT statements. Apostrophes in
 * bulk-inserted paths are stored as the QUOTE_IN_BASE marker and turned back into apostrophes when
 * list-info rows are read.
 */
package com.bravania.music.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bravania.music.player.MyApplication;
import com.bravania.music.player.content.DataObject;
import com.bravania.music.player.content.ListInfoObject;
import com.bravania.music.player.content.ListObject;

import java.util.ArrayList;
import java.util.List;


public class DataSource {
    /**
     * Marker stored in place of each apostrophe in bulk-inserted paths, so the SQL literals built
     * there contain no single quote; a path a'b.mp3 is stored as a, marker, b.mp3.
     */
    public static final String QUOTE_IN_BASE = "<Uni0027_quote>";
    private static Context mContext = null;
    private static SQLiteHelper dbHelper;
    private static SQLiteDatabase database;
    private static boolean dbHelperIsClose;
    private static DataSource instance;
    public static DataSource getInstance(){
        return getInstance(MyApplication.getInstance());
    }
    public static DataSource getInstance(Context context){
        // A new DataSource also replaces the static helper and database, so any earlier instance
        // now works on the new connection as well.
        if(instance == null || dbHelper == null || dbHelperIsClose || database == null || !database.isOpen()){
            mContext = context;
            instance = new DataSource(mContext);
            instance.open();
        }

        return instance;
    }

    private DataSource(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    /**
     * Unlike getInstance, this always builds and opens a new instance, even if one is already
     * open.
     */
    public static void init(Context context) {
        mContext = context;
        instance = new DataSource(mContext);
        instance.open();
    }

    public void open() throws SQLException {
        // Sets the static database that every instance shares.
        database = dbHelper.getWritableDatabase();
        dbHelperIsClose = false;
    }

    public void close() {
        dbHelper.close();
        // After this, the next getInstance call opens a fresh helper instead of returning this
        // instance.
        dbHelperIsClose = true;
    }

    public void removeObject(String tablename, String where, String[] whereArgs){
        database.delete(tablename, where, whereArgs);
    }

    public void removeObject(DataObject dataObject) {
        String where = SQLiteHelper.COLUMN_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(dataObject.getId())};
        String table = getTableNameByObject(dataObject);
        database.delete(table, where, whereArgs);
    }

    public long createOrUpdateRecord(DataObject dataObject) {
        long id = 0;
        // An id of 0 marks an object not yet stored; any other id updates the row with that id.
        if(dataObject.getId() == 0) {
            id = createRecord(dataObject);
        } else {
            id = updateRecord(dataObject);
        }

        return id;
    }

    public long createRecord(DataObject dataObject) {
        // The values never hold the id, so the autoincrement key chooses it. The returned row id
        // is -1 if the insert fails.
        ContentValues values = getContentValues(dataObject, true, false);

        String table = getTableNameByObject(dataObject);
        return database.insert(table, null, values);
    }

    private String getTableNameByObject(DataObject dataObject) {
        String table = null;

        // Only the two known subclasses map to a table; any other DataObject gives null.
        if(dataObject instanceof ListObject){
            table = SQLiteHelper.TABLE_LISTS;
        } else if(dataObject instanceof ListInfoObject){
            table = SQLiteHelper.TABLE_LIST_INFO;
        }

        return table;
    }

    public long updateRecord(DataObject dataObject) {
        long id = dataObject.getId();
        ContentValues values = getContentValues(dataObject, true, false);

        String table = getTableNameByObject(dataObject);
        // Returns the object's own id whatever number of rows the update touched.
        database.update(table, values, SQLiteHelper.COLUMN_ID + " = " + dataObject.getId(), null);

        return id;
    }

    public <T> List<T> getAllRecords(Class<?> clazz, String table, String selection, String orderBy){
        return getAllRecords(clazz, table, selection, null, orderBy);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getAllRecords(Class<?> clazz, String table, String selection, String[] selectionArgs, String orderBy){
        List<T> objects = new ArrayList<T>();
        Cursor cursor = database.query(table, null, selection, selectionArgs, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Object object = cursorToObject(cursor, table);
            objects.add((T) object);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return objects;
    }

    public DataObject getRecordById(String table, long id) {
        String where = SQLiteHelper.COLUMN_ID + " = ? ";
        String[] whereArgs = new String[] { String.valueOf(id) };

        Cursor cursor = database.query(table, null, where, whereArgs, null, null, null);
        cursor.moveToFirst();

        // Returns null when no row has that id.
        DataObject dataObject = !cursor.isAfterLast() ? cursorToObject(cursor, table) : null;
        // Make sure to close the cursor
        cursor.close();
        return dataObject;
    }

    private static ContentValues getContentValues(DataObject dataObject, boolean withId, boolean fromWeb) {
        ContentValues values = new ContentValues();

        // put fields from dataObject into values
        if(dataObject instanceof ListObject){
            values.put(SQLiteHelper.COLUMN_LISTS_NAME, ((ListObject)dataObject).name);
        } else if(dataObject instanceof ListInfoObject){
            ListInfoObject listInfoObject = (ListInfoObject) dataObject;
            values.put(SQLiteHelper.COLUMN_LIST_INFO_LIST_ID, listInfoObject.listId);
            values.put(SQLiteHelper.COLUMN_LIST_INFO_MUSIC_PATH, listInfoObject.path);
        }

        return values;
    }

    private DataObject cursorToObject(Cursor cursor, String table) {
        DataObject dataObject = null;

        if(SQLiteHelper.TABLE_LISTS.equals(table)){
            dataObject = new ListObject();
            ((ListObject)dataObject).setId(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_ID)));
            ((ListObject)dataObject).name = cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_LISTS_NAME));
        } else if(SQLiteHelper.TABLE_LIST_INFO.equals(table)){
            // Every marker in the path is turned back into an apostrophe, undoing the replacement
            // that bulk inserts make.
            dataObject = new ListInfoObject();
            ((ListInfoObject)dataObject).setId(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_ID)));
            ((ListInfoObject)dataObject).listId = cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_LIST_INFO_LIST_ID));
            ((ListInfoObject)dataObject).path = cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_LIST_INFO_MUSIC_PATH)).replaceAll(QUOTE_IN_BASE, "'");
        }

        return dataObject;
    }

    /**
     * Callers call these in the order begin, setTransactionSuccessful, end. endTransaction commits
     * only if the transaction was marked successful; otherwise it rolls back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void copyListInfos(long fromListId, long toListId) {
        String[] whereArgs = new String[] { String.valueOf(fromListId) };
        // Copies every path of the source list into the target list in one statement, with new
        // autoincrement ids. The quoted toListId is stored as an integer through the column's
        // integer affinity, and paths are copied as stored, markers included.
        String sql =
                "insert into "+SQLiteHelper.TABLE_LIST_INFO+"("+SQLiteHelper.COLUMN_LIST_INFO_LIST_ID+","+SQLiteHelper.COLUMN_LIST_INFO_MUSIC_PATH + ") " +
                        "select '"+toListId+"', "+SQLiteHelper.COLUMN_LIST_INFO_MUSIC_PATH+" from "+SQLiteHelper.TABLE_LIST_INFO+" where "+SQLiteHelper.COLUMN_LIST_INFO_LIST_ID+" = "+fromListId;
        database.execSQL(sql);
    }

    /**
     * Inserts in statements of 500 rows. On SQLiteException the rest of the list, from the
     * statement that failed, is inserted in statements of 100.
     */
    public void createListInfoObjects(List<ListInfoObject> listInfoObjects) {
        // Start index of the first batch not yet inserted, which is where the retry resumes.
        int inserted = 0;
        try {
            for(int i=0;i<listInfoObjects.size(); i+= 500){
                // Example: 1200 objects run as 0-500, 500-1000 and 1000-1200. If 500-1000 throws,
                // inserted is 500, and the retry runs 500-600, 600-700 and so on up to 1200.
                int endI = i + 500;
                if(endI > listInfoObjects.size()){
                    endI = listInfoObjects.size();
                }

                insertLimitCountListInfoObjects(listInfoObjects.subList(i, endI));
                inserted = endI;
            }
        }catch(SQLiteException exc){
            // retry with smaller batches
            for(int i=inserted;i<listInfoObjects.size(); i+= 100){
                int endI = i + 100;
                if(endI > listInfoObjects.size()){
                    endI = listInfoObjects.size();
                }

                // A failure here is not caught and reaches the caller. Earlier batches stay
                // inserted unless a transaction opened by the caller rolls back.
                insertLimitCountListInfoObjects(listInfoObjects.subList(i, endI));
            }
        }
    }

    /**
     * Builds one INSERT ... SELECT with one SELECT per path, joined by UNION. For list 5 with
     * paths a.mp3 and b.mp3 it gives: insert into table_list_info ( list_id, music_path ) SELECT 5
     * AS list_id , 'a.mp3' AS music_path UNION SELECT 5, 'b.mp3' ;
     */
    private void insertLimitCountListInfoObjects(List<ListInfoObject> infoObjects) {
        boolean isFirst = true;
        StringBuilder values = new StringBuilder();
        for(ListInfoObject listInfoObject : infoObjects){
            // Objects with a null or empty path are skipped.
            if(listInfoObject.path == null || listInfoObject.path.isEmpty()){
                continue;
            }

            if(isFirst){
                isFirst = false;
                // Only the first SELECT names its columns; the SELECTs joined by UNION take those
                // names. UNION drops duplicate rows, so a path repeated for the same list within
                // one batch is inserted once.
                values.append(" SELECT "+listInfoObject.listId+" AS "+SQLiteHelper.COLUMN_LIST_INFO_LIST_ID
                        +" , '"+listInfoObject.path.replaceAll("'", QUOTE_IN_BASE)
                        +"' AS "+SQLiteHelper.COLUMN_LIST_INFO_MUSIC_PATH);
            } else {
                values.append(" UNION SELECT ");
                values.append(listInfoObject.listId);
                values.append(", '");
                values.append(listInfoObject.path.replaceAll("'", QUOTE_IN_BASE));
                values.append("' ");
            }
        }
        String sql = "insert into "+ SQLiteHelper.TABLE_LIST_INFO +" ( " +SQLiteHelper.COLUMN_LIST_INFO_LIST_ID + ", "
                +SQLiteHelper.COLUMN_LIST_INFO_MUSIC_PATH+" ) "+values.append(";");
        // If every path was skipped, no SELECT was appended and nothing runs.
        if(isFirst == false) {
            database.execSQL(sql);
        }
    }
}
