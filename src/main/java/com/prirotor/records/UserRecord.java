package com.prirotor.records;

/**
 * Plain holder for one user in a friends or requests list.
 */
public class UserRecord {
	public String name;
	public String surname;
	/**
	 * UserRecordAdapter shows only name and surname, not this id.
	 */
	public int userId;

	public UserRecord(String name, String surname, int userId) {
		this.name = name;
		this.surname = surname;
		this.userId = userId;
	}
}
