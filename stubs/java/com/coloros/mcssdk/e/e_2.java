// OPPO push SDK stand-in (mcssdk message type e_2): carries no fields the app reads.
package com.coloros.mcssdk.e;

public class e_2 {
}
