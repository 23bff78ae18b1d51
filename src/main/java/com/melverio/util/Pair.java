package com.melverio.util;

/**
 * Two values kept together, such as a member and the hash code of the object that owns it.
 */
public class Pair<L, R> {
	public final L left;
	public final R right;

	/**
	 * Stores both values as given, null included, and the final fields are never reassigned.
	 */
	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}
}
