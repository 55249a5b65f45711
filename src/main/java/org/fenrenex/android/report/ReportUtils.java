package org.fenrenex.android.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import android.content.Context;

import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;
import org.json.JSONObject;

/**
 * Helpers of the report form.
 */
public final class ReportUtils {

	private ReportUtils() {
	}

	/**
	 * Keeps a report that could not be sent in failed-reports/ of the app's files: the JSON text,
	 * then the screenshot, seed, model, moves and log (each may be null).
	 */
	public static void storeFailedReport(Context context, JSONObject data, byte[] screenshot, GameSeed seed,
			GameModel<?, ?, ?> model, List<List<PlayerMove>> moves, byte[] log) {
		File dir = new File(context.getFilesDir(), "failed-reports");
		dir.mkdirs();
		File file = new File(dir, "report-" + System.currentTimeMillis() + ".dat");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(data.toString());
			out.writeObject(screenshot);
			out.writeObject(seed);
			out.writeObject(model);
			out.writeObject(moves);
			out.writeObject(log);
		} catch (IOException e) {
			System.err.println("failed report not stored: " + e.getMessage());
		}
	}
}
