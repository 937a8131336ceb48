// Stand-in for RongIM (io.rong.imlib.model): a chat group; of its id, name and portrait only the id is kept.
package io.rong.imlib.model;

import java.io.Serializable;

import android.net.Uri;

public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
