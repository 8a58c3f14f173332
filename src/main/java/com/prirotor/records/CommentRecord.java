/*
 * Public-field holder pairing a username with comment text and its date, all kept as strings.
 */
package com.prirotor.records;

public class CommentRecord {

	public String username;
	public String comment;
	public String commentDate;
	
	public CommentRecord(String username,String comment,String commentDate)
	{
		this.username = username;
		this.comment = comment;
		this.commentDate = commentDate;
	}
}
