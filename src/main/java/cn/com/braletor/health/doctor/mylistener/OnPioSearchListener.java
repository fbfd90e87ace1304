package cn.com.braletor.health.doctor.mylistener;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** Result of GaoDeLocationUtil.searchNearbyPoi: the places found near the current position, or an error. */
public interface OnPioSearchListener {

    void onPoiSearched(ArrayList<PoiItem> list);

    void onError();
}
