/*
 * Keeps a local SQLite table of apprize records, each with a sync status, on top of Android's
 * SQLiteOpenHelper, which creates the table in onCreate on first open and rebuilds it in
 * onUpgrade. The add methods insert one row per model and always set the user column to
 * NAME_NOT_SYNCED_WITH_SERVER. The update methods later change a row's status, and optionally its
 * image, by id. The two query methods return open cursors filtered on that user value: one gives
 * every row, newest first, and the other gives only rows with status 0. Static getters expose the
 * table and column names so callers can read cursor columns by name.
 */
package prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import prirelor.gsocial.com.gsocial.models.ApprizeModel;

import static prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.GsApprizeAdapterRecyController.NAME_NOT_SYNCED_WITH_SERVER;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "GSOCIAL_DB";
    private static final String TABLE_NAME = "apprize";
    private static final String COLUMN_ID ="id";
    private static final String COLUMN_USER ="user_show_name";
    private static final String COLUMN_TITLE ="title";
    private static final String COLUMN_CONTENT ="content";
    private static final String COLUMN_IMG ="img";
    private static final String COLUMN_PV_CODE ="pv_code";
    private static final String COLUMN_AP_CODE ="ap_code";
    private static final String COLUMN_TB_CODE ="tb_code";
    private static final String COLUMN_VL_CODE ="vl_code";
    private static final String COLUMN_LAN ="_lan";
    private static final String COLUMN_LNG ="_lng";
    /**
     * getUnsyncedApprize treats 0, the value of NAME_NOT_SYNCED_WITH_SERVER, as not yet synced, so
     * a row drops out of that query once its status is set to anything else.
     */
    private static final String COLUMN_STATUS ="status";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, and onUpgrade
     * discards every stored row.
     */
    private static final int DB_VERSION = 1;
    private Context mContext;


    public DatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version,
                          DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Builds a single CREATE TABLE statement for apprize with an AUTOINCREMENT id, so ids only
        // grow and deleted ids are not reused; this is what lets ORDER BY id DESC in getApprize
        // return rows newest first.
        StringBuilder sb = new StringBuilder();

        sb.append(" CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" ( ")
                .append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(COLUMN_USER+ " VARCHAR, ")
                .append(COLUMN_TITLE+ " VARCHAR, ")
                .append(COLUMN_CONTENT+ " VARCHAR, ")
                .append(COLUMN_IMG+ " VARCHAR, ")
                .append(COLUMN_PV_CODE+ " VARCHAR, ")
                .append(COLUMN_AP_CODE+ " VARCHAR, ")
                .append(COLUMN_TB_CODE+ " VARCHAR, ")
                .append(COLUMN_VL_CODE+ " VARCHAR, ")
                .append(COLUMN_LAN+ " VARCHAR, ")
                .append(COLUMN_LNG+ " VARCHAR, ")
                .append(COLUMN_STATUS+ " TINYINT ")
                .append(" ); ");
        sqLiteDatabase.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The table is dropped rather than migrated, so all rows, unsynced ones included, are lost
        // on a version change; onCreate then recreates the table empty.
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        sqLiteDatabase.execSQL(query);
        onCreate(sqLiteDatabase);
    }

    public boolean addApprize(ApprizeModel apprize , int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // A null image URI from the model becomes an empty string, so this overload never writes
        // null into the img column.
        String image_url = "";
        if (apprize.getGsocial_apprize_image_uri() != null){
            image_url = apprize.getGsocial_apprize_image_uri();
        }
        // The user column gets the int 0 on every insert, and getApprize and getUnsyncedApprize
        // filter on this same value, so rows written by these methods are the ones they return.
        contentValues.put(COLUMN_USER, NAME_NOT_SYNCED_WITH_SERVER);
        contentValues.put(COLUMN_TITLE, apprize.getTitle());
        contentValues.put(COLUMN_CONTENT, apprize.getContent());
        contentValues.put(COLUMN_IMG, image_url);
        contentValues.put(COLUMN_PV_CODE,apprize.getPv_code());
        contentValues.put(COLUMN_AP_CODE,apprize.getAp_code());
        contentValues.put(COLUMN_TB_CODE,apprize.getTb_code());
        contentValues.put(COLUMN_VL_CODE,apprize.getVl_code());
        contentValues.put(COLUMN_LAN,apprize.get_lan());
        contentValues.put(COLUMN_LNG,apprize.get_lng());
        contentValues.put(COLUMN_STATUS,status);
        db.insert(TABLE_NAME, null, contentValues);
        // The connection is closed after each write, so every add or update call opens it again
        // through getWritableDatabase.
        db.close();
        return true;
    }

    /**
     * Same insert as above except for the image column. It keeps the model's URI, which may be
     * null, unless status is 0 and newNameImage has a path; in that case the Uri's string form is
     * stored. For example, status 1 with a new Uri stores the model's URI, while status 0 with the
     * same Uri stores the Uri string.
     */
    public boolean addApprize(ApprizeModel apprize , int status ,Uri newNameImage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String image_url = apprize.getGsocial_apprize_image_uri();
        if (newNameImage != null && newNameImage.getPath() != null && status == NAME_NOT_SYNCED_WITH_SERVER){
            image_url = newNameImage.toString();
        }
        contentValues.put(COLUMN_USER, NAME_NOT_SYNCED_WITH_SERVER);
        contentValues.put(COLUMN_TITLE, apprize.getTitle());
        contentValues.put(COLUMN_CONTENT, apprize.getContent());
        contentValues.put(COLUMN_IMG, image_url);
        contentValues.put(COLUMN_PV_CODE,apprize.getPv_code());
        contentValues.put(COLUMN_AP_CODE,apprize.getAp_code());
        contentValues.put(COLUMN_TB_CODE,apprize.getTb_code());
        contentValues.put(COLUMN_VL_CODE,apprize.getVl_code());
        contentValues.put(COLUMN_LAN,apprize.get_lan());
        contentValues.put(COLUMN_LNG,apprize.get_lng());
        contentValues.put(COLUMN_STATUS,status);
        db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return true;
    }


    /**
     * id is the primary key, so at most one row changes; an id that is not in the table changes
     * nothing and the method still returns true.
     */
    public boolean updateApprizeStatus(int id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STATUS, status);
        db.update(TABLE_NAME, contentValues, COLUMN_ID +"="+id, null);
        db.close();
        return true;
    }

    /**
     * Like the overload above, but it also overwrites the img column with uri in the same update,
     * so status and image change together.
     */
    public boolean updateApprizeStatus(int id, int status , String uri){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STATUS, status);
        contentValues.put(COLUMN_IMG, uri);
        db.update(TABLE_NAME, contentValues, COLUMN_ID +"="+id, null);
        db.close();
        return true;
    }

    /**
     * Returns every row whose user column holds 0, with the highest id first. The database is left
     * open because the returned cursor reads from it, and the caller is responsible for closing
     * the cursor.
     */
    public Cursor getApprize() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_USER+" = " +NAME_NOT_SYNCED_WITH_SERVER+" ORDER BY "+COLUMN_ID+" DESC;" ;
        return db.rawQuery(sql,null);
    }


    public Cursor getUnsyncedApprize(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Both conditions must hold: status is 0 and the user value is 0. Any row whose status was
        // changed by updateApprizeStatus to a non-zero value is left out.
        String sql = "SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_STATUS+" = 0 AND "+COLUMN_USER+" = "+NAME_NOT_SYNCED_WITH_SERVER+";" ;
        return db.rawQuery(sql,null);
    }

    /**
     * Deletes by primary key, so at most one row is removed; an ID that is not present removes
     * nothing.
     */
    public void  removeRow(int ID){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql ="DELETE FROM "+ TABLE_NAME+" WHERE "+COLUMN_ID+" = "+ ID;
        db.execSQL(sql);
        db.close();
    }



    /**
     * These static accessors let other classes find cursor columns, for example
     * cursor.getColumnIndex(DatabaseHelper.getColumnTitle()), without repeating the string
     * literals.
     */
    public static String getDbName() {
        return DB_NAME;
    }

    public static String getTableName() {
        return TABLE_NAME;
    }

    public static String getColumnId() {
        return COLUMN_ID;
    }

    public static String getColumnUser() {
        return COLUMN_USER;
    }

    public static String getColumnTitle() {
        return COLUMN_TITLE;
    }

    public static String getColumnContent() {
        return COLUMN_CONTENT;
    }

    public static String getColumnImg() {
        return COLUMN_IMG;
    }

    public static String getColumnPvCode() {
        return COLUMN_PV_CODE;
    }

    public static String getColumnApCode() {
        return COLUMN_AP_CODE;
    }

    public static String getColumnTbCode() {
        return COLUMN_TB_CODE;
    }

    public static String getColumnVlCode() {
        return COLUMN_VL_CODE;
    }

    public static String getColumnLan() {
        return COLUMN_LAN;
    }

    public static String getColumnLng() {
        return COLUMN_LNG;
    }

    public static String getColumnStatus() {
        return COLUMN_STATUS;
    }

    public static int getDbVersion() {
        return DB_VERSION;
    }
}
