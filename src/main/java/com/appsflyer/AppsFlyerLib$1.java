/*
 * Merges entries from a successful lookup into a shared attribution map, records it under
 * "deeplinkAttribution" and passes it to AppsFlyerLib. On error it records the unmerged map and
 * reports the failure, but only when a listener is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.c {
	private AppsFlyerLib appsFlyerLib;

	private Map attributionMap;

	private WeakReference contextRef;

	AppsFlyerLib$1(
			AppsFlyerLib appsFlyerLib,
			Map map,
			WeakReference weakReference) {
		this.appsFlyerLib = appsFlyerLib;
		this.attributionMap = map;
		this.contextRef = weakReference;
	}

	@Override public final void onSuccess(Map<String, String> map) {
		for (String next : map.keySet()) {
			// Incoming values overwrite entries with the same key, e.g. {a=1} plus {a=2} leaves
			// a=2.
			this.attributionMap.put(next, map.get(next));
		}
		sendAttribution(this.attributionMap);
		AppsFlyerLib.access$6600(this.attributionMap);
	}

	@Override public final void onError(String error) {
		if (AppsFlyerLib.attributionListener != null) {
			sendAttribution(this.attributionMap);
			AppsFlyerLib.attributionListener.onAttributionFailure(error);
		}
	}

	private void sendAttribution(Map<String, String> map) {
		// The context is held weakly, so once it is collected the write is skipped without notice.
		if (this.contextRef.get() != null) {
			AppsFlyerLib.access$4300(
					(Context) this.contextRef.get(),
					"deeplinkAttribution",
					new JSONObject(map).toString());
		}
	}
}
