/*
 * A status, an ad flag and update metadata nested in MetaValues; field names keep the exact
 * spelling of the JSON keys.
 */
package com.android.objects;

/** The server's settings, as the JSON of the update broadcast names them. */
public class ResponceData {

	public int statuscode;
	public int disabled_ad;
	public MetaValues meta_values;

	public static class MetaValues {
		public int update_app;
		public int current_version_code;
		public String update_url;
	}
}
