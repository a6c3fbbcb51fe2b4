/*
 * Once init() is called, becomes the process-wide uncaught-exception handler. It writes the stack
 * trace to a timestamped file and shows a crash toast, then waits two seconds. Last, it passes the
 * exception to the handler that was set when the class loaded.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.os.Looper;

import com.privoto.gamelist.view.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序异常捕捉器
 * 
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Read at class load, before init() installs this handler, so it holds the earlier handler
	 * rather than this one.
	 */
	private static final Thread.UncaughtExceptionHandler sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private Context context;
	private SimpleDateFormat format;

	public ExceptionHandler(Context context) {
		this.context = context;
		// The pattern avoids colons and goes down to milliseconds, so crashes within the same
		// second get distinct file names.
		format = new SimpleDateFormat("yyyyMMdd-HH_mm_ss_SSS");
	}

	public void init() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		
		handleException(ex);

		// Handing off to the previous handler keeps the normal crash behaviour. It ends the
		// process, so the log is already saved and the toast gets a moment to show first.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		sDefaultHandler.uncaughtException(thread, ex);
	}

	private void handleException(final Throwable ex) {
		saveLog(ex);
		// The toast runs on a new thread with its own Looper, because the crashing thread can't
		// show it and may itself be the main thread.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				CustomToast.getToast(context, "很抱歉,程序出现异常,即将退出").show();
				// loop() blocks until the process ends, since nothing quits this Looper.
				Looper.loop();
			}
		}.start();
	}

	private void saveLog(Throwable ex) {
		ByteArrayOutputStream buffer = null;
		PrintStream printer = null;
		
		try {
			buffer = new ByteArrayOutputStream();
			printer = new PrintStream(buffer);
			ex.printStackTrace(printer);

			// Decodes with the default charset, the same one PrintStream used to encode.
			String info = new String(buffer.toByteArray());
			new FileUtil().writeString2File(info, Path.ERROR_LOG_PATH + format.format(new Date()) + ".txt");
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
			
				if (printer != null) {
					printer.close();
				}
			
				if (buffer != null) {
					buffer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
