/*
 * Holds a song title and its length, both as plain strings.
 */
package com.prirotor.records;

public class SongRecord {
	public String song;
	public String length;
	
	public SongRecord(String song, String length) {
		this.song = song;
		this.length = length;
	}
}
