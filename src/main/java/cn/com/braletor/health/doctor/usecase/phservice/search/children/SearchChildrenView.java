package cn.com.braletor.health.doctor.usecase.phservice.search.children;

import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

/**
 * Callbacks from the presenter. firstPage decides between replacing and appending, and picks which
 * indicator to stop.
 */
public interface SearchChildrenView extends BaseView {

    /**
     * 显示结果
     * @param firstPage 是否为第一页
     * @param data 搜索到的档案
     */
    void showResults(boolean firstPage, List<ApiBaseArchive> data);

    /**
     * 结束加载
     * @param firstPage 是否为第一页
     */
    void finishRefresh(boolean firstPage);
}
