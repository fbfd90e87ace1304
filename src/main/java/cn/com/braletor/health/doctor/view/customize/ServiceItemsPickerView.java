package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.util.IDCardUtils;

/**
 * The service items of the package being signed, one check box each. The checked ones are handed
 * on Base64-encoded as JSON (as SignSpkgView encodes them); the maternal item (10) is refused for
 * a man and the child item (20) for anyone older than 6, judged by the ID number.
 */
public class ServiceItemsPickerView extends LinearLayout {

    /** A selection that cannot be signed; the message says why. */
    public static class SelectServiceException extends Exception {
        public SelectServiceException(String message) {
            super(message);
        }
    }

    private Spkg spkg;

    public ServiceItemsPickerView(Context context) {
        this(context, null);
    }

    public ServiceItemsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Spkg getSpkg() {
        return spkg;
    }

    public void setSpkg(Spkg spkg) {
        this.spkg = spkg;
        removeAllViews();
        List<SpkgWork> works = spkg == null ? null : spkg.getSpkgWorkList();
        if (works == null) {
            return;
        }
        for (SpkgWork work : works) {
            CheckBox box = new CheckBox(getContext());
            box.setText(work.getServiceItemName());
            box.setTag(work);
            addView(box);
        }
    }

    /** Checks the items of the list (matched by service item), unchecks the others. */
    public void setSelectedItem(List<SpkgWork> works) {
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox box = (CheckBox) getChildAt(i);
            long itemId = ((SpkgWork) box.getTag()).getSpkgWorkItemId();
            boolean selected = false;
            if (works != null) {
                for (SpkgWork work : works) {
                    selected |= work.getSpkgWorkItemId() == itemId;
                }
            }
            box.setChecked(selected);
        }
    }

    /** The checked items, encoded; null when none is checked. */
    public String getSelectedServiceItems(String idCard, String name) throws SelectServiceException {
        String sex = TextUtils.isEmpty(idCard) ? null : IDCardUtils.getGender(idCard);
        Integer age = TextUtils.isEmpty(idCard) ? null : IDCardUtils.calculateAge(idCard);
        JsonArray items = new JsonArray();
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox box = (CheckBox) getChildAt(i);
            if (!box.isChecked()) {
                continue;
            }
            SpkgWork work = (SpkgWork) box.getTag();
            if (work.getSpkgWorkItemId() == 10L && TextUtils.equals(sex, "男")) {
                throw new SelectServiceException(name + "不是孕产妇");
            }
            if (work.getSpkgWorkItemId() == 20L && age != null && age > 6) {
                throw new SelectServiceException(name + "不是儿童");
            }
            JsonObject item = new JsonObject();
            item.addProperty("times", work.getTimes());
            item.addProperty("price", work.getPrice());
            item.addProperty("csvId", work.getSpkgWorkItemId());
            item.addProperty("name", work.getServiceItemName());
            item.addProperty("free", work.getFree());
            item.addProperty("frequency", work.getFrequency());
            items.add(item);
        }
        if (items.size() == 0) {
            return null;
        }
        return new String(Base64.encode(items.toString().getBytes(), Base64.NO_WRAP));
    }
}
