/*
 * Fragment base that inflates the layout id chosen by the subclass and keeps the attached context
 * in mContext.
 */
package com.dradera.mobile.IKlybx.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment：加载 getLayoutId() 的布局
 */
public abstract class HutsBaseFragment extends Fragment {
    protected Context mContext;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
