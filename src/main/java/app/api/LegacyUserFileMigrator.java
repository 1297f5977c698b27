/*
 * One-time migration that copies the stored user id, validation token and username from files in
 * the app's private directory into the client's preferences. Completion is recorded with a
 * loginVersion marker.
 */
package app.api;

import android.util.Log;

import reporting.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;

public class LegacyUserFileMigrator implements Runnable {

    public final ApiClient manager;

    public LegacyUserFileMigrator(ApiClient mgr) {
        manager = mgr;
    }

    @Override
    public void run() {
        String loginVersion = manager.getPrefs().getString("loginVersion", "0");
        // matches needs the whole value to be "2". The default "0" means a fresh install also runs
        // the migration, which does nothing when no files exist.
        if (!loginVersion.matches("2")) {
            // Copy the user data from the old files into the preferences
            try {
                // Admin mode reads a different user id file, so the same migration serves both
                // login types.
                String userFName = manager.adminMode ? "adminUserId.dat" : "userId.dat"; // file name
                File userIdFile = new File(manager.appContext.getFilesDir(), userFName);
                if (userIdFile.exists()) {
                    // The buffer is sized from the file length, so the whole file is read with one
                    // read call.
                    byte[] bytes = new byte[(int) userIdFile.length()];
                    FileInputStream fis = new FileInputStream(userIdFile);
                    fis.read(bytes);
                    fis.close();
                    // new String(bytes) decodes with the platform default charset.
                    manager.getPrefs().edit().putString("userId", new String(bytes)).apply();
                    Log.i("LOGIN", "Updated userId");
                }
            } catch (Exception ex) {
                // Each file has its own try block, so a failure on one file still lets the other
                // files be copied.
                ex.printStackTrace();
            }

            try {
                File file = new File(manager.appContext.getFilesDir(), "validationToken.dat"); // file name
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] bytes = new byte[(int) file.length()];
                    fis.read(bytes);
                    fis.close();
                    manager.getPrefs().edit().putString("validationToken", new String(bytes)).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                File file = new File(manager.appContext.getFilesDir(), "username.dat"); // file name
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] bytes = new byte[(int) file.length()];
                    fis.read(bytes);
                    fis.close();
                    manager.getPrefs().edit().putString("username", new String(bytes)).apply();
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }

            // The marker is written after all three attempts even if some failed, so the migration
            // is not tried again on later runs.
            manager.getPrefs().edit().putString("loginVersion", "2").apply();
        }
    }
}
