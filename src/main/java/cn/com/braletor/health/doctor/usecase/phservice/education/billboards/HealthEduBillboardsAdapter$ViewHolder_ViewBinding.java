/*
 * Looks up the seven row views of a billboard list item inside the inflated row and assigns them
 * to the holder's fields. It clears those fields again on unbind. The constructor must run against
 * a row that holds every one of these ids, and unbind works only once per instance.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import serial.jni.R;

public class HealthEduBillboardsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HealthEduBillboardsAdapter.ViewHolder holder;

  @UiThread
  public HealthEduBillboardsAdapter$ViewHolder_ViewBinding(HealthEduBillboardsAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout missing any of these ids cannot be bound.
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.knowledge = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.knowledge_infox, "field 'knowledge'", TextView.class);
    holder.lifeCycle = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.life_cycle_using, "field 'lifeCycle'", TextView.class);
    holder.forPeople = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.for_people, "field 'forPeople'", TextView.class);
    holder.flag = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.flagTv, "field 'flag'", TextView.class);
    holder.synStatus = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.synStatus, "field 'synStatus'", ImageView.class);
    holder.syn = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.syn, "field 'syn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthEduBillboardsAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder reference already null and throws instead of silently
    // clearing nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.knowledge = null;
    holder.lifeCycle = null;
    holder.forPeople = null;
    holder.flag = null;
    holder.synStatus = null;
    holder.syn = null;
  }
}
