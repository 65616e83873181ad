/*
 * Configures log4j for each logging call with a logcat appender plus a file on external storage:
 * an "errors" folder at ERROR level for crash logging, or a "logs" folder at DEBUG level
 * otherwise. Before naming the file it deletes .log files in that folder that are over 20 MB or
 * whose date stamp is more than 7 below today's stamp. It returns the file path, or null when
 * external storage is missing or has under 1 MB free, in which case log4j is not reconfigured.
 * TagLogger calls it before every write, and getLogger builds those TagLoggers.
 */
package com.velvotec.s520watch.net;

import android.os.Environment;

import com.velvotec.s520watch.config.ManbuConfig;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Level;

public class LogFileManager {

    /**
     * Computed once when the class loads, so file names and the age check keep using the day the
     * process started.
     */
    private static String dateStamp = DateUtil.formatWith("yyyyMMdd", new Date(System.currentTimeMillis()));

    static String setupLogFile(boolean writeCrashLog) {
        // Class-wide lock so two threads never reconfigure log4j or prune the same folder at once.
        synchronized (LogFileManager.class) {
            final LogConfigurator log4jConfigurator = new LogConfigurator();
            log4jConfigurator.setUseLogCatAppender(true);
            log4jConfigurator.setLevel("org.apache", org.apache.log4j.Level.ERROR);
            log4jConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            // 20 MB, the same limit the pruning loop uses to delete files.
            log4jConfigurator.setMaxFileSize(1024 * 1024 * 20);

            String logPath = null;
            if (StorageUtil.isExternalStorageAvailable() && StorageUtil.getAvailableExternalMemoryMb() >= 1) {
                String path = null;
                if (writeCrashLog) {
                    path = Environment.getExternalStorageDirectory() + File.separator + ManbuConfig.APP_PACKAGE_NAME
                        + File.separator + "errors";
                    log4jConfigurator.setRootLevel(Level.ERROR);
                }
                else {
                    path = Environment.getExternalStorageDirectory() + File.separator + ManbuConfig.APP_PACKAGE_NAME
                        + File.separator + "logs";
                    log4jConfigurator.setRootLevel(Level.DEBUG);
                }

                // Delete oversized or outdated log files; file names end with a yyyyMMdd stamp
                File pathfile = new File(path);
                if (pathfile.exists() && pathfile.isDirectory()) {

                    File[] filearr = pathfile.listFiles();
                    for (int i = 0; i < filearr.length; i++) {
                        String fileStr = filearr[i].getAbsolutePath();
                        if (fileStr.startsWith(path) && fileStr.endsWith(".log")) {
                            // The last 12 characters minus the 4 of ".log" leave the 8-digit
                            // stamp, e.g. a name ending "12345678.log" yields "12345678"; every
                            // .log file here must end this way for the parse to succeed.
                            String datestr = fileStr.substring(fileStr.length() - 12, fileStr.length() - 4);
                            long time = Long.valueOf(datestr);

                            if (filearr[i].length() > 1024 * 1024 * 20) {
                                filearr[i].delete();
                            }
                            // Stamps are compared as plain numbers, not days; exists() skips a
                            // file the size rule just deleted.
                            if ((Long.valueOf(dateStamp) - time) > 7 && filearr[i].exists()) {
                                filearr[i].delete();
                            }

                        }

                    }

                }

                if (writeCrashLog) {
                    logPath = path + File.separator + "s520watch_crash_" + dateStamp + ".log";
                }
                else {
                    logPath = path + File.separator + "s520watch_" + dateStamp + ".log";
                }
                log4jConfigurator.setFileName(logPath);
                log4jConfigurator.setImmediateFlush(true);
                try {
                    // Failures are printed and swallowed, so the path is still returned.
                    log4jConfigurator.configure();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return logPath;
        }
    }

    /**
     * The tag is the runtime class name of obj, so a subclass instance logs under the subclass
     * name.
     */
    public static TagLogger getLogger(Object obj) {
        return TagLogger.forClass(obj.getClass());
    }

}
