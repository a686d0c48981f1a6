// OPPO push SDK stand-in (mcssdk message type a_2): carries no fields the app reads.
package com.coloros.mcssdk.e;

public class a_2 {
}
