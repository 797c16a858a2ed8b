/*
 * Extracts entries of a zip stream into a directory, optionally only those whose names fully match
 * a regular expression. The file-path overload opens a buffered stream for the stream overload,
 * which walks the entries, creates directories and passes each file entry to unzipEntry.
 * unzipEntry copies each file through one static 512-byte buffer, and the stream passed in is
 * closed when extraction ends or fails.
 */
package de.solrarix.misc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {
	static byte[] buffer = new byte[512];

	public static void unzip(String zipfile, String outputpath, String fileNameRegEx) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(zipfile));
		unzip(in, outputpath, fileNameRegEx);
	}

	public static void unzip(InputStream in, String outputpath, String fileNameRegEx) throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		Pattern p;
		if (fileNameRegEx != null) {
			p = Pattern.compile(fileNameRegEx);
		} else {
			p = Pattern.compile("-");
		}
		// With no regex the matcher stays on "-" against the pattern "-", so matches() is true for
		// every entry; with a regex it is reset to each name, so ".*\.txt" takes "a/b.txt" but not
		// "a/b.png".
		Matcher m = p.matcher("-");

		ZipEntry e;
		try {
			while ((e = zin.getNextEntry()) != null) {
				if (fileNameRegEx != null) {
					m.reset(e.getName());
				}
				if (m.matches()) {
					// skip entries that would end up outside of the output path
					File target = new File(outputpath, e.getName());
					// Appending the separator makes a sibling such as "out2" fail the prefix test
					// for "out"; names like "../x" resolve outside the path and are skipped.
					if (!target.getCanonicalPath().startsWith(new File(outputpath).getCanonicalPath() + File.separator)) {
						continue;
					}
					if (e.isDirectory()) {
						(new File(outputpath, e.getName())).mkdirs();
					} else {
						// FileOutputStream creates no parent directories, and a zip need not hold
						// an entry for each folder, so unzipEntry creates them.
						unzipEntry(zin, e.getName(), outputpath);
					}
				}
			}
		} finally {
			zin.close();
			in.close();
		}
	}

	protected static void unzipEntry(ZipInputStream zin, String s, String outputpath) throws IOException {

		new File(outputpath, s).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(new File(outputpath, s));
		int len;
		try {
			do {
				len = zin.read(buffer);
				if (len != -1) {
					out.write(buffer, 0, len);
				}
			} while (len != -1);
		} finally {
			out.close();
		}
	}
}
