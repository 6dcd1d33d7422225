/** Stand-in for the host image service interface (com.fenvolin.jalbelor.image.api.IImageService). */
package com.fenvolin.jalbelor.image.api;

import android.content.Context;

import com.qualator.lib.imagehunter.impl.FileTarget;

public interface IImageService {

    LoadRequest with(Context context);

    /** A download request: load(url) then into(target). */
    interface LoadRequest {

        LoadRequest load(String url);

        void into(FileTarget target);
    }
}
