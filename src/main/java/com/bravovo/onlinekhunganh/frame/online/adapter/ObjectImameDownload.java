/*
 * Immutable pair holding one server entry's link and zone, built by FragmentOnline from each JSON
 * object; only getters expose the values.
 */
package com.bravovo.onlinekhunganh.frame.online.adapter;

/**
 * One frame on the frame server: its image URL and its zone, the number of photo slots ("1", "2"
 * or "3").
 */
public class ObjectImameDownload {

	private String link;
	private String zone;

	public ObjectImameDownload(String link, String zone) {
		this.link = link;
		this.zone = zone;
	}

	public String getLink() {
		return link;
	}

	public String getZone() {
		return zone;
	}
}
