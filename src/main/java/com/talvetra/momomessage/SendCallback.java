/*
 * Result callback for sendRawPacket; onSuccess may receive null.
 */
package com.talvetra.momomessage;

public interface SendCallback {
    void onFailed();

    void onSuccess(String response);

}
