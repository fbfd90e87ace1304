package cn.com.braletor.health.doctor.web.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.web.data.WioArgMeasure;
import cn.com.braletor.health.doctor.web.data.WioGetServiceData;

/** The service form bridge: a page's answer reaches the screen that asked, once. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataJsObjectTest {

    private final List<WioGetServiceData> answers = new ArrayList<>();

    @Test
    public void pageAnswerReachesTheAskingListenerOnce() {
        ServiceDataJsObject bridge = new ServiceDataJsObject();
        bridge.setOnGetServiceDataListener(answers::add);

        bridge.onGetServiceData("{\"isCompleted\":false,\"isValid\":true,\"validTip\":\"请填写血压\"}");
        bridge.onGetServiceData("{\"isCompleted\":true,\"isValid\":true}");

        assertEquals(1, answers.size());
        assertFalse(answers.get(0).isCompleted);
        assertEquals("请填写血压", answers.get(0).validTip);
    }

    @Test
    public void unreadableOrMissingAnswerGivesNull() {
        ServiceDataJsObject bridge = new ServiceDataJsObject();
        bridge.setOnGetServiceDataListener(answers::add);
        bridge.onGetServiceData("{not json");
        bridge.setOnGetServiceDataListener(answers::add);
        bridge.onServiceDataLoaded(null);

        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void measureRequestFromThePageIsParsed() {
        List<WioArgMeasure> requests = new ArrayList<>();
        ServiceDataJsObject bridge = new ServiceDataJsObject() {
            @Override
            public void measure(WioArgMeasure measure) {
                requests.add(measure);
            }
        };

        bridge.measure("{\"indexCode\":2,\"callback\":\"onMeasured\"}");

        assertEquals(2L, requests.get(0).indexCode);
        assertEquals("onMeasured", requests.get(0).callback);
    }
}
