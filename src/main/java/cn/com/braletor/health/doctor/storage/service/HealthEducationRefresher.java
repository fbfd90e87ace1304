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
        // Runs the storage's per-item step, then passes the same item on
        HealthEducationStorage.access$6600(healthEducation);
        return healthEducation;
    }
}
