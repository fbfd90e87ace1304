package cn.com.braletor.health.doctor.kt.popwindow.anim;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
