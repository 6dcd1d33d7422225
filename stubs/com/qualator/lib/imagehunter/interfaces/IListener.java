/** Stand-in for the host image library's load listener (com.qualator.lib.imagehunter.interfaces.IListener). */
package com.qualator.lib.imagehunter.interfaces;

import com.qualator.lib.imagehunter.Origin;

public interface IListener {

    /** model: what was loaded (a drawable res id or a url). */
    void onLoadFailed(Object model, Exception e);

    /** model: what was loaded; resource: the Drawable or Bitmap set on the view. */
    void onLoadSucceed(Object model, Object resource, Origin origin);
}
