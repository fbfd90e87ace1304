/*
 * Form item of a record sheet, read from JSON. Items form a tree through the required list, where
 * each child has the same shape as its parent. index is kept out of JSON and is set only in code.
 * The copy constructor builds a shallow item from id and name alone.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/**
 * Description：
 * 1.本模型为未修改/已修改的个人记录单表模型
 * 2.本模型包含记录项但不限于记录项，记录项后跟有子记录项。例如：呼吸音后有多个子记录项（啰音/喘鸣音/拍击音/无异常）
 * 3.本模型为树状结构的平集模型
 */
public class ApiImcompletedSpkgItem {
    @JsonIgnore
    public int index;
    public long id;
    public String name;
    private Byte type;
    private List<String> value;
    public List<ApiImcompletedSpkgItem> required;

    public ApiImcompletedSpkgItem() {
    }

    public ApiImcompletedSpkgItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies only id and name; type, value and required stay null and index stays 0. A null item
     * throws NullPointerException.
     */
    public ApiImcompletedSpkgItem(ApiImcompletedSpkgItem item) {
        this(item.id, item.name);
    }

    /**
     * Boxes the primitive id, so this never returns null.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ApiImcompletedSpkgItem> getRequired() {
        return required;
    }

    public Byte getType() {
        return type;
    }

    public List<String> getValue() {
        return value;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(List<ApiImcompletedSpkgItem> required) {
        this.required = required;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("ApiImcompletedSpkgItem{")
                .append("\"index\":")
                .append(index)
                .append(", \"id\":")
                .append(id)
                .append(", \"name\":")
                .append(name == null ? null : ("\"" + name + '\"'))
                .append(", \"type\":")
                .append(type)
                .append(", \"value\":")
                .append(value)
                .append(", \"required\":")
                .append(required)
                .append('}')
                .toString();
    }
}
