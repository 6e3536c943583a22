/*
 * Callbacks for the user's agree or disagree choice and access-token lookup.
 */
package com.huawei.deveco.common.privacy;

/**
 * 合协事件Listener，业务扩展处理
 * 1）同意/不同意
 * 2）accessToken
 *
 */
public interface AgreementEventListener {
    void agree();

    void disagree();

    String getAccessToken();
}
