/*
 * Opens the local SQLite database that holds the session table and defines that table's schema.
 * The column constants name the fields that SessionUser mirrors; onUpgrade discards the table and
 * rebuilds it from the same CREATE statement, so raising VERSION wipes the stored session rows.
 */
package com.dorviria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	final static public String DATABASE_NAME = "db_ajimumpung";
	/**
	 * Raising this runs onUpgrade on the next open; lowering it reaches SQLiteOpenHelper's default
	 * onDowngrade, which throws.
	 */
	final static public int VERSION = 3;
	
	//session columns
	final static public String TABLE_SESSION = "session";
	final static public String KEY_ID = "id";
	// it is user id from server
	final static public String KEY_ID_USER = "user_id";
	final static public String KEY_USERNAME = "username";
	final static public String KEY_PASSWORD = "password";
	final static public String KEY_EMAIL = "email";
	final static public String KEY_TOKEN = "token";
	final static public String KEY_GCM_TOKEN = "gcm_token";
	final static public String KEY_POINT = "point";
	final static public String KEY_REFERRAL_CODE = "referral_code";
	final static public String KEY_REFERRED_BY = "referred_by";
	final static public String KEY_IS_LIKE_FB = "is_liking_fb";
	final static public String KEY_FB_UID = "fb_uid";
	final static public String KEY_G_ID = "g_id";
	final static public String KEY_NO_HP = "nomor_hp";
	final static public String KEY_GENDER = "gender";
	final static public String KEY_BIRTHDAY = "tanggal_lahir";
	final static public String KEY_IMAGE = "image";
	final static public String KEY_IS_WATCH_TUTORIAL = "is_watch_tutorial";
	final static public String KEY_IS_RATE_APP = "is_rate_app";
	final static public String KEY_IS_ACTIVE = "is_active";
	
	
	// all columns of the session table
	final static public String[] TABLE_SESSION_COLUMNS = {KEY_ID, KEY_ID_USER, KEY_USERNAME, KEY_PASSWORD, KEY_EMAIL, KEY_TOKEN, KEY_GCM_TOKEN, KEY_POINT, KEY_REFERRAL_CODE, KEY_REFERRED_BY, KEY_IS_LIKE_FB, KEY_FB_UID, KEY_G_ID, KEY_NO_HP, KEY_GENDER, KEY_BIRTHDAY, KEY_IMAGE, KEY_IS_WATCH_TUTORIAL, KEY_IS_RATE_APP, KEY_IS_ACTIVE};
	
	/**
	 * Twenty columns in the same order as TABLE_SESSION_COLUMNS, with the boolean flags kept as
	 * INTEGER 0 or 1. INTEGER PRIMARY KEY makes id the SQLite rowid, so a row inserted without an
	 * id gets one assigned. referred_by is INTEGER while SessionUser holds it as a String;
	 * SQLite's type affinity stores numeric text in it as an integer.
	 */
	final static public String CREATE_TABLE_SESSION = "CREATE TABLE " + TABLE_SESSION + " ("
			+ KEY_ID  + " INTEGER PRIMARY KEY, "
			+ KEY_ID_USER + " INTEGER, "
			+ KEY_USERNAME + " TEXT, "
			+ KEY_PASSWORD + " TEXT, "
			+ KEY_EMAIL + " TEXT, "
			+ KEY_TOKEN + " TEXT, "
			+ KEY_GCM_TOKEN + " TEXT, "
			+ KEY_POINT + " INTEGER, "
			+ KEY_REFERRAL_CODE + " TEXT, "
			+ KEY_REFERRED_BY + " INTEGER, "
			+ KEY_IS_LIKE_FB + " INTEGER, "
			+ KEY_FB_UID + " TEXT, "
			+ KEY_G_ID + " TEXT, "
			+ KEY_NO_HP + " TEXT, "
			+ KEY_GENDER + " TEXT, "
			+ KEY_BIRTHDAY + " TEXT, "
			+ KEY_IMAGE + " TEXT, "
			+ KEY_IS_WATCH_TUTORIAL + " INTEGER, "
			+ KEY_IS_RATE_APP + " INTEGER, "
			+ KEY_IS_ACTIVE + " INTEGER "
			+ ")";
			
	
	public DatabaseHelper(Context c) {
		super(c, DATABASE_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SESSION);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop comes first because onCreate's CREATE TABLE has no IF NOT EXISTS and would fail on
		// an existing table; no rows are carried across versions.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		onCreate(db);
	}
}
