/*
 * Names the database file, sets schema version 1 and defines two tables: lists (id, name) and list
 * info (id, list id, music path). Both tables are created when SQLiteOpenHelper first creates the
 * database.
 */
package com.bravania.music.player.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "com.bravania.music.player";
    private static final int DATABASE_VERSION = 1;

    private Context mContext = null;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    public static final String TABLE_LISTS = "table_music_objects";
    public static final String TABLE_LIST_INFO = "table_list_info";

    /**
     * Both tables use _id as an autoincrement integer primary key, which DataSource uses for
     * lookups, updates and deletes.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_LISTS_NAME = "name";
    /**
     * list_id holds the _id of a row in the lists table; no foreign key constraint ties the two.
     */
    public static final String COLUMN_LIST_INFO_LIST_ID = "list_id";
    public static final String COLUMN_LIST_INFO_MUSIC_PATH = "music_path";

    private static final String CREATE_TABLE_LISTS = "create table if not exists " +
            TABLE_LISTS + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_LISTS_NAME +" text );";

    private static final String CREATE_TABLE_LIST_INFO = "create table if not exists " +
            TABLE_LIST_INFO + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_LIST_INFO_LIST_ID +" integer, " +
            COLUMN_LIST_INFO_MUSIC_PATH +" text );";

    /**
     * Runs only when the database file does not exist yet. The "if not exists" clause lets each
     * statement pass if its table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LISTS);
        db.execSQL(CREATE_TABLE_LIST_INFO);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
