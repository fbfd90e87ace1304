/*
 * Carries a callback name, parent id, preview dialog state and attachment for an attachment
 * preview callback.
 */
package cn.com.braletor.health.doctor.web.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

public class WioArgOnAttPreviewCallback {
    public String callback;
    public long parentId;

    /**
     * Read from and written to the JSON property "state", with the annotation asking Jackson for
     * an integer shape instead of true or false.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("state")
    public boolean isPreviewDialogOpen;

    public String attachment;

    @Override
    public String toString() {
        return "WioArgOnAttPreviewCallback{" +
                "\"isPreviewDialogOpen\":" + isPreviewDialogOpen +
                ", \"attachment\":" + (null == attachment ? null : '\"' + attachment + '\"') +
                '}';
    }
}
