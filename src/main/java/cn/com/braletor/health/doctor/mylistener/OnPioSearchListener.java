package cn.com.braletor.health.doctor.mylistener;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** The places found around the current location, or the search's failure. */
public interface OnPioSearchListener {

    void onPoiSearched(ArrayList<PoiItem> list);

    void onError();
}
