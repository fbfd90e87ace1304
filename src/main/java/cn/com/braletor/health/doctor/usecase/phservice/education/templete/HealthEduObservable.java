package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;

import java.util.Observable;
import java.util.Observer;

/** Tells the template list that a template was deleted (type 1) or saved (type 2). */
public class HealthEduObservable extends Observable {

    private static final HealthEduObservable INSTANCE = new HealthEduObservable();

    public static final int TYPE_DELETE = 1;
    public static final int TYPE_SAVE = 2;

    private HealthEduObservable() {
    }

    public static void addObserver2(Observer observer) {
        INSTANCE.addObserver(observer);
    }

    public static void removeObserver(Observer observer) {
        INSTANCE.deleteObserver(observer);
    }

    public static void postNotice(int type, HealthEduTemplate template) {
        INSTANCE.setChanged();
        INSTANCE.notifyObservers(new Notice(type, template));
    }

    public static class Notice {
        private final int type;
        private final HealthEduTemplate template;

        public Notice(int type, HealthEduTemplate template) {
            this.type = type;
            this.template = template;
        }

        public int getType() {
            return type;
        }

        public HealthEduTemplate getTemplate() {
            return template;
        }
    }
}
