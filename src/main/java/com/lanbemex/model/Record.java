/*
 * Package-private holder grouping an index, length, flags and payload bytes.
 */
package com.lanbemex.model;

public class Record{
	int index;
	int length;
	int flags;
	byte[] payload;
}
