// OPPO push SDK stand-in (mcssdk message type b_2): carries no fields the app reads.
package com.coloros.mcssdk.e;

public class b_2 {
}
