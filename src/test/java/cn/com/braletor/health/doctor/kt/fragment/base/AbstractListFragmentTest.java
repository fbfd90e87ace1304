package cn.com.braletor.health.doctor.kt.fragment.base;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import smart.SmartRefreshLayout;

/** A list screen shows the empty view it is given while it has no rows. */
@RunWith(RobolectricTestRunner.class)
public class AbstractListFragmentTest {

    @Test
    public void theGivenEmptyViewShowsInTheEmptyList() {
        MyRecyclerView list = new MyRecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        AbstractListFragment<String> screen = new AbstractListFragment<String>() {
            @Override
            public boolean isDataReady() {
                return true;
            }

            @Override
            public MyRecyclerView getRecyclerView() {
                return list;
            }

            @Override
            public SmartRefreshLayout getRefreshLayout() {
                return null;
            }

            @Override
            protected int getLayoutResID() {
                return 0;
            }

            @Override
            protected void onCreateViewInit(View view) {
            }
        };

        screen.addEmptyView(new TextView(RuntimeEnvironment.getApplication()));

        assertEquals(1, list.getAdapter().getItemCount());
    }
}
