/*
 * Pairs a record name with an integer album id in public fields.
 */
package com.prirotor.records;

public class TinyInfoRecord {
	
	public String recordName;
	public int albumId;
	
	public TinyInfoRecord(String recordName, int albumId) {
		this.recordName = recordName;
		this.albumId = albumId;
	}
}
