/*
 * Shows an AlertDialog that lists the regular files directly inside one folder whose names end
 * with a set suffix, and hands the picked file to every listener added so far. The suffix is read
 * when showDialog runs the filter, while the listener list is read only when an item is tapped, so
 * a listener added after showDialog but before the tap is still called.
 */
package de.solrarix.guiHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the files of one folder that end with the given ending; picking one tells every listener.
 */
public class FileDialog {

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	private final Activity activity;
	private final File folder;
	/**
	 * With the empty default, every name ends with "", so all regular files in the folder are
	 * listed.
	 */
	private String fileEndsWith = "";
	private final List<FileSelectedListener> listeners = new ArrayList<FileSelectedListener>();

	public FileDialog(Activity activity, File folder) {
		this.activity = activity;
		this.folder = folder;
	}

	public void setFileEndsWith(String fileEndsWith) {
		this.fileEndsWith = fileEndsWith;
	}

	public void addFileListener(FileSelectedListener listener) {
		listeners.add(listener);
	}

	public void showDialog() {
		File[] found = folder.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isFile() && f.getName().endsWith(fileEndsWith);
			}
		});
		// listFiles returns null when the folder is not a directory or cannot be read; an empty
		// array then gives an empty dialog.
		final File[] files = (found != null) ? found : new File[0];
		// File sorts by its path, and all paths share this folder, so the list is in name order.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName();

		// names and files come from the same sorted array, so the tapped index which picks the
		// matching File.
		new AlertDialog.Builder(activity).setTitle(folder.getPath()).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				for (FileSelectedListener listener : listeners)
					listener.fileSelected(files[which]);
			}
		}).show();
	}
}
