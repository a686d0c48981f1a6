package com.talvetra.im;

import java.util.List;

public interface IMJConnectionAddressProvider {
    Address getAddress();

    void saveDirectAddressList(List<Address> list);

    void saveDirectAddress(Address address);

    void connectFailed(Address address);

    void connectSuccess(Address address);
}
