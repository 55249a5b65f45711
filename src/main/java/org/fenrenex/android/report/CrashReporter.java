package org.fenrenex.android.report;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

import android.content.Context;

import org.fenrenex.android.GameApplication;

/**
 * Keeps an uncaught exception in a file and sends it to the game server at the next start.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private final Context context;

	private final File file;

	/** The handler that was installed before; it still ends the app. */
	private final Thread.UncaughtExceptionHandler previous;

	public CrashReporter(Context context) {
		this.context = context.getApplicationContext();
		this.file = new File(context.getFilesDir(), "crash-report.txt");
		// A reporter of an earlier activity is skipped, so that the chain does not grow.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		this.previous = current instanceof CrashReporter ? ((CrashReporter) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
			out.println("version: " + VersionInfo.getVersionName(context) + ", thread: " + thread.getName());
			e.printStackTrace(out);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}

	/** Sends the kept report, if there is one, off the UI thread; it is deleted once sent. */
	public void sendReports() {
		if (!file.exists()) {
			return;
		}
		final GameApplication app = (GameApplication) context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					app.getStoreClient().submitCrash(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
					file.delete();
				} catch (IOException e) {
					System.err.println("crash report not sent: " + e.getMessage());
				}
			}
		}, "CrashSender").start();
	}
}
