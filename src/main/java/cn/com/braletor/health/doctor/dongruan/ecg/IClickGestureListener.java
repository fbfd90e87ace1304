package cn.com.braletor.health.doctor.dongruan.ecg;

import android.view.MotionEvent;

/** 
 * @ClassName: IClickGestureListener 
 * @Description: 单击
 */
public interface IClickGestureListener {
	
	/**
	 * @description 点击
	 * @return void
	 */
	public void gestureClick(MotionEvent motionEvent);
	
	/**
	 * @description 长时间点击
	 * @return void
	 */
	public void gestureLongClick(MotionEvent motionEvent);
	
	/**
	 * @description 回调当前绘制的波形的时间进度
	 * @param startTime
	 * @return void
	 */
	public void scrolledTime(String startTime);

}
