package com.sysalor.drawshow.bean;

/**
 * One lesson or category found in the teacher folder; sorts by Path.
 */
public class PicTypeData implements Comparable<PicTypeData> {
	public String Title;
	public String Path;
	/** Number of recorded parts, -1 for a category. */
	public int TotalStep;
	public String ThumbnailPath;

	@Override
	public int compareTo(PicTypeData other) {
		return Path.compareTo(other.Path);
	}
}
