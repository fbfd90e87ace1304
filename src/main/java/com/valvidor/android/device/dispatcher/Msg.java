package com.valvidor.android.device.dispatcher;

/**
 * A parsed device message or a link event: what says which, obj carries the payload, desc an
 * optional text for logs.
 */
public class Msg {
    private int what;
    private String desc;
    private Object obj;

    /** A message with what 0 and nothing attached. */
    public Msg() {
        this(0);
    }

    public Msg(int what) {
        this(what, null, null);
    }

    public Msg(int what, Object obj) {
        this(what, null, obj);
    }

    public Msg(int what, String desc, Object obj) {
        this.what = what;
        this.desc = desc;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getDesc() {
        return desc;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "Msg{what=" + what + (desc == null ? "" : ", desc=" + desc) + ", obj=" + obj + "}";
    }
}
