package cn.com.braletor.health.doctor.usecase.measure.common;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.BodyfatHandler;

/** Which handler drives which kind of device. */
public class MeasureManager {

    public static class Factory {

        /** The handler for the measure's device type; null for a type no handler drives. */
        public static MeasureHandler createHandler(Measure measure) {
            if (measure.getDeviceType() == SupportDeviceFactory.BODY_FAT.getCode()) {
                return new BodyfatHandler(measure);
            }
            return null;
        }
    }
}
