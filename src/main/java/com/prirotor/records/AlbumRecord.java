/*
 * Public-field holder for an album name, date string and integer id.
 */
package com.prirotor.records;

public class AlbumRecord {
	public String _albumname;
	public String _date;
	public int _albumId;
	
	public AlbumRecord(String albumname, String date,int albumId) {
		this._albumname = albumname;
		this._date = date;
		this._albumId = albumId;
	}
}
