/** Stand-in for the host network layer's callback types (com.fenvolin.jalbelor.network.Callback). */
package com.fenvolin.jalbelor.network;

import com.fenvolin.jalbelor.network.api.IRequestError;

public final class Callback {

    private Callback() {
    }

    public interface CommonCallback<T> {

        void onSuccess(T result);

        void onFail(IRequestError error);

        void onCancel();

        void onFinished();
    }

    public static class DefaultCommonCallback<T> implements CommonCallback<T> {

        public DefaultCommonCallback() {
        }

        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFail(IRequestError error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinished() {
        }
    }
}
