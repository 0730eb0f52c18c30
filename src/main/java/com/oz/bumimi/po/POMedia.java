package com.oz.bumimi.po;

/**
 * One download in progress: status is tenths done (0 to 10), sizes are bytes.
 */
public class POMedia {
	public String path;
	public String title;
	public int status;
	public long file_size;
	public long temp_file_size;
}
