package ser.dhanu.saude;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a prebuilt SQLite file kept in assets. prepareDatabase copies it into databasePath once,
 * and openDatabase must run before any query method, because every query uses the database field
 * and it stays null until then.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

     private static String databasePath;
     private static String databaseName = "SaudeDB";
    private final Context context;
    private SQLiteDatabase database;
    private static DatabaseHelper instance;

    /**
     * Constructor to initialize the database helper.
     *
     * @param context The application context.
     */
    public DatabaseHelper(Context context) {
        // The version is 1. Raising it above the stored version makes onUpgrade delete the file.
        super(context, databaseName, null, 1);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getParent() + File.separator;
    }

    /**
     * Returns a singleton instance of the DatabaseHelper class.
     *
     * @param context The application context.
     * @return The DatabaseHelper instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton never holds on to an Activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Checks if the database exists.
     *
     * @return True if the database exists, false otherwise.
     */
    private boolean databaseExists() {
        boolean exists = false;
        try {
            // This path must match the one copyDatabase writes to and openDatabase reads from.
            String dbPath = databasePath + databaseName;
            File dbFile = new File(dbPath);
            exists = dbFile.exists();
        } catch (SQLiteException ignored) {
        }
        return exists;
    }

    /**
     * Copies the database from the assets folder to the application's database path.
     *
     * @throws IOException If an I/O error occurs.
     */
    private void copyDatabase() throws IOException {
        String outputFileName = databasePath + databaseName;
        OutputStream os = new FileOutputStream(outputFileName);
        // The asset name must equal databaseName. The file is copied in 1024-byte chunks until
        // read returns -1 at end of stream.
        InputStream is = context.getAssets().open(databaseName);
        byte[] buffer = new byte[1024];
        int length;

        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        is.close();
        os.flush();
        os.close();
    }

    /**
     * Checks if a mobile number is registered in the Login table.
     *
     * @param mobileNo The mobile number to check.
     * @return 1 if the mobile number is registered, 0 otherwise.
     */
    public int isRegistered(String mobileNo) {
        String[] selectionArgs = {mobileNo};
        Cursor cursor = database.rawQuery("select  mobile_no,password  from Login where  mobile_no=?", selectionArgs);
        // Any matching row counts as registered. An empty result gives 0.
        boolean registered = cursor.moveToFirst();
        cursor.close();
        return registered ? 1 : 0;
    }

    /**
     * Updates rows in the given table with the provided values.
     *
     * @param table  The table name.
     * @param values The values to update.
     * @param where  The where clause.
     * @return The number of rows affected.
     */
    public long updateLogin(String table, ContentValues values, String where) {
        // The where clause goes in as given, with no bound arguments. A null where updates every
        // row in the table.
        return database.update(table, values, where, null);
    }

    /**
     * Inserts a new row into the Login table with the provided values.
     *
     * @param name       The name.
     * @param mobile     The mobile number.
     * @param regNo      The registration number.
     * @param adhaarNo   The Aadhaar number.
     * @param relationName The relation name.
     * @return The row ID of the inserted row.
     */
    public long insertLogin(String name, String mobile, String regNo, String adhaarNo, String relationName) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("adhaar_no", adhaarNo);
        values.put("rel_name", relationName);
        values.put("mobile_no", mobile);
        values.put("reg_id", regNo);
        // patient_id is always stored as 2 on this path, while insertPatientDetails stores the
        // caller's value.
        values.put("patient_id", 2);
        // Returns -1 if the insert fails.
        return database.insert("Login", null, values);
    }

    /**
     * Inserts patient details into the Login table.
     *
     * @param name      The name.
     * @param number    The mobile number.
     * @param email     The email address.
     * @param gender    The gender.
     * @param patientId The patient ID.
     * @param regNo     The registration number.
     * @param dob       The date of birth.
     * @return The row ID of the inserted row.
     */
    public long insertPatientDetails(String name, String number, String email, String gender, String patientId, String regNo, String dob) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("mobile_no", number);
        values.put("email", email);
        values.put("gender", gender);
        values.put("patient_id", patientId);
        values.put("reg_id", regNo);
        values.put("dob", dob);
        return database.insert("Login", null, values);
    }

    /**
     * Prepares the database by checking if it exists and copying it from assets if necessary.
     */
    public void prepareDatabase() throws IOException {
        // This check only logs. The decision below checks again.
        if (databaseExists()) {
            Log.v("DB Exists", "db exists");
        }

        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Opening through the helper creates the databases directory. The helper is closed
            // before the asset bytes overwrite the file.
            this.getReadableDatabase();
            try {
                this.close();
                copyDatabase();
            } catch (IOException e) {
                // A copy failure becomes an unchecked Error, so startup stops rather than running
                // without tables.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Counts the number of records with a given mobile number in the Login table.
     *
     * @param mobileNo The mobile number to count.
     * @return The number of records with the given mobile number.
     */
    public int countByMobileNo(String mobileNo) {
        String[] selectionArgs = {mobileNo};
        Cursor cursor = database.rawQuery("select   count(*)  from Login where mobile_no=?", selectionArgs);
        int count = 0;
        // count(*) always yields one row, so a missing number returns 0, not an empty cursor.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Deletes the database if it exists.
     */
    public void deleteDatabase() {
        File dbFile = new File(databasePath + databaseName);
        if (dbFile.exists()) {
            dbFile.delete();
            System.out.println("delete database file.");
        }
    }

    /**
     * Opens the database for reading and writing.
     */
    public void openDatabase() {
        String dbPath = databasePath + databaseName;
        // Opens the file directly rather than through the helper, so onOpen and onUpgrade never
        // run for this handle.
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // disableWriteAheadLogging exists only from API 16, and this guard keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Left empty because the tables come from the copied asset, not from SQL here.
     */
    @Override
    public void onCreate(SQLiteDatabase arg) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deleting the file lets the next prepareDatabase copy a fresh asset.
        if (newVersion > oldVersion) {
            Log.v("Database Upgrade", "Database version higher than old.");
            deleteDatabase();
        }
    }

    /**
     * The caller owns the cursor and must close it.
     */
    public Cursor getDistricts() {
        return database.rawQuery("select district_code,district_name from Districts order by district_name desc", null);
    }

    public int getPatientId() {
        // Returns 5 when Login has no rows. Otherwise it returns patient_id from the first row the
        // query yields, which has no ordering.
        int patientId = 5;
        Cursor cursor = database.rawQuery("select  patient_id  from Login", null);
        if (cursor.moveToFirst()) {
            patientId = cursor.getInt(0);
        }
        cursor.close();
        return patientId;
    }

    public String getLastRegId() {
        // Reads the newest row by _id and returns "" when Login is empty.
        String regNo = "";
        Cursor cursor = database.rawQuery("select reg_id from Login order by _id desc limit 1", null);
        if (cursor.moveToFirst()) {
            regNo = cursor.getString(0);
        }
        cursor.close();
        return regNo;
    }

    public String getLastMobileNo() {
        String mobNo = "";
        Cursor cursor = database.rawQuery("select mobile_no from Login order by _id desc limit 1", null);
        if (cursor.moveToFirst()) {
           mobNo = cursor.getString(0);
        }
        cursor.close();
        return mobNo;
    }

    public String getLastDob() {
        String dob = "";
        Cursor cursor = database.rawQuery("select dob from Login order by _id desc limit 1", null);
        if (cursor.moveToFirst()) {
            dob = cursor.getString(0);
        }
        cursor.close();
        return dob;
    }

    public Cursor getUserDetails() {
        // Filters on Session.mobileNo, which must be set first. The caller closes the cursor.
        return database.rawQuery("select name,rel_name,adhaar_no from Login  where mobile_no =? order by _id desc limit 1", new String[]{Session.mobileNo});
    }

    public Cursor getBlockId() {
        return database.rawQuery("select block_id from Login  where mobile_no =? order by _id desc limit 1", new String[]{Session.mobileNo});
    }

}
