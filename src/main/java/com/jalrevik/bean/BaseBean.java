package com.jalrevik.bean;

import java.io.Serializable;

/**
 * Common Serializable parent; each subclass declares its own serialVersionUID so its stored form
 * is versioned on its own.
 */
public class BaseBean implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 7639815865530702636L;

}
