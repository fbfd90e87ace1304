package cn.com.braletor.health.doctor.view.customize;

/** One removable filter tag: the text shown, the kind of filter it stands for and its value. */
public class Tag {

    private CharSequence text;
    private int type;
    private Object value;
    private String title;

    public Tag() {
    }

    public Tag(CharSequence text, int type, Object value) {
        this.text = text;
        this.type = type;
        this.value = value;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
