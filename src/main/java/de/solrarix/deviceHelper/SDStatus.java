/*
 * Two flags, readable and writable external storage, filled by Storage.isSdPresent.
 */
package de.solrarix.deviceHelper;

class SDStatus
{
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
}
