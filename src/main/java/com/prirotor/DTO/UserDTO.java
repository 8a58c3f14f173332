/*
 * Holds the current user's identity as plain get/set pairs with no checks, so any value, null
 * strings included, passes straight through. MainActivity.openUserPage fills it through
 * PrirotorApplication.setUserInfo from the server's login answer, and the tests read userId and
 * isFromWhere back.
 */
package com.prirotor.DTO;

/**
 * The logged-in user, as PrirotorApplication.setUserInfo fills it; fromWhere is true for a
 * Facebook login.
 */
public class UserDTO {
	/**
	 * Server id of the user; a login answer of -1 stops in openUserPage and never reaches this
	 * field.
	 */
	private int userId;
	private String userName;
	private String name;
	private String surname;
	private String mailAddress;
	/**
	 * Set from LoginLoad, which treats a call with no arguments as a Facebook login.
	 */
	private boolean fromWhere;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public boolean isFromWhere() {
		return fromWhere;
	}

	public void setFromWhere(boolean fromWhere) {
		this.fromWhere = fromWhere;
	}
}
