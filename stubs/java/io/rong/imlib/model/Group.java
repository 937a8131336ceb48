// Stand-in for RongIM (io.rong.imlib.model): a chat group (id, name, portrait).
package io.rong.imlib.model;

import java.io.Serializable;

import android.net.Uri;

public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	// Uri is not Serializable, so its text is kept
	private String portrait;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
		this.name = name;
		this.portrait = portraitUri == null ? null : portraitUri.toString();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portrait == null ? null : Uri.parse(portrait);
	}
}
