/*
 * Serializable episode name and id, read directly as package fields by the episode adapter and
 * popup.
 */
package com.oz.bumimi.ui.player;

import java.io.Serializable;

public class EpisodeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String name;
	String id;
	
	public EpisodeEntity(String name, String id) {
		this.name = name;
		this.id = id;
	}
}
