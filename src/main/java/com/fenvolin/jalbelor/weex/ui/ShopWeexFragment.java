/*
 * A fragment that shows a Weex page in the default layout, with overlay on and no app bar. Once
 * its view exists, it makes the status bar transparent, sets the container and calls
 * releaseProcess with "LAHomePage". Later visibility changes are passed to the instance as appear
 * and disappear events, but only after the view has been created. A double click is sent as a
 * global event. Degrade notices go to an optional listener on the UI thread.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.fenvolin.android.lib.wdutils.WDSystemUtils;
import com.fenvolin.lib.butterfork.annotation.ContentView;
import com.fenvolin.jalbelor.weex.R;
import com.fenvolin.jalbelor.weex.ui.listener.WeexListener;

import java.util.HashMap;

@ContentView(value = R.layout.activity_weex_default, overlay = true, appbar = false)
public class ShopWeexFragment extends WDWeexStrategyFragment {

    private WeexListener mListener;

    /**
     * setUserVisibleHint can be called before onViewCreated; until this is true, visibility
     * changes are not passed to the instance.
     */
    private boolean isOnViewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.e("onViewCreated");
        // These window calls need API 21 or later; the translucent flag is cleared and system bar
        // drawing is enabled so that the transparent color takes effect.
        if(Build.VERSION.SDK_INT >= 21){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
        setContainer(view.findViewById(R.id.weex_default_container));
        releaseProcess("LAHomePage","");
        // This flag is set last, so visibility callbacks start only after the container has been
        // set and releaseProcess has run.
        isOnViewCreated = true;
    }

    public void setWeexkListener(WeexListener listener){
        mListener = listener;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logger.e("setUserVisibleHint ="+isVisibleToUser);
        if(isOnViewCreated) {
            if (isVisibleToUser) {
                getInstance().onViewAppear();
                // Applies the same status bar setup as onViewCreated each time the fragment
                // becomes visible.
                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
                }
            } else {
                getInstance().onViewDisappear();
            }
        }
    }

    public void onDoubleClick(){
        // Sends "DoubleClick" with an empty parameter map.
        getInstance().fireGlobalEventCallback("DoubleClick",new HashMap<String, Object>());
    }

    @Override
    public void degrade(final String reason) {
        super.degrade(reason);
        logger.e("degrade  "+reason);
        if(mListener != null){
            // With no listener, only the base degrade and the log run; the final reason is
            // captured by the Runnable.
            WDSystemUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mListener.degrade(reason);
                }
            });
        }

    }

    @Override
    public boolean isNeedOverlay() {
        return true;
    }

}
