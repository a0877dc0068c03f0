package com.z1025.until;

/**
 * The ringtone lists; MusicView registers its tracks under Fashion.name().
 */
public enum Ring {
	Fashion
}
