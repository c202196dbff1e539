/*
 * Stores and reads the locally cached signed-in user as rows of the session table, through one
 * writable SQLiteDatabase handle that the constructor opens. Writes map a SessionUser's getters
 * onto named columns. Reads go the other way through cursorToModel, which picks values by column
 * position from TABLE_COLUMNS. getSession treats the first row the table returns as the current
 * session, and deleteSession clears every row. Every method uses the shared database field, so
 * each depends on open having succeeded and on close not having been called since.
 */
package com.dorviria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class SessionUserDAO extends PatternDAO {
    private static final String TAG = SessionUserDAO.class.getSimpleName();
    /**
     * cursorToModel reads these columns by position, not by name, so index 0 must be the row id
     * and indices 1 to 19 must follow the order that insert puts its keys; reordering this array
     * breaks every read.
     */
    protected static final String[] TABLE_COLUMNS = DatabaseHelper.TABLE_SESSION_COLUMNS;
    private static final String TABLE_NAME = "session";
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public SessionUserDAO(Context context) {
        dbHelper = new DatabaseHelper(context);

        // A failed open is only logged, so the DAO is still built with database left null, and
        // later calls that touch it will fail.
        try {
            open();
        } catch (Exception e) {
            Log.e(TAG, "Sqlite on opening database: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void open() throws SQLException {
        // Closing an already open handle first means open can be called again, for example after
        // close, without leaving the old connection open.
        if (database != null && database.isOpen()) {
            database.close();
        }

        // getWritableDatabase may run the helper's create or upgrade callbacks on first use, and
        // it throws if the file can't be opened for writing.
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public void close() {
        try {
            database.close();
        } catch (SQLException e) {
            Log.e(TAG, "error sql exception when closing the database: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "error exception when closing:  " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public long insert(Model model) {
        // Any Model that isn't a SessionUser throws ClassCastException here. No id is put, so the
        // row id comes from the table definition, and the result is the new row id or -1 on
        // failure, as SQLiteDatabase.insert reports.
        SessionUser u = (SessionUser) model;
        ContentValues value = new ContentValues();
        value.put("user_id", u.getUserId());
        value.put("username", u.getUsername());
        value.put("password", ""); // password is not stored
        value.put("email", u.getEmail());
        value.put("token", u.getToken());
        value.put("gcm_token", u.getGcmToken());
        value.put("point", u.getPoint());
        value.put("referral_code", u.getReferralCode());
        value.put("referred_by", u.getReferredBy());
        value.put("is_liking_fb", u.getIsLikeFbCode());
        value.put("fb_uid", u.getFbID());
        value.put("g_id", u.getgID());
        value.put("nomor_hp", u.getPhoneNumber());
        value.put("gender", u.getGender());
        value.put("tanggal_lahir", u.getBirthday());
        value.put("image", u.getImage());
        value.put("is_watch_tutorial", u.getIsWatchTutorialCode());
        value.put("is_rate_app", u.getIsRateAppCode());
        value.put("is_active", u.isActive());

        return database.insert(TABLE_NAME, null, value);
    }

    @Override
    public Model findById(long id) {
        // Returns null when no row has this id.
        Cursor cursor = database.query(TABLE_NAME, TABLE_COLUMNS,
                "id = ?", new String[] {
                        String.valueOf(id)
                }, null, null, null);
        Model u = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    u = cursorToModel(cursor);
                }
            } finally {
                // The finally block closes the cursor even if cursorToModel throws.
                cursor.close();
            }
        }
        return u;
    }

    @Override
    public ArrayList<Model> getAll() {

        return null;
    }

    @Override
    public int update(Model model) {
        int affectedRows = 0;
        try {
            // A model that isn't a SessionUser fails this cast inside the try, so update returns 0
            // instead of throwing.
            SessionUser u = (SessionUser) model;
            ContentValues value = new ContentValues();
            value.put("user_id", u.getUserId());
            value.put("username", u.getUsername());
            value.put("password", ""); // password is not stored
            value.put("email", u.getEmail());
            value.put("token", u.getToken());
            value.put("gcm_token", u.getGcmToken());
            value.put("point", u.getPoint());
            value.put("referral_code", u.getReferralCode());
            value.put("referred_by", u.getReferredBy());
            value.put("is_liking_fb", u.getIsLikeFbCode());
            value.put("fb_uid", u.getFbID());
            value.put("g_id", u.getgID());
            value.put("nomor_hp", u.getPhoneNumber());
            value.put("gender", u.getGender());
            value.put("tanggal_lahir", u.getBirthday());
            value.put("image", u.getImage());
            value.put("is_watch_tutorial", u.getIsWatchTutorialCode());
            value.put("is_rate_app", u.getIsRateAppCode());
            value.put("is_active", u.isActive());

            // Rows are matched on the local row id from getId, not on user_id, so the model must
            // carry the id of an existing row, such as one built by cursorToModel.
            affectedRows = database.update(
                    TABLE_NAME,
                    value,
                    "id = ? ",
                    new String[] {
                            String.valueOf(u.getId())
                    });
            Log.d(TAG, "update sesion : " + affectedRows);
            Log.d(TAG, "session data : " + u.toString());
        } catch(NullPointerException ne) {
            Log.e(TAG, "error session null pointer exception: " + ne.getMessage());
            ne.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Error exception update session user: " + e.getMessage());
            e.printStackTrace();
        }

        // This stays 0 whenever an exception was caught, so a caller can't tell a failure apart
        // from a missing row.
        return affectedRows;
    }

    @Override
    public int delete(long id) {
        // Deletes by local row id and returns how many rows matched, which is 0 when none did.
        int affectedRows = database.delete(TABLE_NAME,
                "id = ? ",
                new String[] {
                        String.valueOf(id)
                });
        Log.d(TAG, "delete data by  id : " + id + ", affected rows: " + affectedRows);
        return affectedRows;
    }

    public SessionUser getSession() {
        SessionUser u = null;
        Cursor cursor = null;
        try {
            // There is no selection and no ordering: every row is read, only the first one SQLite
            // returns becomes the session, and an empty table yields null.
            cursor = database.query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                u = (SessionUser) cursorToModel(cursor);
            }
        } catch (Exception e) {
            // Query or mapping errors are logged and end in a null result, the same as an empty
            // table.
            Log.e(TAG, "error query get session user : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return u;
    }

    public int deleteSession() {
        // Ending a session clears the whole table, not just one row.
        return deleteAllData();
    }

    public int deleteAllData(){
        // A null whereClause removes every row in the table.
        int affectedRows = database.delete(TABLE_NAME, null, null);
        Log.d(TAG, "delete all data session in database local. affected rows: " + affectedRows);
        return affectedRows;
    }

    @Override
    protected Model cursorToModel(Cursor cursor) {
            SessionUser u = new SessionUser();
            // Index 0 is the local row id, and the remaining indices read fields in the same order
            // that insert and update write them.
            u.setId(cursor.getInt(0));
            u.setUserId(cursor.getInt(1));
            u.setUsername(cursor.getString(2));
            // This is whatever the row holds; insert and update write it as an empty string.
            u.setPassword(cursor.getString(3));
            u.setEmail(cursor.getString(4));
            u.setToken(cursor.getString(5));
            u.setGcmToken(cursor.getString(6));
            u.setPoint(cursor.getInt(7));
            u.setReferralCode(cursor.getString(8));
            u.setReferredBy(cursor.getString(9));
            // Flags are written as integer codes through the get...Code getters and read back here
            // with getInt.
            u.setIsLikeFb(cursor.getInt(10));
            u.setFbID(cursor.getString(11));
            u.setgID(cursor.getString(12));
            u.setPhoneNumber(cursor.getString(13));
            u.setGender(cursor.getString(14));
            u.setBirthday(cursor.getString(15));
            u.setImage(cursor.getString(16));
            u.setIsWatchTutorial(cursor.getInt(17));
            u.setIsRateApp(cursor.getInt(18));
            u.setIsActive(cursor.getInt(19));

            Log.d(TAG, "session user from cursor: " + u.toString());
        return u;
    }
}
