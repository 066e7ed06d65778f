/*
 * FragmentActivity base whose findViewById override only defers to the superclass lookup.
 */
package cn.valritra.dt;

import android.view.View;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
