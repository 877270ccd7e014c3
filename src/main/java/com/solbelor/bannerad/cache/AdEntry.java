package com.solbelor.bannerad.cache;

/**
 * A stored promo ad: its banner file is kept per package, shownCount caps how often it shows.
 */
public class AdEntry {
	public String packageName;
	public String title;
	public String description;
	public String marketLink;
	public String httpLink;
	public String imageLink;
	public int shownCount;
}
