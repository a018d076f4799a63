/*
 * Stand-in for the GeTui push service (com.igexin.sdk.PushManager), which no registry here serves.
 * It delivers no pushes; initialize registers this install and gives it a client id, which
 * getClientid returns (null before initialize), as the service does once it has registered.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public String getClientid(Context context) {
		return clientId;
	}
}
