/*
 * Holds one image record: an id, full and mini URLs, a file type and an error string.
 */
package com.calriria.happymom.appbean;

public class ImageUrlAppbean {
	public String imageId;
	public String url;
	public String miniUrl;
	public String fileType;
	public String error;
}
