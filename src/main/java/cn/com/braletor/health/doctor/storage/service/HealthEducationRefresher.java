package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

import io.reactivex.functions.Function;

/**
 * Stateless mapper shared through INSTANCE; the private constructor allows no other instance, and
 * the input object itself is returned.
 */
public final class HealthEducationRefresher implements Function<HealthEducation, HealthEducation> {
    public static final HealthEducationRefresher INSTANCE = new HealthEducationRefresher();

    private HealthEducationRefresher() {}

    @Override
    public final HealthEducation apply(HealthEducation healthEducation) throws Exception {
        // Flags the item for deletion on the server and resets its sync state (the step
        // HealthEducationStorage.findById runs), then passes the same item on
        healthEducation.setToDeleteOnServer(true);
        healthEducation.setOurSyncStatus(0);
        return healthEducation;
    }
}
