/*
 * Process-wide notice channel for billboard changes built on java.util.Observable: one eagerly
 * created instance keeps the observer list, the static register and unregister methods edit it,
 * and postNotice wraps a type code and a Billboards in a Notice and delivers it to each registered
 * observer on the calling thread.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import cn.com.braletor.health.doctor.storage.bean.Billboards;

import java.util.Observable;
import java.util.Observer;

public class BillBoardObservable extends Observable {

    private static BillBoardObservable INSTANCE = new BillBoardObservable();

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    private BillBoardObservable() {

    }

    public static BillBoardObservable getInstance() {
        return INSTANCE;
    }

    public static void registerObserver(Observer observer) {
        getInstance().addObserver(observer);
    }

    public static void unregisterObserver(Observer observer) {
        getInstance().deleteObserver(observer);
    }

    public static void postNotice(int type, Billboards billboards) {
        Notice notice = new Notice(type, billboards);
        // notifyObservers does nothing unless the changed flag is set, so setChanged must come
        // first.
        getInstance().setChanged();
        getInstance().notifyObservers(notice);
    }

    public static class Notice {
        private int type;
        private Billboards billboard;

        public Notice(int type, Billboards billboard) {
            this.type = type;
            this.billboard = billboard;
        }

        public Billboards getBillboard() {
            return billboard;
        }

        public int getType() {
            return type;
        }
    }
}
