/*
 * Runs at process start, before any activity: it gets the DatabaseHelper singleton, prepares and
 * opens it, and exposes it through the static getDatabase to code such as ProfileImageHelper. An
 * IOException from prepareDatabase stops startup with an Error.
 */
package ser.dhanu.saude;

import android.app.Application;

import java.io.IOException;

public class SaudeApp extends Application {

    private static SaudeApp instance;
    private static DatabaseHelper database;
    public static final String TAG = "SaudeApp";

    public static DatabaseHelper getDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        database = DatabaseHelper.getInstance(getApplicationContext());

        try {
            database.prepareDatabase();

        } catch (IOException io) {
            throw new Error("Unable to create database");
        }

        database.openDatabase();
    }


}
