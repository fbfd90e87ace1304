package cn.com.braletor.health.doctor.view.customize;

import android.support.annotation.Nullable;

/** Told when the user removes a tag from a FilterTagView. */
public interface OnTagRemoveListener {
    void onTagRemove(@Nullable Tag tag);
}
