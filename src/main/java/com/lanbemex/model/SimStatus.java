/*
 * Shared static flags, both starting true, that a refused channel open sets to false.
 */
package com.lanbemex.model;

/**
 * SIM卡支持状态：true until a channel check clears them
 *
 */
public class SimStatus {
	public static boolean cardSupported = true;
	public static boolean channelSupported = true;
}
