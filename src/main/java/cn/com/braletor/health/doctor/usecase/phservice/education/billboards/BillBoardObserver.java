/*
 * Turns the untyped Observer callback into a typed onBillboardChanged call by unpacking the Notice
 * that BillBoardObservable.postNotice sends.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import cn.com.braletor.health.doctor.storage.bean.Billboards;

import java.util.Observable;
import java.util.Observer;

public abstract class BillBoardObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        // The cast assumes every argument is a Notice.
        BillBoardObservable.Notice notice = (BillBoardObservable.Notice) arg;
        onBillboardChanged(notice.getType(), notice.getBillboard());
    }

    public abstract void onBillboardChanged(int type, Billboards billboards);
}
