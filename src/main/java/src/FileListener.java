/*
 * Polls one file every second on a java.util.Timer thread and tells the main window, which must be
 * an IntelOfflineCompiler, when the file is modified or removed. start records the current
 * timestamp and schedules the task, and stop cancels the timer.
 */
package src;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

public class FileListener {

	private Timer fileListenerTimer = null;

	private File file;
	private long lastModifiedTime;

	private JFrame mainWindow;

	public FileListener(JFrame mainWindow) {
		this.mainWindow = mainWindow;
	}



	public void start(File file) {
		this.file = file;
		lastModifiedTime = file.lastModified();
		fileListenerTimer = new Timer();
		fileListenerTimer.scheduleAtFixedRate(new FileChangedTask(), 0, 1000);
	}



	public void stop() {
		if (fileListenerTimer != null) {
			fileListenerTimer.cancel();
			fileListenerTimer = null;
		}
	}



	private class FileChangedTask extends TimerTask {

		public void run() {
			// only check the file while the main window has focus
			if (mainWindow.isFocused()) {
				if ( ! file.exists()) {
					((IntelOfflineCompiler)mainWindow).fileRemoved(file);
					// Removal is reported, then the timer is cancelled so polling ends.
					if (fileListenerTimer != null) {
						fileListenerTimer.cancel();
					}
				}
				else if (file.lastModified() != lastModifiedTime) {
					// The timestamp is updated before notifying, so each change is reported once.
					lastModifiedTime = file.lastModified();
					((IntelOfflineCompiler)mainWindow).fileModified(file);
				}
			}
		}
	}
}
