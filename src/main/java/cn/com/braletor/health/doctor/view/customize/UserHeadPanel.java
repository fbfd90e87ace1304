/*
 * A frame that inflates a resident head panel and a doctor head panel and keeps only one of them
 * visible. updateUserInfo shows the doctor panel for a doctor user and the resident panel for a
 * null or non-doctor user. The health-record and relationship setters always switch back to the
 * resident panel before passing their data on.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.User;

public class UserHeadPanel extends FrameLayout {

    private ResidentHeadPanel residentPanel;
    private DoctorHeadPanel doctorPanel;

    public UserHeadPanel(Context context) {
        this(context, null);
    }

    public UserHeadPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * 0 shows the resident panel; any other value shows the doctor panel.
     */
    private void setDisplayedChild(int whichChild){
        if(whichChild == 0){
            residentPanel.setVisibility(VISIBLE);
            doctorPanel.setVisibility(GONE);
        }else{
            residentPanel.setVisibility(GONE);
            doctorPanel.setVisibility(VISIBLE);
        }
    }

    void initView(){
        inflate(getContext(), R.layout.user_head_panel,this);
        residentPanel = findViewById(R.id.residentHeadPanel);
        doctorPanel = findViewById(R.id.doctorHeadPanel);
        // The resident panel is the default until data arrives.
        setDisplayedChild(0);
    }

    public void updateUserInfo(@Nullable User user,@Nullable Staff staff){
        // A null user goes to the resident panel, and the null is passed on to it.
        if(user == null || !user.isDoctor()){
            setDisplayedChild(0);
            residentPanel.setUser(user);
        }else{
            setDisplayedChild(1);
            doctorPanel.setUser(user);
            // Staff is used only on the doctor path; for a resident it is ignored.
            doctorPanel.setStaff(staff);
        }
    }

    public void setHealthRecord(@Nullable HealthRecord record){
        // Switching here hides the doctor panel even if it was the one showing before.
        setDisplayedChild(0);
        residentPanel.setHealthRecord(record);
    }

    public void setRelationShipApplication(RelationShipApplication application){
        setDisplayedChild(0);
        residentPanel.setRelationShipApplication(application);
    }

}
