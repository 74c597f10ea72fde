/*
 * Debug logger that sends each message to Android's Log or System.out, to a file in the public
 * Downloads folder, and to up to two on-screen lists: a modal dialog and a vertical LinearLayout
 * registered by the caller. Most logging methods find their call site in the current thread's
 * stack trace, build a tag from method name and line number, and pass the text to appendLog, which
 * feeds the views and the file. State lives in static fields: output_file gates the file,
 * showUiLoggerDialog and the dialog fields gate the dialog, and uiRegistered with llLoggerLayout
 * gate the layout. Most entry points, and appendLog itself, do nothing unless BuildConfig.dev_cnf
 * is set.
 */
package velbetor.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velbetor.call.BuildConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MyLogger {

    public final static int mlgVERBOSE = 2; //same with android.util.Log
    public final static int mlgDEBUG = 3; //same with android.util.Log
    public final static int mlgINFO = 4; //same with android.util.Log
    public final static int mlgWARN = 5; //same with android.util.Log
    public final static int mlgERROR = 6; //same with android.util.Log
    public final static int mlgASSERT = 7; //same with android.util.Log

    /**
     * Fixed path, built once when the class loads; initLogFile and closeUiLogger empty it,
     * appendLog adds to it, and dumpLogcat writes logcat output over it.
     */
    private static File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + "/myLogger.logcat");
    private static Handler handler;
    /**
     * Gates file output in appendLog; set to whether the file exists after each delete or create,
     * and cleared by stopLogFile without touching the file.
     */
    private static boolean output_file;
    public static String getLogFilePath() {
        return logFile.getAbsolutePath();
    }
    public static void initLogFile(Context context) {
        if (logFile.exists()){
            logFile.delete();
            output_file = logFile.exists();
        }
        try {
            // Opening a FileOutputStream creates an empty file, or truncates one left behind by a
            // failed delete; the stream is closed at once.
            new FileOutputStream(logFile).close();
            output_file = logFile.exists();
            // Logged after output_file is set, so if creation worked and dev_cnf is on, this is
            // the first line of the new file.
            log(mlgINFO, "logFile create: "+logFile.exists());
        } catch (IOException e) {printStackTrace(e);}
        log(mlgINFO, "Process "+ android.os.Process.myPid() + " initLogFilePath[ " + logFile.getAbsolutePath() + " ] "+(logFile.exists() ? "" : "not ")+"exist");
    }
    public static void stopLogFile(){
        output_file = false;
    }
    /**
     * Dialog state: the flag is set before the dialog exists, the three views are filled in by the
     * posted builder, and closeUiLogger resets all four.
     */
    static boolean showUiLoggerDialog = false;
    static AlertDialog dialogLogger = null;
    static ScrollView sv = null;
    static LinearLayout llLogger = null;
    /**
     * Marks the dialog as wanted at once but builds and shows it later on the main thread, through
     * a fresh handler that also replaces any handler set by registerUiLayout.
     */
    public static void startUiLoggerDialog(Context context, DialogInterface.OnClickListener onConfirmListener){
        showUiLoggerDialog = true;
        handler = new Handler(context.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Title and button text are passed as resource ids looked up by name through
                // MyGetRes, which gives 0 for a missing name.
                builder.setTitle(MyGetRes.GetResIdBy(context, "string","warning"));
                sv = new ScrollView(context);
                llLogger = new LinearLayout(context);
                llLogger.setOrientation(LinearLayout.VERTICAL);
                sv.addView(llLogger);
                builder.setView(sv);
                // Not cancelable, so the neutral button is how the user closes it; without a
                // caller listener it runs closeUiLogger, which saves the dialog lines to the file,
                // while a caller's listener decides for itself whether to call it.
                builder.setCancelable(false);
                if (onConfirmListener != null) builder.setNeutralButton(MyGetRes.GetResIdBy(context, "string","confirm"), onConfirmListener);
                else {
                    final DialogInterface.OnClickListener dcl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyLogger.closeUiLogger();
                        }
                    };
                    builder.setNeutralButton(MyGetRes.GetResIdBy(context, "string","confirm"), dcl);
                }
                dialogLogger = builder.create();
                dialogLogger.show();
            }
        });
    }
    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            MyLogger.closeUiLogger();
        }
    };
    /**
     * Ends the dialog session and keeps what it showed: the log file is deleted and recreated
     * empty, each line in the dialog list is written to it in order, then the list is cleared, the
     * dialog dismissed and the fields nulled so the next startUiLoggerDialog builds new ones.
     * Lines appended to the file while the dialog was open are replaced by the dialog's copy. With
     * no dialog it only removes the replay and clears the flag.
     */
    public static void closeUiLogger(){
        if (handler != null) {
            // Removes a replay that registerUiLayout posted, if it is still queued on the current
            // handler.
            handler.removeCallbacks(runnableOnUiDialog);
        }
        if (dialogLogger != null) {
            if (llLogger != null) {
                if (logFile.exists()) {
                    logFile.delete();
                    output_file = logFile.exists();
                }
                try {
                    new FileOutputStream(logFile).close();
                    output_file = logFile.exists();
                } catch (IOException e) {printStackTrace(e);}
                if (llLogger.getChildCount() > 0) {
                    if (logFile.exists()) {
                        // Goes through appendLog, so with dev_cnf and file output on, this line is
                        // written to the file right away, ahead of the copied dialog lines.
                        log(mlgINFO, "logFile(" + logFile.getAbsolutePath() + ") exists");
                        try {
                            BufferedWriter out = new BufferedWriter(new FileWriter(logFile, true));
                            for (int i = 0; i < llLogger.getChildCount(); i++) {
                                // Each child is cast to TextView, as appendLog creates them;
                                // newLine keeps one entry per line.
                                out.append(((TextView) llLogger.getChildAt(i)).getText());
                                out.newLine();
                            }
                            out.close();
                        } catch (IOException e) {printStackTrace(e);}
                    } else
                        log(mlgINFO, "logFile(" + logFile.getAbsolutePath() + ") not exists");
                }
                llLogger.removeAllViews();
                if (dialogLogger.isShowing()) dialogLogger.dismiss();
            }
            sv = null;
            llLogger = null;
            dialogLogger = null;
        }
        MyLogger.showUiLoggerDialog = false;
    }
    /**
     * Only stops appendLog from feeding the dialog; the dialog stays open, keeps its lines, and is
     * not saved until closeUiLogger runs.
     */
    public static void stopUiLoggerDialog(){
        if (showUiLoggerDialog) {
            showUiLoggerDialog = false;
        }
    }

    /**
     * Registered-layout state; runnableOnUiDialog keeps the latest replay task so closeUiLogger
     * can remove it from the handler queue.
     */
    static private boolean uiRegistered = false;
    static private LinearLayout llLoggerLayout = null;
    public static Runnable runnableOnUiDialog = null;
    /**
     * Accepts only a non-null context with a non-null vertical LinearLayout; anything else leaves
     * all state unchanged. The new main-thread handler replaces any earlier one. When file output
     * is on and the file exists, its current lines are replayed into the layout, one TextView
     * each, queued ahead of lines that later appendLog calls post.
     */
    public static void registerUiLayout(Context context, LinearLayout linearLayout_anyWhere){
        if (context != null && linearLayout_anyWhere != null && linearLayout_anyWhere.getOrientation() == LinearLayout.VERTICAL) {
            handler = new Handler(context.getMainLooper());
            uiRegistered = true;
            llLoggerLayout = linearLayout_anyWhere;
            if (output_file && logFile.exists()) {
                // replay the existing log file into the registered layout
                runnableOnUiDialog = new Runnable() {
                    @Override
                    public void run() {
                        // The layout may have been unregistered since this was posted.
                        if (llLoggerLayout == null) return;
                        try {
                            FileReader fileReader = new FileReader(logFile);
                            BufferedReader br = new BufferedReader(fileReader);
                            String txt = "";
                            while ((txt = br.readLine()) != null) {
                                // These replayed rows keep default layout params, unlike the rows
                                // appendLog builds.
                                TextView tv = new TextView(llLoggerLayout.getContext());
                                tv.setSingleLine(false);
                                tv.setText(txt);
                                if (llLoggerLayout != null) llLoggerLayout.addView(tv);
                            }
                            fileReader.close();
                        } catch (java.io.IOException e) {printStackTrace(e);}
                    }
                };
                handler.post(runnableOnUiDialog);
            }
        }
    }
    /**
     * Only the layout reference is dropped; runnables already posted by appendLog or the replay
     * recheck llLoggerLayout on the main thread and skip their add once it is null.
     */
    public static void unregisterUiLayout(){
        uiRegistered = true;
        llLoggerLayout = null;
        MyLogger.uiRegistered = false;
    }

    /**
     * Sends one line to three sinks in order: the dialog list, the registered layout, then the
     * file. View updates are posted to the shared handler and run later on the main thread; the
     * file write happens on the calling thread, opening, appending and closing a writer for every
     * line.
     */
    public static void appendLog(final String text) {
        if (!BuildConfig.dev_cnf) return;
        if (showUiLoggerDialog) {
            // Lines arriving between startUiLoggerDialog and the posted show, or after the dialog
            // is dismissed, are not kept in the dialog list.
            if (dialogLogger != null && dialogLogger.isShowing() && llLogger != null) {
                final Context context = dialogLogger.getContext();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final TextView tv = new TextView(context);
                        tv.setSingleLine(false);
                        tv.setText(text);
                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        if (llLogger != null) llLogger.addView(tv);
                    }
                });
            }
        }
        if (uiRegistered && llLoggerLayout != null) {
            final Context context = llLoggerLayout.getContext();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final TextView tv = new TextView(context);
                    tv.setSingleLine(false);
                    tv.setText(text);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (llLoggerLayout != null) llLoggerLayout.addView(tv);
                }
            });
        }

        // With file output off, the method ends here. If the file has vanished it is recreated and
        // output_file refreshed, but the append below is tried either way.
        if ( ! output_file )return;
        if ( ! logFile.exists()) {
            try {
                new FileOutputStream(logFile).close();
                output_file = logFile.exists();
            } catch (IOException e) {e.printStackTrace();}
        }
        // A failed write is not logged through printStackTrace, which would write here again.
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(logFile, true));
            out.append(text);
            out.newLine();
            out.close();
        } catch (IOException e) {e.printStackTrace();}
    }
    /**
     * Prints only Exception instances; Errors and other objects produce nothing. Every line goes
     * to Log.w under the caller's class name and to appendLog, prefixed with the caller's method,
     * line and file from element 3: first the exception class, then the message and the cause when
     * not null, then one line per frame of the exception's own stack.
     */
    public static void printStackTrace(Object e) {
        if (!BuildConfig.dev_cnf) return;
        if (e instanceof Exception){
            int stackLength = Thread.currentThread().getStackTrace().length;
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String w_tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getFileName()+"] ";
            String i_tag = ste.getClassName();
            Log.w(i_tag,w_tag + e.getClass().getName());
            MyLogger.appendLog(w_tag + e.getClass().getName());
            if (((Exception)e).getMessage() != null) {
                Log.w(i_tag,w_tag + ((Exception)e).getMessage());
                MyLogger.appendLog(w_tag + ((Exception)e).getMessage());
            }
            if (((Exception)e).getCause() != null) {
                Log.w(i_tag,w_tag + ((Exception)e).getCause());
                MyLogger.appendLog(w_tag + ((Exception)e).getCause());
            }
            for (StackTraceElement ste_e : ((Exception)e).getStackTrace()){
                Log.w(i_tag,w_tag + ste_e.toString());
                MyLogger.appendLog(w_tag + ste_e.toString());
            }
        }
    }
    /**
     * Tags lines with element 3 of the given thread's stack rather than the current one, and first
     * reports that stack's depth under the thread's name. It then prints the throwable's class and
     * frames, followed by the cause's toString and frames; the cause's summary reaches Log without
     * the tag but appendLog with it. A thread whose stack has fewer than four frames makes the
     * index 3 lookup throw.
     */
    public static void printStackTrace(Thread th, Object e) {
        if (!BuildConfig.dev_cnf) return;
        if (e instanceof Throwable){
            int length = th.getStackTrace().length;
            Log.w(th.getName() , th.getClass().getName() +" st length: "+length );
            MyLogger.appendLog(th.getClass().getName() + ", st length: "+length);
            StackTraceElement ste = th.getStackTrace()[3];
            String w_tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ " + ste.getFileName()+"] ";
            String i_tag = ste.getClassName();
            Log.w(i_tag, w_tag + e.getClass().getName());
            MyLogger.appendLog(w_tag + e.getClass().getName());
            for (StackTraceElement ste_e : ((Throwable) e).getStackTrace()){
                Log.w(i_tag, w_tag + ste_e.toString());
                MyLogger.appendLog(w_tag + ste_e.toString());
            }
            Throwable e_cause = ((Throwable) e).getCause();
            if (e_cause != null){
                String info = e_cause.toString();
                Log.w(i_tag, info);
                MyLogger.appendLog(w_tag + info);
                for (StackTraceElement ste_e_c : e_cause.getStackTrace()){
                    Log.w(i_tag, w_tag + ste_e_c.toString());
                    MyLogger.appendLog(w_tag + ste_e_c.toString());
                }
            }
        }
        else if (e instanceof Exception){
            int length = th.getStackTrace().length;
            Log.w(th.getName() , th.getClass().getName() +" st length: "+length );
            MyLogger.appendLog(th.getClass().getName() + ", st length: "+length);
            for (int i=0; i < length;i++) {
                StackTraceElement ste = th.getStackTrace()[i];
                if (ste != null) {
                    String w_tag = "[" + ste.getMethodName() + " " + ste.getLineNumber() + " @ " + ste.getFileName() + "] ";
                    String i_tag = ste.getClassName();
                    Log.w(i_tag,w_tag + e.getClass().getName());
                    MyLogger.appendLog(w_tag + e.getClass().getName());
                    for (StackTraceElement ste_e : ((Exception) e).getStackTrace()) {
                        Log.w(i_tag, w_tag + ste_e.toString());
                        MyLogger.appendLog(w_tag + ste_e.toString());
                    }
                }
            }
        }
    }
    public static void log() {
        if (!BuildConfig.dev_cnf) return;
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  "["+ste.getMethodName()+" "+ste.getLineNumber()+" of "+ ste.getClassName()+"]";
        Log.v(ste.getFileName(), tag);
        appendLog(tag);
    }
    public static void log(String String_message) {
        if (!BuildConfig.dev_cnf) return;
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        Log.d(ste.getFileName(), tag);
        appendLog(tag);
    }
    public static void log(String String_tag, String String_message) {
        if (!BuildConfig.dev_cnf) return;
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getFileName()+"] "+String_message;
        Log.d(String_tag+" @"+ste.getFileName(), tag);
        appendLog(tag);
    }
    /**
     * Levels 2 to 4 use the caller's file name as Log tag, all others its fully qualified class
     * name. A negative code is clamped to 0 and, like any value outside 2 to 7, falls to the
     * System.out branch, so the line still reaches appendLog but no Log call.
     */
    public static void log(int int_mlgType, String String_message) {
        if (!BuildConfig.dev_cnf) return;
        if (int_mlgType < 0) int_mlgType = 0;
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String class_name = ste.getFileName();
        switch (int_mlgType){
            case mlgVERBOSE:
            case mlgDEBUG:
            case mlgINFO:
                class_name = ste.getFileName();
                break;
            default:
                class_name = ste.getClassName();
        }
        String tag =  "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        switch (int_mlgType){
            case mlgVERBOSE:
                Log.v(class_name, tag);
                break;
            case mlgDEBUG:
                Log.d(class_name, tag);
                break;
            case mlgINFO:
                Log.i(class_name, tag);
                break;
            case mlgWARN:
                Log.w(class_name, tag);
                break;
            case mlgERROR:
                Log.e(class_name, tag);
                break;
            case mlgASSERT:
                Log.wtf(class_name, tag);
                break;
            default:
                System.out.println("["+class_name+"] "+ tag);
                break;
        }
        appendLog(tag);
    }
    /**
     * A null tag makes class_name the file name for levels 2 to 4 or the class name for others; a
     * given tag becomes class_name itself, and the text gains "@ file" or "@ class" instead.
     */
    public static void log(int int_mlgType, String String_tag, String String_message) {
        if (!BuildConfig.dev_cnf) return;
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        if (int_mlgType < 0) int_mlgType = 0;
        String class_name = ste.getFileName();
        switch (int_mlgType){
            case mlgVERBOSE:
            case mlgDEBUG:
            case mlgINFO:
                if (String_tag == null){
                    class_name = ste.getFileName();
                    // From here String_tag holds the full text and class_name the tag, which the
                    // second switch passes on.
                    String_tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
                }else{
                    class_name = String_tag;
                    String_tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getFileName()+"] "+String_message;
                }
                break;
            default:
                if (String_tag == null){
                    class_name = ste.getClassName();
                    String_tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
                }else{
                    class_name = String_tag;
                    String_tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
                }
        }

        switch (int_mlgType){
            case mlgVERBOSE:
                Log.v(class_name, String_tag);
                break;
            case mlgDEBUG:
                break;
            case mlgINFO:
                Log.i(class_name, String_tag);
                break;
            case mlgWARN:
                Log.w(class_name, String_tag);
                break;
            case mlgERROR:
                Log.e(class_name, String_tag);
                break;
            case mlgASSERT:
                Log.wtf(class_name, String_tag);
                break;
            default:
                System.out.println("["+class_name+"] "+ String_tag);
                break;
        }
        appendLog(String_tag);
    }
    public static void log(int int_mlgType, String String_tag, String String_subtag, String String_message) {
        if (!BuildConfig.dev_cnf) return;
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        if (int_mlgType < 0) int_mlgType = 0;
        switch (int_mlgType){
            case mlgVERBOSE:
            case mlgDEBUG:
            case mlgINFO:
                if (String_tag == null){
                    String_tag = ste.getFileName();
                    if (String_subtag == null)
                        String_message = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
                    else/*String_subtag != null*/
                        String_message = "["+String_subtag+"] [" +ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
                }else{
                    if (String_subtag == null)
                        String_message = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getFileName()+"] "+String_message;
                    else/*String_subtag != null*/
                        String_message = "["+String_subtag+"] [" +ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getFileName() +"] "+String_message;
                }
                break;
            default:
                if (String_tag == null){
                    String_tag = ste.getClassName();
                    if (String_subtag == null)
                        String_message = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
                    else/*String_subtag != null*/
                        String_message = "["+String_subtag+"] [" +ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
                }else{
                    if (String_subtag == null)
                        String_message = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
                    else/*String_subtag != null*/
                        String_message = "["+String_subtag+"] [" +ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName() +"] "+String_message;
                }
        }

        switch (int_mlgType){
            case mlgVERBOSE:
                Log.v(String_tag, String_message);
                break;
            case mlgDEBUG:
                Log.d(String_tag, String_message);
                break;
            case mlgINFO:
                Log.i(String_tag, String_message);
                break;
            case mlgWARN:
                Log.w(String_tag, String_message);
                break;
            case mlgERROR:
                Log.e(String_tag, String_message);
                break;
            case mlgASSERT:
                Log.wtf(String_tag, String_message);
                break;
            default:
                System.out.println("["+String_tag+"] "+ String_message);
                break;
        }
        appendLog(String_message);
    }

    /**
     * Each getter reads element 3, which is the method that called the getter, so a caller learns
     * its own file, class, method or line.
     */
    public static String getFileName(){
        return Thread.currentThread().getStackTrace()[3].getFileName();
    }
    public static String getClassName(){
        return Thread.currentThread().getStackTrace()[3].getClassName();
    }
    public static String getMethodName(){
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }
    public static int getLineNumber(){
        return Thread.currentThread().getStackTrace()[3].getLineNumber();
    }

    /**
     * The logcat output is written over the log file path, and once that is done the logcat buffer
     * is cleared; the exit status of neither command is checked.
     */
    public static void dumpLogcat() {
        if (!BuildConfig.dev_cnf) return;
        try {
            // -d dumps the buffer and exits, -v threadtime prefixes each line with date, time,
            // process and thread ids, and -f sends the dump to the log file; waitFor blocks the
            // calling thread until that dump ends.
            String command = "logcat -d -v threadtime -f " + logFile.getAbsolutePath();
            Runtime.getRuntime().exec(command).waitFor();
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException | InterruptedException e) {printStackTrace(e);}
    }

    public static String getCallBy(){
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        String tag =  "<by: "+ste.getClassName()+"|"+ste.getMethodName()+"()|"+ste.getLineNumber()+"> ";
        return tag;
    }

    /**
     * The six level shortcuts skip the dev_cnf check, so Log receives the message in any build,
     * while appendLog still drops it when dev_cnf is off. A null tag makes the caller's file name
     * the Log tag and leaves out the location suffix; otherwise the text gains "@ class".
     */
    public static void v(String String_tag, String String_message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  null;
        if (String_tag == null){
            String_tag = ste.getFileName();
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        }else{
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
        }
        Log.v(String_tag, tag);
        appendLog(tag);
    }
    public static void i(String String_tag, String String_message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  null;
        if (String_tag == null){
            String_tag = ste.getFileName();
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        }else{
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
        }
        Log.i(String_tag, tag);
        appendLog(tag);
    }
    public static void d(String String_tag, String String_message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  null;
        if (String_tag == null){
            String_tag = ste.getFileName();
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        }else{
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
        }
        Log.d(String_tag, tag);
        appendLog(tag);
    }
    public static void w(String String_tag, String String_message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  null;
        if (String_tag == null){
            String_tag = ste.getFileName();
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        }else{
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
        }
        Log.w(String_tag, tag);
        appendLog(tag);
    }
    public static void e(String String_tag, String String_message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  null;
        if (String_tag == null){
            String_tag = ste.getFileName();
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        }else{
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
        }
        Log.e(String_tag, tag);
        appendLog(tag);
    }
    public static void wtf(String String_tag, String String_message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        String tag =  null;
        if (String_tag == null){
            String_tag = ste.getFileName();
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+"] "+ String_message;
        }else{
            tag = "["+ste.getMethodName()+" "+ste.getLineNumber()+" @ "+ ste.getClassName()+"] "+String_message;
        }
        Log.wtf(String_tag, tag);
        appendLog(tag);
    }
}
