// Stand-in for Crashlytics' internal CrashlyticsReportWithSessionId (firebase-crashlytics), which can't run here without a FirebaseApp.
package com.google.firebase.crashlytics.internal.common;

import java.io.File;

/** A crash report file with the session it belongs to. */
public class CrashlyticsReportWithSessionId {
    private final String sessionId;
    private final File reportFile;

    public CrashlyticsReportWithSessionId(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public File getReportFile() {
        return reportFile;
    }
}
