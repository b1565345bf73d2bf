/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report to external
 * storage and then relaunches the app. init must run first: it keeps the handler installed before
 * it and the Context used later to build the restart intent. On a crash, uncaughtException calls
 * handleException, which fills the shared info map from android.os.Build through
 * collectDeviceInfo. saveCrashInfo2File then writes those values together with the stack traces.
 * Any non-null throwable leads to a restart, and only a null one is passed to the previous
 * handler.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * @describe: 全局捕获错误日志处理,保存在sdcard
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();

    //程序的Context对象
    private Context mContext;

    //用来存储设备信息和异常信息
    private Map<String, String> info = new HashMap<>();

    //用于格式化日期,作为日志文件名的一部分
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSSS", Locale.CHINA);

    //日志文件所在目录名
    private static final String APP_NAME = "iVMS-4550";
    //日志文件头
    private static final String FILE_PRE = "crash";

    /*保证只有一个CrashHandler实例*/
    private CrashHandler() {
    }

    /*获取CrashHandler实例*/
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        // The previous default handler must be read before this instance replaces it, or the saved
        // handler would be this object itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so the saved handler is reached
        // only then; with no saved handler, even null takes the restart branch.
        if (!handleException(e) && mDefaultHandler != null) {
            //如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(t, e);
        } else {
            try {
                // Waits two seconds on the crashing thread before relaunching; an interrupt only
                // cuts the wait short.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // 重新启动应用
            Intent restartIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            // NEW_TASK is required when starting an activity from a Context that is not an
            // Activity; CLEAR_TOP removes activities above the launcher activity in its task.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空堆栈。
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(restartIntent);

            //内存管理，关闭应用
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 自定义错误异常处理，收集错误信息，存储到日志文件
     */
    public boolean handleException(Throwable ex) {
        // Null means there is nothing to report, which sends uncaughtException to the saved
        // handler.
        if (ex == null) {
            return false;
        }

        //启动一个带消息循环的线程
        new Thread() {
            @Override
            public void run() {
                Looper.getMainLooper();
                Looper.prepare();
                Looper.getMainLooper();
                Looper.loop();
            }
        }.start();

        //收集设备参数信息
        collectDeviceInfo();
        //保存日志文件
        saveCrashInfo2File(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo() {
        // Reads each declared field of android.os.Build by reflection; for a static field the
        // object passed to get is ignored, and String.valueOf turns a null value into "null". A
        // field that cannot be read is printed and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                info.put(field.getName(), String.valueOf(field.get("")));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    //表示设备信息的开始
    private static final String DEVICE_INFO = "*****************************Device Info******************************";
    //表示异常信息的开始
    private static final String EXCEPTION_INFO = "****************************Exception Info****************************";

    /**
     * 保存错误信息到日志文件
     */
    private String saveCrashInfo2File(Throwable ex) {
        // Report layout: device header, one key=value line per info entry in HashMap order, a
        // blank line, the exception header, then the traces.
        StringBuffer sb = new StringBuffer();
        sb.append(DEVICE_INFO).append("\r\n");

        //存储设备参数信息
        Iterator iter = info.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value);
            sb.append("\r\n");
        }

        //存储异常信息
        sb.append("\r\n").append(EXCEPTION_INFO).append("\r\n");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the "Caused by" chain, so each cause's trace is also
        // written again in full after it.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        // The tab before each "at" frame becomes a CRLF line break.
        sb.append(result.replace("\t", "\r\n"));

        String timeSuffix = format.format(new Date());
        // Two crashes in the same millisecond would share a file name, and FileOutputStream would
        // replace the earlier report.
        String fileName = FILE_PRE + "-" + timeSuffix + ".log";
        CustomLog.d(TAG, "fileName:" + fileName);

        // Writes only when external storage is mounted. Otherwise, or when writing fails, null is
        // returned, and after a failure the whole report goes to the debug log.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            try {
                String dirPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + APP_NAME + File.separator + FILE_PRE;
                CustomLog.d(TAG, "dirPath:" + dirPath);
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    //创建文件所在目录
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // getBytes uses the platform default charset; the finally block closes the
                    // stream even if the write throws.
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
                return fileName;
            } catch (Exception e) {
                e.printStackTrace();
                CustomLog.d(TAG, sb.toString());
            }
        }
        return null;
    }
}
