/*
 * Binds a GetPictureFragment's views for ButterKnife. The constructor finds each view in the
 * source layout by id, stores four of them in the fragment's fields, and attaches debouncing click
 * listeners that call the fragment's handlers. The item layout, the cancel button and the mask all
 * call dismiss. unbind reverses this once, clearing the fragment's fields and every listener; the
 * View fields here are what unbind uses to reach the listener owners.
 */
package cn.com.braletor.health.doctor.usecase.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class GetPictureFragment_ViewBinding implements Unbinder {
  private GetPictureFragment target;

  private View idCardReaderView;
  private View scanQRCodeView;
  private View fromAlbumView;
  private View itemLayoutView;
  private View dismissView;
  private View maskView;
  private View getFromCameraView;

  @UiThread
  public GetPictureFragment_ViewBinding(final GetPictureFragment target, View source) {
    this.target = target;

    // findRequiredView throws when an id is missing from the layout, naming the field or method
    // given in the string, and castView throws if the view is not of the given type. A layout
    // change therefore fails at binding time rather than as a later null.
    View idCardReaderTv = Utils.findRequiredView(source, R.id.idCardReader, "field 'idCardReader' and method 'toIdcardReaderPage'");
    target.idCardReader = Utils.castView(idCardReaderTv, R.id.idCardReader, "field 'idCardReader'", TextView.class);
    idCardReaderView = idCardReaderTv;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the current one has been
    // dispatched, so a double tap opens the reader page once.
    idCardReaderTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toIdcardReaderPage();
      }
    });
    View scanQRCodeTv = Utils.findRequiredView(source, R.id.scanQRCode, "field 'scanQRCode' and method 'toScanQRCodePage'");
    target.scanQRCode = Utils.castView(scanQRCodeTv, R.id.scanQRCode, "field 'scanQRCode'", TextView.class);
    scanQRCodeView = scanQRCodeTv;
    scanQRCodeTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toScanQRCodePage();
      }
    });
    View fromAlbumTextView = Utils.findRequiredView(source, R.id.getFromAlbumTv, "field 'fromAlbumTv' and method 'getFromAlbum'");
    target.fromAlbumTv = Utils.castView(fromAlbumTextView, R.id.getFromAlbumTv, "field 'fromAlbumTv'", TextView.class);
    fromAlbumView = fromAlbumTextView;
    fromAlbumTextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFromAlbum();
      }
    });
    View itemLayoutVg = Utils.findRequiredView(source, R.id.itemLayout, "field 'itemLayout' and method 'dismiss'");
    target.itemLayout = Utils.castView(itemLayoutVg, R.id.itemLayout, "field 'itemLayout'", ViewGroup.class);
    itemLayoutView = itemLayoutVg;
    itemLayoutVg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    // The cancel, mask and camera views are kept only for their listeners; the fragment has no
    // field for them.
    dismissView = Utils.findRequiredView(source, R.id.cancel, "method 'dismiss'");
    dismissView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    maskView = Utils.findRequiredView(source, R.id.maskView, "method 'dismiss'");
    maskView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    getFromCameraView = Utils.findRequiredView(source, R.id.getFromCameraTv, "method 'getFromCamera'");
    getFromCameraView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFromCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetPictureFragment target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind throw
    // IllegalStateException instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idCardReader = null;
    target.scanQRCode = null;
    target.fromAlbumTv = null;
    target.itemLayout = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reference it.
    idCardReaderView.setOnClickListener(null);
    idCardReaderView = null;
    scanQRCodeView.setOnClickListener(null);
    scanQRCodeView = null;
    fromAlbumView.setOnClickListener(null);
    fromAlbumView = null;
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
    maskView.setOnClickListener(null);
    maskView = null;
    getFromCameraView.setOnClickListener(null);
    getFromCameraView = null;
  }
}
