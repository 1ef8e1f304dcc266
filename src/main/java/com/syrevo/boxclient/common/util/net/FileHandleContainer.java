/*
 * Process-wide singleton registry of download handles keyed by URL, backed by a HashMap that
 * getInstance creates on first use.
 */
package com.syrevo.boxclient.common.util.net;

import java.util.HashMap;
import java.util.Map;

public class FileHandleContainer {
	/**
	 * Static, but assigned only by the private constructor, so until getInstance has run once put
	 * does nothing and every read reports empty.
	 */
	private static Map<String, BoxRequestHandle> handles = null;

	public void put(String URL, BoxRequestHandle boxRequestHandle) {

		if (handles != null) {
			handles.put(URL, boxRequestHandle);
		}
	}

	public BoxRequestHandle get(String URL) {
		BoxRequestHandle mBoxRequestHandle = null;
		if (handles != null && handles.containsKey(URL)) {
			mBoxRequestHandle = handles.get(URL);
		}
		return mBoxRequestHandle;
	}

	public void remove(String URL) {
		if (handles != null && handles.containsKey(URL)) {
			handles.remove(URL);
		}
	}

	public int size() {
		if (handles != null) {
			return handles.size();
		} else {
			return 0;
		}
	}

	public boolean containsKey(String URL) {
		if (handles != null) {
			return handles.containsKey(URL);
		} else {
			return false;
		}
	}

	public boolean isMax() {
		// More than five entries counts as full: five handles give false, six give true.
		if (size() > 5) {
			return true;
		} else {
			return false;
		}
	}

	private FileHandleContainer() {
		handles = new HashMap<String, BoxRequestHandle>();
	}

	private static FileHandleContainer instance = null;

	public static FileHandleContainer getInstance() {

		// Locking on the class makes concurrent first calls create only one instance.
		synchronized (FileHandleContainer.class) {
			if (instance == null) {
				instance = new FileHandleContainer();
			}

			return instance;
		}
	}
}
