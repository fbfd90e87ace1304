/*
 * Generic BaseAdapter base that keeps an ordered item list plus a side map from each item to its
 * bound data, so data is looked up by item equality rather than by position. Equal items in the
 * list share one map entry, and position-based calls such as getDataAt and setDataAt resolve the
 * index to an item first. The layoutId set in a constructor is what inflateView inflates.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterBaseBind<T, D> extends BaseAdapter {

    protected Context context;
    private LayoutInflater inflater;
    private List<T> items;
    private Map<T, D> itemData;
    private int layoutId;

    public AdapterBaseBind(Context context){
        this.context = context;
        this.layoutId = 0;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<T>();
        this.itemData = new HashMap<T, D>();
    }
    public AdapterBaseBind(Context context, int layoutId){
        this(context);
        this.layoutId = layoutId;
    }
    public AdapterBaseBind(Context context, int layoutId, List<T> items, List<D> itemData){
        // Runs the list constructor first, then sets the layout id it left at 0.
        this(context, items, itemData);
        this.layoutId = layoutId;
    }
    public AdapterBaseBind(Context context, List<T> items, List<D> itemData){
        this(context);
        if(items!=null) {
            // The caller's list is stored as is, so later changes through either reference show up
            // in both.
            this.items = items;
            if(itemData!=null) {
                int length = items.size();
                // Data is bound only when both lists are the same length; with 3 items and 2 data
                // values nothing is mapped and every lookup returns null.
                if(length==itemData.size()){
                    for(int i=0; i<length; i++){
                        this.itemData.put(items.get(i), itemData.get(i));
                    }
                }
            }
        }
    }

    public void addItem(T item, D itemData) {
        items.add(item);
        this.itemData.put(item, itemData); // 重复则使用后面的替换前面的
    }
    public void clear() {
        items.clear();
        itemData.clear();
    }
    /**
     * An index outside 0..getCount()-1 throws from the list before the map is read.
     */
    public D getDataAt(int index) { return itemData.get(items.get(index)); }
    public D getDataOf(T item){
        return itemData.get(item);
    }

    public LayoutInflater getInflater() { return inflater; }

    public int indexOfItem(T item) { return items.indexOf(item); }

    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getCount() { return items.size(); };
    @Override
    public T getItem(int i) { return items.get(i); }
    @Override
    public long getItemId(int i) { return 0; }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) { return null; }

    public void insertItem(T item, D itemData, int index) {
        // index may range from 0 to getCount(); the item at that position and all after it shift
        // one place later.
        items.add(index, item);
        this.itemData.put(item, itemData);
    }
    public View inflateView(ViewGroup viewGroup){
        // With attachToRoot false, the parent only supplies layout parameters and the returned
        // view is not added to it.
        return inflater.inflate(layoutId, viewGroup, false);
    }

    public void removeItem(T item) {
        // List.remove drops only the first equal item, but the map entry goes entirely, so any
        // remaining duplicate then maps to null.
        items.remove(item);
        itemData.remove(item);
    }
    public void setDataAt(int index, D itemData) {
        // Because the map is keyed by item, this also changes the data of every other position
        // holding an equal item.
        this.itemData.put(items.get(index), itemData);
    }
    public void setData(T item,D itemData) {this.itemData.put(item,itemData);}
}
