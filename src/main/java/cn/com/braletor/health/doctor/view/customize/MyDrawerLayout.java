/*
 * Extends DrawerLayout so that releasing the back key closes all open drawers.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class MyDrawerLayout extends DrawerLayout
{

    public MyDrawerLayout(@NonNull Context context)
    {
        super(context);
    }

    public MyDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The drawers are closed, but the key still goes to DrawerLayout, so its own back handling
        // and return value apply as well.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.closeDrawers();
        }
        return super.onKeyUp(keyCode, event);
    }
}
