/*
 * Package-private callbacks passed to native synchronization: one takes a packet string, one
 * signals an error.
 */
package com.talvetra.im;

interface ISynchronizerHelper {
    void sendPacket(String packet);

    void onError();
}
