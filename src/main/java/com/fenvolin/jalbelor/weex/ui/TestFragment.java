/*
 * Fragment that takes a JavaScript source from its "js" argument, inflates a test layout, points
 * the inherited container at a view inside it, then renders that source through the inherited
 * renderPage.
 */
package com.fenvolin.jalbelor.weex.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.jalbelor.weex.R;

public class TestFragment extends AbsWeexFragment {

    private String jsSource = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate, since the value is read here and kept for
        // onViewCreated.
        jsSource = getArguments().getString("js");
    }

    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_weex_test,container,false);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Runs before renderPage.
        setContainer(contentView.findViewById(R.id.weex_container));
        renderPage(jsSource, "");
    }
}
