package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.bo.SignResident;

/** The list of signed residents that the resident lists share; subclasses draw the rows. */
public abstract class BaseSignResidentAdapter extends BaseAdapter {

    protected final Context context;
    private final List<SignResident> items = new ArrayList<>();

    public BaseSignResidentAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SignResident> residents) {
        items.clear();
        if (residents != null) {
            items.addAll(residents);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SignResident getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
