/*
 * Writes messages under a tag fixed at creation, the class name, through log4j or Android logcat.
 * Every call first runs LogFileManager.setupLogFile, which reconfigures log4j and prunes old
 * files, then writes and returns the log file path or null. When ManbuConfig.isListenApplication
 * is set, info, debug and warn go to log4j in the logs folder; otherwise only to logcat. Error
 * calls always write to log4j after the crash-file setup and also to logcat when no file could be
 * set up. All methods lock TagLogger.class, so writes from every instance run one at a time.
 */
package com.velvotec.s520watch.net;

import android.util.Log;

import com.velvotec.s520watch.config.ManbuConfig;

import org.apache.log4j.Logger;

public class TagLogger {

    /**
     * Appended to each log4j message, so file entries get a blank line on top of the pattern's own
     * %n.
     */
    static String lineSeparator = System.getProperty("line.separator");

    private String tag;

    /**
     * Instances come from forClass, reached through LogFileManager.getLogger.
     */
    protected TagLogger(final String tag) {
        this.tag = tag;
    }

    static TagLogger forClass(final Class clazz) {
        return createTagLogger(clazz);
    }

    private static TagLogger createTagLogger(final Class clazz) {
        return new TagLogger(clazz.getName());
    }

    public String info(Object msg) {
        synchronized (TagLogger.class) {
            // Passing false switches log4j back to the logs folder at DEBUG level, undoing any
            // crash-file setup left by a previous error call.
            String logPath = LogFileManager.setupLogFile(false);
            Logger logger = Logger.getLogger(tag);
            if (ManbuConfig.isListenApplication) {
                logger.info(msg.toString() + lineSeparator);
            }
            else {
                Log.i(tag, msg.toString());
            }
            return logPath;
        }
    }

    public String info(String tagName, Object msg) {
        synchronized (TagLogger.class) {
            String logPath = LogFileManager.setupLogFile(false);
            Logger logger = Logger.getLogger(tag);
            if (ManbuConfig.isListenApplication) {
                // File entries read "<class tag>     [<tagName>]:<msg>", while logcat uses tagName
                // alone as its tag.
                logger.info(tag + "     [" + tagName + "]:" + msg.toString() + lineSeparator);
            }
            else {
                Log.i(tagName, msg.toString());
            }
            return logPath;
        }
    }

    public String debug(String tagName, Object msg) {
        synchronized (TagLogger.class) {
            String logPath = LogFileManager.setupLogFile(false);
            Logger logger = Logger.getLogger(tag);
            if (ManbuConfig.isListenApplication) {
                logger.debug(tag + "     [" + tagName + "]:" + msg.toString() + lineSeparator);
            }
            else {
                Log.d(tagName, msg.toString());
            }
            return logPath;
        }
    }

    public String warn(String tagName, Object msg) {
        synchronized (TagLogger.class) {
            String logPath = LogFileManager.setupLogFile(false);
            Logger logger = Logger.getLogger(tag);
            if (ManbuConfig.isListenApplication) {
                logger.warn(tag + "     [" + tagName + "]:" + msg.toString() + lineSeparator);
            }
            else {
                Log.w(tagName, msg.toString());
            }
            return logPath;
        }
    }

    public String logError(String tagName, Object msg) {
        synchronized (TagLogger.class) {
            // True selects the errors folder and ERROR root level.
            String logPath = LogFileManager.setupLogFile(true);
            // Logcat is written directly only when no file path exists; log4j still receives the
            // message below.
            if (logPath == null) {
                Log.e(tagName, msg.toString());
            }
            Logger logger = Logger.getLogger(tag);
            logger.error(tag + "     [" + tagName + "]:" + msg.toString() + lineSeparator);
            return logPath;
        }
    }

    public String error(Object msg) {
        synchronized (TagLogger.class) {
            String logPath = LogFileManager.setupLogFile(true);
            if (logPath == null) {
                Log.e(tag, msg.toString());
            }
            Logger logger = Logger.getLogger(tag);
            // Unlike logError, no tag prefix is added to the message.
            logger.error(msg + lineSeparator);
            return logPath;
        }
    }

    /**
     * Passes the class tag as tagName, so file entries show the class name twice.
     */
    public String debug(Object msg) { return debug(tag, msg); }
}
