/*
 * Loads the chat messages from local storage for the view and keeps the list in step: after each
 * load it registers a storage observer, and any change it reports reloads the list.
 * fetchRemoteMsgs syncs with the server and, on success or error, only ends the view's refresh
 * indicator. The new data reaches the screen through that observer. onDestroyView unregisters the
 * observer.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.MsgStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<LatestMsgsView> {

   private Model model;

   private DataObserver observer;

   public Presenter(LatestMsgsView view) {
      super(view);
      model = new Model();
      // The notification argument is ignored; any storage change simply reloads the whole list.
      observer = i -> loadLocalMsgs();
   }

   public void loadLocalMsgs() {
      model.getMsgs()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SimpleObserver<>(false,
                      msgs -> {
                         view.showMessages(msgs);
                         // The observer is registered on both success and error, so later storage
                         // changes reload the list even after a failed read.
                         MsgStorage.getInstance().registerObserver(observer);
                      },
                      throwable -> {
                         MsgStorage.getInstance().registerObserver(observer);
                      }));
   }

   public void fetchRemoteMsgs(boolean showProgress) {
      model.syncOfflineMessages()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SimpleHttpObserver<>(showProgress,
                      msgs -> view.stopRefreshing(),
                      throwable -> view.stopRefreshing()));
   }

   @Override
   public void onDestroyView() {
      // Without this, storage changes would keep reaching a view that has been torn down.
      MsgStorage.getInstance().unregisterObserver(observer);
      super.onDestroyView();
   }
}
