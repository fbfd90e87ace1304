/*
 * Links each ButterKnife-bound field of PersonalMessageView to its view in the inflated layout,
 * and breaks those links again on unbind. Creating the binding looks up every id and fails fast if
 * one is missing or of the wrong class. Calling unbind nulls all the fields and the stored target,
 * so the binding can be cleared only once.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

/**
 * Created by ButterKnife.bind(this) in the PersonalMessageView constructor, after the layout has
 * been inflated into the view.
 */
public class PersonalMessageView_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a second unbind is detected.
   */
  private PersonalMessageView target;

  @UiThread
  public PersonalMessageView_ViewBinding(PersonalMessageView target) {
    // The view is its own source, because the layout was inflated directly into it.
    this(target, target);
  }

  @UiThread
  public PersonalMessageView_ViewBinding(PersonalMessageView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field text is used in that error message.
    target.nameTitleTv = Utils.findRequiredViewAsType(source, R.id.nameTitleTv, "field 'nameTitleTv'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.autoOcrTv = Utils.findRequiredViewAsType(source, R.id.autoOcrTv, "field 'autoOcrTv'", TextView.class);
    target.idCardTitleTv = Utils.findRequiredViewAsType(source, R.id.idCardTitleTv, "field 'idCardTitleTv'", TextView.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.idCardEt, "field 'idCardEt'", EditText.class);
    target.idCardGroup = Utils.findRequiredViewAsType(source, R.id.idCardGroup, "field 'idCardGroup'", LinearLayout.class);
    target.oneselfPhoneNoTitleTv = Utils.findRequiredViewAsType(source, R.id.oneselfPhoneNoTitleTv, "field 'oneselfPhoneNoTitleTv'", TextView.class);
    target.oneselfPhoneNoEt = Utils.findRequiredViewAsType(source, R.id.oneselfPhoneNoEt, "field 'oneselfPhoneNoEt'", EditText.class);
    target.otherPhoneNoTv = Utils.findRequiredViewAsType(source, R.id.otherPhoneNoTv, "field 'otherPhoneNoTv'", TextView.class);
    target.otherPhoneNoEt = Utils.findRequiredViewAsType(source, R.id.otherPhoneNoEt, "field 'otherPhoneNoEt'", EditText.class);
    target.remarkSpinner = Utils.findRequiredViewAsType(source, R.id.remarkSpinner, "field 'remarkSpinner'", TextView.class);
    target.childrenNumTv = Utils.findRequiredViewAsType(source, R.id.childrenNumTv, "field 'childrenNumTv'", TextView.class);
    target.childrenNumEdit = Utils.findRequiredViewAsType(source, R.id.childrenNumEdit, "field 'childrenNumEdit'", EditText.class);
    target.childrenNumGroup = Utils.findRequiredViewAsType(source, R.id.childrenNumGroup, "field 'childrenNumGroup'", LinearLayout.class);
    target.otherRelationship = Utils.findRequiredViewAsType(source, R.id.otherRelationship, "field 'otherRelationship'", TextView.class);
    target.hsaOnSelfPhone = Utils.findRequiredViewAsType(source, R.id.hsaOnSelfPhone, "field 'hsaOnSelfPhone'", CheckBox.class);
    target.selectRelationship = Utils.findRequiredViewAsType(source, R.id.selectRelationship, "field 'selectRelationship'", LinearLayout.class);
    target.medicareType = Utils.findRequiredViewAsType(source, R.id.medicareType, "field 'medicareType'", TextView.class);
    target.selectMedicareType = Utils.findRequiredViewAsType(source, R.id.selectMedicareType, "field 'selectMedicareType'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalMessageView target = this.target;
    // A second unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any PersonalMessageView method that touches these fields, such as validate or
    // the getters, would throw NullPointerException.
    target.nameTitleTv = null;
    target.nameEt = null;
    target.autoOcrTv = null;
    target.idCardTitleTv = null;
    target.idCardEt = null;
    target.idCardGroup = null;
    target.oneselfPhoneNoTitleTv = null;
    target.oneselfPhoneNoEt = null;
    target.otherPhoneNoTv = null;
    target.otherPhoneNoEt = null;
    target.remarkSpinner = null;
    target.childrenNumTv = null;
    target.childrenNumEdit = null;
    target.childrenNumGroup = null;
    target.otherRelationship = null;
    target.hsaOnSelfPhone = null;
    target.selectRelationship = null;
    target.medicareType = null;
    target.selectMedicareType = null;
  }
}
