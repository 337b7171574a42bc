package com.vellavik.commonsdk;

/**
 * Process-wide values shared by the SDK: the user of the last successful login.
 */
public class Var {
	public static KZUser user;
}
