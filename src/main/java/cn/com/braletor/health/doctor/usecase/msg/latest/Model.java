/*
 * Reads the stored messages of one fixed type from MsgStorage as an Observable list, which the
 * Presenter subscribes to.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.storage.service.MsgStorage;

import io.reactivex.Observable;

import java.util.List;

public class Model extends ApiBaseModel {

   public Observable<List<Msg>> getMsgs() {
      // type 3: chat messages
      return MsgStorage.getInstance().findByTypes((byte) 3);
   }

}
