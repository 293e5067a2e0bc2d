/*
 * Static values shared across the whole process. FragmentOnline reads UrlFrames, ImageDownload
 * builds its folder from DefaultFolderName, and the tests point UrlFrames at their own server.
 */
package com.bravovo.onlinekhunganh.frame.online;

/**
 * Shared settings and the frame chosen in the gallery.
 */
public class Spl {

	/**
	 * Appended to the storage path with no separator, so it begins with one. Saved photos go in
	 * this folder and downloaded frames in this name again plus the zone, e.g. /PhotoFrame/PhotoFrame2.
	 */
	public static String DefaultFolderName = "/PhotoFrame";

	/**
	 * The frame server's list of online frames: a JSON array of {"link": ..., "zone": ...}.
	 */
	public static String UrlFrames = "http://localhost:8080/frames.json";

	/**
	 * The tab (0 to 2) and the frame in it that FragmentFrame hands to the editors.
	 */
	public static int POSTION = 0;
	public static int INDEX = 0;
}
