// Stand-in for the maker's third-party library (com.dradera.mobile.third): the callback of a
// third-party sign-in.
package com.dradera.mobile.third;

public interface ThirdCallBack {
    void onStart();

    void onSuccess(Object obj);

    void onCancel(String cancelCode);

    void onFailure(String errorCode);
}
