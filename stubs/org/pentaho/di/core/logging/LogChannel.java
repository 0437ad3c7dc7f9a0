package org.pentaho.di.core.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for Kettle's log channel: prints "LEVEL  time - subject - message" lines on standard
 * output, as the ETL scheduler reads them from the Kitchen process. The level (Error, Basic,
 * Debug) is shared by all channels; Basic until Kitchen sets it from its /level argument.
 */
public class LogChannel {
    private static final int ERROR = 1;
    private static final int BASIC = 3;
    private static final int DEBUG = 5;
    private static int level = BASIC;

    private String subject;

    public LogChannel(String subject) {
        this.subject = subject;
    }

    /**
     * Error, Basic (also Minimal, Detailed) or Debug (also Rowlevel), in any case; null leaves the
     * level as it is.
     */
    public static void setLevel(String name) {
        if (name == null)
            return;
        // Nothing still prints errors; Minimal and Detailed act as Basic, unlike Kettle's own
        // levels.
        if ("error".equalsIgnoreCase(name) || "nothing".equalsIgnoreCase(name))
            level = ERROR;
        else if ("debug".equalsIgnoreCase(name) || "rowlevel".equalsIgnoreCase(name))
            level = DEBUG;
        else
            level = BASIC;
    }

    public void logError(String message) {
        print(ERROR, "ERROR", message);
    }

    public void logBasic(String message) {
        print(BASIC, "INFO ", message);
    }

    public void logDebug(String message) {
        print(DEBUG, "DEBUG", message);
    }

    private void print(int messageLevel, String prefix, String message) {
        if (messageLevel > level)
            return;
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        System.out.println(prefix + " " + time + " - " + subject + " - " + message);
    }
}
