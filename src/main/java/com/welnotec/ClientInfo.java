/*
 * Serializable holder of user identity and of device CPU, GPU and phone strings.
 */
package com.welnotec;

import java.io.Serializable;

public class ClientInfo implements Serializable {
    public String user_id_;
    public String user_name_;
    public String cpu_type_;
    public String gpu_type_;
    public String mobile_phone_type_;
}
