// OPPO push SDK stand-in (mcssdk message type d_2): carries no fields the app reads.
package com.coloros.mcssdk.e;

public class d_2 {
}
