package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * One item a B-scan probe delivers: an image, a report image or a video.
 */
public class BScan implements Serializable, Cloneable {

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_REPORT = "report";
    public static final String TYPE_VIDEO = "video";

    /** "image", "report" or "video". */
    public String type;
    /** Local path of the file. */
    public String path;
    /** Attachment path (a file URI until uploaded, then the remote path). */
    public String filePath;
    /** URI of the image with the signature drawn on it. */
    public String signImagePath;

    public boolean isImage() {
        return TYPE_IMAGE.equalsIgnoreCase(type);
    }

    public boolean isReport() {
        return TYPE_REPORT.equalsIgnoreCase(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equalsIgnoreCase(type);
    }

    @Override
    public BScan clone() {
        try {
            return (BScan) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores the list as JSON text.
     */
    public static class ListConverter implements PropertyConverter<List<BScan>, String> {

        @Override
        public List<BScan> convertToEntityProperty(String databaseValue) {
            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    return JsonCodec.nonNullMapper.readValue(databaseValue, new TypeReference<List<BScan>>() {
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String convertToDatabaseValue(List<BScan> entityProperty) {
            if (entityProperty != null) {
                try {
                    return JsonCodec.nonNullMapper.writeValueAsString(entityProperty);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
