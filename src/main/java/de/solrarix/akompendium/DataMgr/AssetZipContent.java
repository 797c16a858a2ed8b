/*
 * Extracts the bundled Kompendium.zip asset into the app cache folder and serves its html pages
 * from there. The constructor compares the "buildnr" value of the extracted version file with the
 * one in the zip. It extracts again only when the zip is newer, no version file exists, or reading
 * fails. isNewOrNewVersion records that outcome and later decides whether the disclaimer is shown.
 * parentId holds an absolute file path, and a static history stack saves earlier positions on each
 * move down or jump so that goUp can return to them.
 */
package de.solrarix.akompendium.DataMgr;

import android.content.Context;
import android.content.res.AssetManager;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.R;
import de.solrarix.deviceHelper.Storage;
import de.solrarix.guiHelper.ScrollableHTMLDialog2;
import de.solrarix.misc.Debuggable;
import de.solrarix.misc.Zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.logging.Logger;

public class AssetZipContent extends DataMgr {
            @SuppressWarnings("unused")
	private static final String TAG = ".AssetZipContent";
			private static final Logger logger = Logger.getLogger( TAG );	
	
        private static String dataPath = null;
        private static Stack<String> history = new Stack<String>();
        protected boolean isNewOrNewVersion = true;
	 
	public AssetZipContent() {
		Context ctx = MyApplication.getAppContext();
		AssetManager assetMgr = ctx.getResources().getAssets();
		try {
			// dataPath is static and set again by each construction, so all instances share the
			// same extraction folder.
			dataPath =  ctx.getCacheDir().getAbsolutePath()+File.separator+"Kompendium";
			// ist dies eine neue installation oder eine neue Daten-version?
			File fcur = new File(dataPath+File.separator+"version");
			if (fcur.exists()) {
				try {
					Properties currents = new Properties();
					FileInputStream version = new FileInputStream(fcur);
					currents.load(version);
					version.close();
					int curVersion = Integer.parseInt(currents.getProperty("buildnr"));

					InputStream in = assetMgr.open("Kompendium.zip");
					// Only the "version" entry is extracted, overwriting the installed version
					// file, so reading the same file again yields the zip's build number.
					Zip.unzip(in, dataPath, "version");
					in.close();

					// Version in neuem <out:assetDir>
					version = new FileInputStream(fcur);
					// Loading into the same Properties replaces the old "buildnr" value.
					currents.load(version);
					version.close();
					int newVersion = Integer.parseInt(currents.getProperty("buildnr"));

					// wird ein neueres Kompendium installiert?
					if ( curVersion < newVersion ) {
						isNewOrNewVersion = true;
					} else {
						isNewOrNewVersion = false;
					}
				} catch (IOException | NumberFormatException e) {
					// A missing "buildnr" makes parseInt(null) throw NumberFormatException, so it
					// is treated like a new install.
					isNewOrNewVersion = true;
				}
			} else {
				// dann wird auch neuestes installiert
				isNewOrNewVersion = true;
			}
			

			if (isNewOrNewVersion) {
				// könnte evtl. quatsch sein, da der unzip eigentlich alle Files überschreibt ToDo.
				File dir = new File(dataPath);
				try {
					// A FileNotFoundException here is only logged, and creating the folder and
					// extracting still go ahead.
					Storage.deltree(dir);
					logger.info("delete CacheDir: true");
				} catch (FileNotFoundException e) {
					logger.info("delete CacheDir: false");
				}
				logger.info("create CacheDir:"+dir.mkdirs()+" and starting unzip");

				InputStream in = assetMgr.open("Kompendium.zip");
				// Unlike the version check, no entry name is passed here.
				Zip.unzip(in, dataPath, null);
				logger.fine("Finished unzip");
				in.close();
			}
			// Set only when no IOException occurred; otherwise parentId keeps its earlier value.
			parentId = dataPath;
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
	}
	
	@Override
	public List<ListItem> getItems() {
		// liste ist in diesem DataMgr relativ uninteressant
		return new ArrayList<ListItem>();
	}
	
	@Override
	public StringBuffer getContent() {
		logger.fine("getting AssetZipContent: "+(parentId!=null?("="+parentId):" is null")); 
		File file;
		// At the root the page named by the Startpage resource is shown instead of the folder.
		if (parentId.equals(dataPath)) {
			// beim ersten Start Content-file
			file = new File(parentId+File.separator+MyApplication.getAppContext().getResources().getString(R.string.Startpage));
		} else {
			file = new File(parentId);
		}
		return readContent(file);
	}

	private StringBuffer readContent(File file) {
		StringBuffer ret = new StringBuffer();
		if (file.isDirectory()) {
			// A folder path is served through its index.html.
			file = new File(file.getAbsolutePath(),"index.html");
		}
		try {
			InputStream input = new FileInputStream(file);
			Reader reader = new InputStreamReader ( input, "utf-8" );
			int size = input.available();
			char[] buffer = new char[size];
			int read;
			// Appends only the chars actually read in each pass, so a partly filled buffer adds no
			// stale chars.
			while ((read = reader.read( buffer )) > 0) {
				ret.append(buffer, 0, read);
			}
			reader.close();
			input.close();
		} catch (IOException e) {
			// On failure the text read so far, possibly empty, is returned.
			e.printStackTrace();
		}
		return ret;
	}


	@Override
	public boolean goUp() {
		boolean result;
		logger.finer(toString()+"goUp()");
		// Returns false at the root or when no history is saved; goTop does not clear the history.
		if (!parentId.equals(dataPath) && !history.isEmpty()) {
			parentId = history.pop();
			result = true;
		} else {
			result=false;
		}
		return result;
	}

	@Override
	public void goTop() {
		logger.finer(toString()+"goTop()");
		parentId = dataPath;
	}

	@Override
	public void goDownRel(String where) {
		// The old position is pushed before it changes so goUp can restore it.
		history.push(parentId);
		parentId = parentId + File.separator + where;
	}

	@Override
	public void goAbs(String where) {
		String s = where;
		if (s.matches("^file://.*")) {s=s.substring(7);}
		history.push(parentId);
		parentId = s;
	}

	@Override
	public String getRoot() {
		return dataPath;
	}

	@Override
	public String getBase() {
		File f = new File(parentId);
		// For a page, the base is its folder, e.g. ".../Kompendium/a/p.html" gives
		// ".../Kompendium/a".
		if (f.isFile()) { 
			f = f.getParentFile();
		}
		return f.getAbsolutePath();
	}

	@Override
	public boolean showDisclaimerIfNecessary(Context ctx) {
		boolean result = false;
		// ToDo: sinnvolle Fallbacks.
		String name = MyApplication.getAppContext().getResources().getString(R.string.Disclaimerpage);
		// An empty Disclaimerpage resource falls back to "disclaimer.html".
		File disclaimer = new File(dataPath+File.separator+(name.isEmpty()?"disclaimer.html":name));
		// Shown at most once per instance, and only after a new install or newer data.
		if (disclaimer.exists() && isNewOrNewVersion ) {
			logger.fine("disclaimer gefunden und isNewOrNewVersion");
			
			if (!Debuggable.isDebugMode(ctx)) {
				ScrollableHTMLDialog2 scrollDialog = new ScrollableHTMLDialog2(ctx);
				scrollDialog.setTitle(MyApplication.getAppContext().getString(R.string.sDiclaimerHeader));
				scrollDialog.setText(readContent(disclaimer).toString());
				scrollDialog.show();
			} else {
				logger.fine("... wurde aber nicht gezeigt, weil debugModus an ist.");
			}
			// nicht immer anzeigen, geht ja um mehr
			isNewOrNewVersion = false;
			// Returns true even when debug mode kept the dialog from showing.
			result = true;
		} else {
			logger.fine("kein disclaimer gezeigt");
		}
		return result;
	}

	@SuppressWarnings("unused")
	private File getI18nFile(File file) {
		// Uses the default locale's language, e.g. "p.html" becomes "p_de.html", and falls back to
		// the given file when that variant does not exist.
		File i18nFile = new File(i18nName(file.getAbsolutePath()));
		if (!i18nFile.exists()) {
			i18nFile=file;
		}
		return i18nFile;
	}

}
