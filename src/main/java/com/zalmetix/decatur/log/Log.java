/*
 * Writes log messages both to the Android log and to a per-run file in a log directory. Output to
 * android.util.Log is filtered by LOG_LEVEL, but each of v, d, i, w and e always passes its line
 * to writeLine. writeLine appends to the druidhill file once init has opened it through startLog,
 * and skips the write before then. init names the run's log paths from the current time, creates
 * the directory, prunes old log files and opens the writer. The single static writer is shared by
 * all callers, and stopLog closes it.
 */
package com.zalmetix.decatur.log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class Log
{

    private static final String RETURN = "\n";
    private static final String TAB = "\t";

    // used by both Decatur and DruidHill.
    public static String LOG_DIRECTORY;
    /**
     * Both paths are set by init, but only DRUIDHILL_LOG is opened for writing in this class.
     */
    public static String DECATUR_LOG;
    public static String DRUIDHILL_LOG;

    /**
     * Levels rise with severity, and each method sends to the Android log when LOG_LEVEL is at or
     * below its own level; with LOG_LEVEL at WARN (3), only w and e reach the Android log.
     */
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    /**
     * Defaults to VERBOSE, so every level reaches the Android log until setLoggingLevel raises it.
     */
    public static int LOG_LEVEL = VERBOSE;

    /**
     * Every file in the directory counts toward this limit, not only log files.
     */
    private static int MAX_LOG_COUNT = 10; // The max number of log files to keep.

    /**
     * Null until startLog opens it. stopLog closes it but leaves the field set, so a later
     * writeLine fails on the closed writer and reopens the file through startLog.
     */
    private static BufferedWriter mDruidHillFileWriter = null;

    /**
     * True only at VERBOSE; at DEBUG this returns false even though d still reaches the Android
     * log.
     */
    public static boolean isLoggingEnabled()
    {
        return LOG_LEVEL == VERBOSE;
    }

    public static void setLoggingLevel(int level)
    {
        LOG_LEVEL = level;
    }

    /**
     * Any exception, including a failed file write, is printed here and not passed to the caller;
     * the same pattern holds for d, i, w and e.
     */
    public static void v(String caller, String message)
    {
        try
        {
            if (LOG_LEVEL <= VERBOSE)
            {
                android.util.Log.v(caller, message);
            }
            writeLine("VERBOSE", caller, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void d(String caller, String message)
    {
        try
        {
            if (LOG_LEVEL <= DEBUG)
            {
                android.util.Log.d(caller, message);
            }
            writeLine("DEBUG", caller, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void i(String caller, String message)
    {
        try
        {
            if (LOG_LEVEL <= INFO)
            {
                android.util.Log.i(caller, message);
            }
            writeLine("INFO", caller, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void w(String caller, String message)
    {
        try
        {
            if (LOG_LEVEL <= WARN)
            {
                android.util.Log.w(caller, message);
            }
            writeLine("WARN", caller, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void e(String caller, String message)
    {
        try
        {
            if (LOG_LEVEL <= ERROR)
            {
                android.util.Log.e(caller, message);
            }
            writeLine("ERROR", caller, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Folds the four notification numbers into a single verbose line under the caller's tag.
     */
    public static void logNotification(String caller, int notification, int error, int context, int extra)
    {
        try
        {
            Log.v(caller, "Notification: " + notification + ", Error: " + error + ", Context: " + context + ", Extra: " + extra);
        }
        catch (Exception e)
        {
            Log.w("LoggingException", "Exception caused by " + e.getMessage());
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public static void v(String caller, String message, StackTraceElement[] stackTrace)
    {
        v(caller, message + ". " + getStringFromStacktrace(stackTrace));
    }

    @SuppressWarnings("unused")
    public static void e(String caller, String message, StackTraceElement[] stackTrace)
    {
        e(caller, message + ". " + getStringFromStacktrace(stackTrace));
    }

    /**
     * The message comes first after a tab, followed by each stack frame on its own line.
     */
    public static String getStackTrace(Exception e)
    {
        return TAB + e.getMessage() + RETURN + getStringFromStacktrace(e.getStackTrace());
    }

    /**
     * Each frame becomes " \t frame\n"; an empty array yields an empty string.
     */
    private static String getStringFromStacktrace(StackTraceElement[] traces)
    {
        String toReturn = "";
        for (StackTraceElement s : traces)
        {
            toReturn += " " + TAB + " " + s.toString() + RETURN;
        }
        return toReturn;
    }

    /**
     * Logs at error level under the fixed caller tag "Exception", with the stack trace appended.
     */
    @SuppressWarnings("unused")
    public static void e(Exception e)
    {
        e("Exception", e.getMessage(), e.getStackTrace());
    }

    /**
     * Does nothing until startLog has opened the writer. If a write fails, the file is reopened
     * for appending, and the failed line is written once more.
     */
    private static void writeLine(String level, String caller, String message) throws IOException
    {
        if (mDruidHillFileWriter != null)
        {
            // Uses the default locale's date-time format, and the file line is tab-separated as
            // date, level, caller, message.
            String dateTime = DateFormat.getDateTimeInstance().format(new Date());
            String line = dateTime + TAB + level + TAB + caller + TAB + message + RETURN;
            try
            {
                mDruidHillFileWriter.write(line);
                mDruidHillFileWriter.flush();
            }
            catch (Exception e)
            {
                // startLog closes the old writer and reopens the same file for appending; if the
                // second write also fails, the IOException reaches the logging method, which
                // prints it.
                startLog();
                mDruidHillFileWriter.write(line);
                mDruidHillFileWriter.flush();
            }
        }
    }

    /**
     * The default directory is a "decatur" folder under external storage.
     */
    public static void init() throws IOException
    {
        init(Environment.getExternalStorageDirectory().getPath() + "/decatur/");
    }

    public static void init(String logPath) throws IOException
    {
        LOG_DIRECTORY = logPath;

        // Calendar.MONTH is zero-based and no field is zero-padded, so day 5 of the third month at
        // 9:07:03 gives the segment 2.5.9.7.3 after the year.
        String logDate = Calendar.getInstance().get(Calendar.YEAR) + "." + Calendar.getInstance().get(Calendar.MONTH) + "."
                + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "." + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "."
                + Calendar.getInstance().get(Calendar.MINUTE) + "." + Calendar.getInstance().get(Calendar.SECOND);
        DECATUR_LOG = LOG_DIRECTORY + "/decatur." + logDate + ".log";
        DRUIDHILL_LOG = LOG_DIRECTORY + "/druidhill." + logDate + ".log";

        File logDir = new File(LOG_DIRECTORY);
        // A plain file occupying the directory's path is removed so that mkdirs can create the
        // directory.
        if (logDir.exists() && !logDir.isDirectory())
        {
            logDir.delete();
        }
        if (!logDir.exists())
        {
            logDir.mkdirs();
        }

        // listFiles returns null when the directory cannot be listed, and pruning is then skipped.
        File[] logFiles = logDir.listFiles();
        if (logFiles != null)
        {
            // delete the oldest decatur and druidhill logs beyond MAX_LOG_COUNT files
            Arrays.sort(logFiles, fileDateComparator);

            // Files are sorted oldest first. With 13 files, indexes 0 to 2 are pruning candidates;
            // at index 3 exactly 10 remain, so the loop stops.
            for (int i = 0; i < logFiles.length; i++)
            {
                if (logFiles.length - i > MAX_LOG_COUNT)
                {
                    File file = logFiles[i];
                    // Only names starting with decatur or druidhill are deleted, but other files
                    // still take up slots; with 13 files where the oldest is not a log, only two
                    // are deleted and 11 remain.
                    if (file.getName().startsWith("decatur") || file.getName().startsWith("druidhill"))
                    {
                        file.delete();
                    }
                }
                else
                {
                    break;
                }
            }
        }

        startLog();
    }

    /**
     * Needs init to have set DRUIDHILL_LOG. Any earlier writer is closed by stopLog, and the file is
     * opened for appending, so earlier entries stay. On failure the same path is tried once more,
     * and a second failure propagates.
     */
    public static void startLog() throws IOException
    {
        stopLog();
        try
        {
            File druidHillFile = new File(DRUIDHILL_LOG);
            // Written at error level and without checking LOG_LEVEL, so the path always reaches
            // the Android log.
            android.util.Log.e("NativeService", "Created DruidHill Log: " + druidHillFile.getAbsolutePath());
            FileWriter logWriter = new FileWriter(DRUIDHILL_LOG, true);
            mDruidHillFileWriter = new BufferedWriter(logWriter);
        }
        catch (IOException e)
        {
            FileWriter logWriter = new FileWriter(DRUIDHILL_LOG, true);
            mDruidHillFileWriter = new BufferedWriter(logWriter);
        }
    }

    /**
     * Flushes before closing so buffered lines reach the file; IOExceptions are ignored.
     */
    public static void stopLog()
    {
        if (mDruidHillFileWriter != null)
        {
            try
            {
                mDruidHillFileWriter.flush();
                mDruidHillFileWriter.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * For two non-null files this returns 1 when the first is newer, 0 when both have the same
     * modification time and -1 otherwise, which sorts by lastModified with the oldest first.
     */
    private static Comparator<File> fileDateComparator = new Comparator<File>()
    {

        @Override
        public int compare(File object1, File object2)
        {
            int output = -1;
            if (object1 != null || object2 == null)
            {
                if (object1 == null && object2 == null)
                {
                    output = 0;
                }
                else if (object1.lastModified() > object2.lastModified())
                {
                    output = 1;
                }
                else if (object1.lastModified() == object2.lastModified())
                {
                    output = 0;
                }
            }
            return output;
        }
    };

}
