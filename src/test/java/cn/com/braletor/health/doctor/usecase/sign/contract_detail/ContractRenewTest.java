package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;

/**
 * A contract's detail shows the server's contract, and renewing it from there sends the
 * resident, the service items and the team of the contract again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractRenewTest extends DoctorScreenTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void aContractShownFromTheServerIsRenewed() throws Exception {
        Map<String, Object> team = (Map<String, Object>) call("POST", "/phisb/team/add",
                "{\"name\":\"家庭医生团队\",\"major\":true,\"doctors\":[{\"id\":7,\"name\":\"王医生\"}]}").get("data");
        String items = Base64.getEncoder().encodeToString("[{\"spkgWorkItemId\":1,\"name\":\"基本医疗\"}]".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> contract = (Map<String, Object>) call("POST", "/v2/sign/record/add",
                "{\"user\":{\"name\":\"张三\",\"idCard\":\"110101199003071233\"},\"contactTel\":\"13900000000\","
                        + "\"spkg\":{\"id\":77,\"title\":\"家庭服务包\",\"workContent\":\"[{\\\"spkgWorkItemId\\\":1}]\"},"
                        + "\"contractsItem\":\"" + items + "\",\"photoFace\":\"/attachments/files/1/face.jpg\",\"teamId\":" + team.get("id") + "}").get("data");

        Activity detail = Robolectric.buildActivity(SpkgContractDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SpkgContractDetailActivity.class).putExtra("extra_spkg_contract_id", ((Number) contract.get("id")).longValue())).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.spkgNameTv)).getText().length() > 0);
        assertEquals("家庭服务包", ((TextView) detail.findViewById(R.id.spkgNameTv)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.serviceContentLayout)).getChildCount());

        tap(detail, "续约");
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity renew = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, next).setup().get();
        waitFor(() -> ((TextView) renew.findViewById(R.id.nameEt)).getText().length() > 0);
        ((CheckBox) renew.findViewById(R.id.agreementCb)).setChecked(true);
        tap(renew, "续约");
        waitFor(renew::isFinishing);

        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), renew.isFinishing());
        Map<String, Object> page = (Map<String, Object>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null).get("data");
        List<Map<String, Object>> contracts = (List<Map<String, Object>>) page.get("results");
        Map<String, Object> renewed = contracts.get(contracts.size() - 1);
        assertEquals("张三", renewed.get("name"));
        assertEquals(String.valueOf(team.get("id")), String.valueOf(renewed.get("teamId")));
        assertTrue(String.valueOf(renewed.get("workContent")).length() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFamilySignedContractShowsItsResidentAndPackage() throws Exception {
        Map<String, Object> spkg = (Map<String, Object>) call("POST", "/phs/spkg/add", "{\"title\":\"家庭服务包\",\"status\":1}").get("data");
        call("POST", "/v2/archive/add", "{\"name\":\"张三\",\"idCard\":\"110101199003071233\",\"phoneNumber\":\"13900000000\"}");
        String made = (String) call("POST", "/phs/sign/family", "{\"names\":[\"张三\"],\"idCards\":[\"110101199003071233\"],"
                + "\"phones\":[\"13900000000\"],\"spkgId\":" + spkg.get("id") + "}").get("data");

        Activity detail = Robolectric.buildActivity(SpkgContractDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SpkgContractDetailActivity.class).putExtra("extra_spkg_contract_id", Long.parseLong(made))).setup().get();
        TextView resident = detail.findViewById(R.id.residentNameTv);
        waitFor(() -> "张三".equals(resident.getText().toString()));
        assertEquals("张三", resident.getText().toString());
        assertEquals("家庭服务包", ((TextView) detail.findViewById(R.id.spkgNameTv)).getText().toString());
    }
}
