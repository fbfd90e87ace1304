package com.jalrevik.bean;

/**
 * The update server's answer: the object asked for.
 */
public class ReturnBean<T> extends BaseBean {
	private static final long serialVersionUID = 5402312431637208419L;
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
