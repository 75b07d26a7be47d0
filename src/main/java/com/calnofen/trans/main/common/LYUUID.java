package com.calnofen.trans.main.common;

import java.util.UUID;

/**
 * Random ids for machine codes and uploads.
 */
public class LYUUID {

	/** A random UUID as 32 hex digits without dashes. */
	public static String randomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
