package cn.com.braletor.health.doctor.view.customize;

/** One removable filter tag: the text shown, the kind of filter it stands for and its value (id). */
public class Tag {

    private CharSequence text;
    private int type;
    private Long id;
    private String title;

    public Tag() {
    }

    public Tag(CharSequence text, int type, Long id) {
        this.text = text;
        this.type = type;
        this.id = id;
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

    public Long getId() {
        return id;
    }

    public void setValue(Long value) {
        this.id = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
