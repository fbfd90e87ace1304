package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import io.reactivex.functions.Function;

/**
 * Stateless RxJava mapper shared as INSTANCE. It passes the same sheet to
 * Presenter.fillDoctorName and returns that instance, not a copy.
 */
public final class ReferralSheetTransform implements Function<ReferralSheet, ReferralSheet> {
    public static final ReferralSheetTransform INSTANCE = new ReferralSheetTransform();



    private ReferralSheetTransform() {
    }



    @Override
    public ReferralSheet apply(ReferralSheet sheet) throws Exception {
        Presenter.fillDoctorName(sheet);
        return sheet;
    }
}
